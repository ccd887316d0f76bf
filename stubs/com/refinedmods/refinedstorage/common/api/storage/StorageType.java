// Stand-in for RS2's StorageType: creates, saves and loads the storages of one resource type.
package com.refinedmods.refinedstorage.common.api.storage;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public interface StorageType {
    SerializableStorage create(long capacity, Runnable listener);

    SerializableStorage fromTag(CompoundTag tag, HolderLookup.Provider registries, Runnable listener);

    CompoundTag toTag(SerializableStorage storage, HolderLookup.Provider registries);

    boolean isAllowed(ResourceKey resource);
}
