// Stand-in for RS2's EnergyNetworkComponentImpl: the network's energy, summed over the energy storages added to it.
package com.refinedmods.refinedstorage.api.network.impl.energy;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.energy.EnergyNetworkComponent;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;

import java.util.ArrayList;
import java.util.List;

public class EnergyNetworkComponentImpl implements EnergyNetworkComponent {
    private final List<EnergyStorage> sources = new ArrayList<>();

    public void addSource(EnergyStorage source) {
        if (!sources.contains(source)) {
            sources.add(source);
        }
    }

    @Override
    public long getStored() {
        return sources.stream().mapToLong(EnergyStorage::getStored).sum();
    }

    @Override
    public long getCapacity() {
        return sources.stream().mapToLong(EnergyStorage::getCapacity).sum();
    }

    @Override
    public long extract(long amount) {
        long left = amount;
        for (EnergyStorage source : sources) {
            left -= source.extract(left, Action.EXECUTE);
        }
        return amount - left;
    }

    @Override
    public void onNetworkMergedWith(Network newMainNetwork) {
        sources.forEach(((EnergyNetworkComponentImpl) newMainNetwork.getComponent(EnergyNetworkComponent.class))::addSource);
    }
}
