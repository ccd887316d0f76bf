// Stand-in for Minecraft's FeatureFlagSet: the enabled feature flags (the stand-in has no flags).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    FeatureFlagSet() {
    }
}
