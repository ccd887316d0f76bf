// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod spawns, registered under minecraft:.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType PORTAL = register("portal");
    public static final SimpleParticleType END_ROD = register("end_rod");
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame");
    public static final SimpleParticleType SMOKE = register("smoke");
    public static final SimpleParticleType FLASH = register("flash");
    public static final SimpleParticleType SCULK_SOUL = register("sculk_soul");
    public static final SimpleParticleType DRAGON_BREATH = register("dragon_breath");

    private static SimpleParticleType register(String id) {
        // The types here are built without an override-limiter flag, unlike Minecraft, whose
        // SimpleParticleType constructor takes one.
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(id), new SimpleParticleType());
    }
}
