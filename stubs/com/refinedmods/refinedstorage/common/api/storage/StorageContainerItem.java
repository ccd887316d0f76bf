// Stand-in for RS2's StorageContainerItem: an item (disk) whose storage lives in the storage repository.
package com.refinedmods.refinedstorage.common.api.storage;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public interface StorageContainerItem {
    Optional<SerializableStorage> resolve(StorageRepository repository, ItemStack stack);

    Optional<StorageInfo> getInfo(StorageRepository repository, ItemStack stack);
}
