// Stand-in for RS2's StorageRepository: the storages of storage disks, by id.
package com.refinedmods.refinedstorage.common.api.storage;

import java.util.Optional;
import java.util.UUID;

public interface StorageRepository {
    <T extends SerializableStorage> Optional<T> get(UUID id);

    void set(UUID id, SerializableStorage storage);

    void markAsChanged();
}
