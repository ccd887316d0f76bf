// Stand-in for RS2's EnergyNetworkComponent: the energy stored in a network.
package com.refinedmods.refinedstorage.api.network.energy;

import com.refinedmods.refinedstorage.api.network.NetworkComponent;

public interface EnergyNetworkComponent extends NetworkComponent {
    long getStored();

    long getCapacity();

    long extract(long amount);
}
