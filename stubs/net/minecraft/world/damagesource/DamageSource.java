// Stand-in for Minecraft's DamageSource: the kind of damage an entity takes.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final String msgId;

    DamageSource(String msgId) { this.msgId = msgId; }
    @Override public String toString() { return "DamageSource{" + msgId + "}"; }
}
