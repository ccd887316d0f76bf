// Stand-in for RS2's LimitedPlatformStorage: a storage of one type with a capacity that reports changes.
package com.refinedmods.refinedstorage.common.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.InMemoryStorageImpl;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.api.storage.StorageType;

import java.util.Collection;

public class PlatformStorage implements SerializableStorage {
    private final InMemoryStorageImpl delegate = new InMemoryStorageImpl();
    private final StorageType type;
    private final long capacity;
    private final Runnable listener;

    public PlatformStorage(StorageType type, long capacity, Runnable listener) {
        this.type = type;
        this.capacity = capacity;
        this.listener = listener;
    }

    public long getCapacity() {
        return capacity;
    }

    @Override
    public StorageType getType() {
        return type;
    }

    @Override
    public Collection<ResourceAmount> getAll() {
        return delegate.getAll();
    }

    @Override
    public long getStored() {
        return delegate.getStored();
    }

    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        if (!type.isAllowed(resource)) {
            return 0;
        }
        return changed(delegate.insert(resource, Math.min(amount, capacity - getStored()), action, actor), action);
    }

    @Override
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        return changed(delegate.extract(resource, amount, action, actor), action);
    }

    private long changed(long amount, Action action) {
        if (amount > 0 && action == Action.EXECUTE) {
            listener.run();
        }
        return amount;
    }
}
