// Stand-in for RS2's StorageDiskItem: an item storage disk whose storage is found in the repository by the id in the stack.
package com.refinedmods.refinedstorage.common.storage.storagedisk;

import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.api.storage.StorageInfo;
import com.refinedmods.refinedstorage.common.api.storage.StorageRepository;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class StorageDiskItem extends Item implements StorageContainerItem {
    private static final String ID_TAG = "storage_id";

    private final long capacity;

    public StorageDiskItem(long capacity) {
        super(new Item.Properties().stacksTo(1));
        this.capacity = capacity;
    }

    @Override
    public Optional<SerializableStorage> resolve(StorageRepository repository, ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // RS2's resolve only looks up an existing id; this stub assigns a new id and storage to a
        // disk that has none.
        if (!tag.hasUUID(ID_TAG)) {
            tag.putUUID(ID_TAG, UUID.randomUUID());
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
        UUID id = tag.getUUID(ID_TAG);
        Optional<SerializableStorage> storage = repository.get(id);
        if (storage.isPresent()) {
            return storage;
        }
        SerializableStorage created = RefinedStorageApi.INSTANCE.getItemStorageType().create(capacity, repository::markAsChanged);
        repository.set(id, created);
        return Optional.of(created);
    }

    @Override
    public Optional<StorageInfo> getInfo(StorageRepository repository, ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.hasUUID(ID_TAG)) {
            return Optional.empty();
        }
        return repository.<SerializableStorage>get(tag.getUUID(ID_TAG))
            .map(storage -> new StorageInfo(storage.getStored(), capacity));
    }
}
