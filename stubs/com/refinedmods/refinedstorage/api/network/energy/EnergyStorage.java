// Stand-in for RS2's EnergyStorage: an energy buffer that can feed a network.
package com.refinedmods.refinedstorage.api.network.energy;

import com.refinedmods.refinedstorage.api.core.Action;

public interface EnergyStorage {
    long getStored();

    long getCapacity();

    long receive(long amount, Action action);

    long extract(long amount, Action action);
}
