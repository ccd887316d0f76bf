// Stand-in for Minecraft's DamageSources: the damage sources of a level.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic");
    private final DamageSource lightningBolt = new DamageSource("lightningBolt");

    public DamageSource generic() { return generic; }
    public DamageSource lightningBolt() { return lightningBolt; }
}
