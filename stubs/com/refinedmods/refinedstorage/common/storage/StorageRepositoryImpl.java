// Stand-in for RS2's StorageRepositoryImpl: disk storages by id, saved with the overworld's data.
package com.refinedmods.refinedstorage.common.storage;

import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.api.storage.StorageRepository;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class StorageRepositoryImpl extends SavedData implements StorageRepository {
    public static final String NAME = "refinedstorage_storages";
    public static final SavedData.Factory<StorageRepositoryImpl> FACTORY =
        new SavedData.Factory<>(StorageRepositoryImpl::new, StorageRepositoryImpl::load, null);

    private final Map<UUID, SerializableStorage> entries = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends SerializableStorage> Optional<T> get(UUID id) {
        return Optional.ofNullable((T) entries.get(id));
    }

    @Override
    public void set(UUID id, SerializableStorage storage) {
        entries.put(id, storage);
        setDirty();
    }

    @Override
    public void markAsChanged() {
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        entries.forEach((id, storage) -> tag.put(id.toString(), storage.getType().toTag(storage, registries)));
        return tag;
    }

    private static StorageRepositoryImpl load(CompoundTag tag, HolderLookup.Provider registries) {
        StorageRepositoryImpl repository = new StorageRepositoryImpl();
        // Every entry loads as an item storage; RS2 saves each storage's type and loads by it.
        for (String id : tag.getAllKeys()) {
            repository.entries.put(UUID.fromString(id), RefinedStorageApi.INSTANCE.getItemStorageType()
                .fromTag(tag.getCompound(id), registries, repository::markAsChanged));
        }
        repository.setDirty(false);
        return repository;
    }
}
