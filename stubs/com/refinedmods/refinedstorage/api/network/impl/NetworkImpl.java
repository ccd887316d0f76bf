// Stand-in for RS2's NetworkImpl: the containers of a network and its energy and storage components.
package com.refinedmods.refinedstorage.api.network.impl;

import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.NetworkComponent;
import com.refinedmods.refinedstorage.api.network.energy.EnergyNetworkComponent;
import com.refinedmods.refinedstorage.api.network.impl.energy.EnergyNetworkComponentImpl;
import com.refinedmods.refinedstorage.api.network.impl.storage.StorageNetworkComponentImpl;
import com.refinedmods.refinedstorage.api.network.node.container.NetworkNodeContainer;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class NetworkImpl implements Network {
    private final Set<NetworkNodeContainer> containers = new LinkedHashSet<>();
    /**
     * Only the energy and storage components exist here, so asking for any other component class
     * gives null. RS2 builds its networks with further components, such as the graph component.
     */
    private final Map<Class<? extends NetworkComponent>, NetworkComponent> components = Map.of(
        EnergyNetworkComponent.class, new EnergyNetworkComponentImpl(),
        StorageNetworkComponent.class, new StorageNetworkComponentImpl()
    );

    @Override
    public <T extends NetworkComponent> T getComponent(Class<T> componentType) {
        return componentType.cast(components.get(componentType));
    }

    public Set<NetworkNodeContainer> getContainers() {
        return containers;
    }

    public void addContainer(NetworkNodeContainer container) {
        containers.add(container);
        container.getNode().setNetwork(this);
    }

    public void removeContainer(NetworkNodeContainer container) {
        containers.remove(container);
        container.getNode().setNetwork(null);
    }

    public void merge(NetworkImpl other) {
        new ArrayList<>(other.containers).forEach(this::addContainer);
        other.containers.clear();
        other.components.values().forEach(component -> component.onNetworkMergedWith(this));
    }
}
