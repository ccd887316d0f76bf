// Stand-in for RS2's EnergyStorageImpl: an energy buffer with a capacity.
package com.refinedmods.refinedstorage.api.network.impl.energy;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;

public class EnergyStorageImpl implements EnergyStorage {
    private final long capacity;
    private long stored;

    public EnergyStorageImpl(long capacity) {
        this.capacity = capacity;
    }

    @Override
    public long getStored() {
        return stored;
    }

    @Override
    public long getCapacity() {
        return capacity;
    }

    @Override
    public long receive(long amount, Action action) {
        long received = Math.max(0, Math.min(amount, capacity - stored));
        if (action == Action.EXECUTE) {
            stored += received;
        }
        return received;
    }

    @Override
    public long extract(long amount, Action action) {
        long extracted = Math.max(0, Math.min(amount, stored));
        if (action == Action.EXECUTE) {
            stored -= extracted;
        }
        return extracted;
    }
}
