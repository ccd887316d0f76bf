// Stand-in for Minecraft's RegistryAccess: the game's registries; one frozen shared instance.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = new Frozen() {
    };

    interface Frozen extends RegistryAccess {
    }
}
