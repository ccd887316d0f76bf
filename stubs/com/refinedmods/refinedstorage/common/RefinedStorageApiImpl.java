// Stand-in for RS2's RefinedStorageApiImpl: storage repository per server and networks built from adjacent containers.
package com.refinedmods.refinedstorage.common;

import com.refinedmods.refinedstorage.api.network.impl.NetworkImpl;
import com.refinedmods.refinedstorage.api.network.node.container.NetworkNodeContainer;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.StorageRepository;
import com.refinedmods.refinedstorage.common.api.storage.StorageType;
import com.refinedmods.refinedstorage.common.api.support.network.InWorldNetworkNodeContainer;
import com.refinedmods.refinedstorage.common.api.support.network.NetworkNodeContainerProvider;
import com.refinedmods.refinedstorage.common.storage.SameTypeStorageType;
import com.refinedmods.refinedstorage.common.storage.StorageRepositoryImpl;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class RefinedStorageApiImpl implements RefinedStorageApi {
    private final StorageType itemStorageType = new SameTypeStorageType();

    @Override
    public StorageRepository getStorageRepository(Level level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(StorageRepositoryImpl.FACTORY, StorageRepositoryImpl.NAME);
    }

    @Override
    public StorageType getItemStorageType() {
        return itemStorageType;
    }

    @Override
    public void initializeNetworkNodeContainer(InWorldNetworkNodeContainer container, @Nullable Level level, @Nullable Runnable callback) {
        if (level == null || container.getNode().getNetwork() != null) {
            return;
        }
        new NetworkImpl().addContainer(container);
        connect(container, level);
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void updateNetworkNodeContainer(InWorldNetworkNodeContainer container, @Nullable Level level) {
        if (level == null) {
            return;
        }
        if (container.getNode().getNetwork() == null) {
            initializeNetworkNodeContainer(container, level, null);
        } else {
            connect(container, level);
        }
    }

    @Override
    public void removeNetworkNodeContainer(InWorldNetworkNodeContainer container, @Nullable Level level) {
        if (level == null || !(container.getNode().getNetwork() instanceof NetworkImpl network)) {
            return;
        }
        // After removal, the first remaining container keeps the old network together with all of
        // its energy and storage sources. Every other container is taken out and rejoined through
        // initializeNetworkNodeContainer, so components are never split. RS2 instead rescans the
        // graph and tells each component about the split.
        network.removeContainer(container);
        List<NetworkNodeContainer> left = new ArrayList<>(network.getContainers());
        left.stream().skip(1).forEach(network::removeContainer);
        left.stream().skip(1).forEach(other -> initializeNetworkNodeContainer((InWorldNetworkNodeContainer) other, level, null));
    }

    private void connect(InWorldNetworkNodeContainer container, Level level) {
        for (InWorldNetworkNodeContainer neighbor : neighbors(container, level)) {
            NetworkImpl ours = (NetworkImpl) container.getNode().getNetwork();
            if (neighbor.getNode().getNetwork() instanceof NetworkImpl theirs && theirs != ours) {
                theirs.merge(ours);
            }
        }
    }

    private List<InWorldNetworkNodeContainer> neighbors(InWorldNetworkNodeContainer container, Level level) {
        List<InWorldNetworkNodeContainer> found = new ArrayList<>();
        container.addOutgoingConnections((pos, incomingDirection) -> {
            NetworkNodeContainerProvider blockEntity = level.getCapability(
                RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability(), pos, incomingDirection);
            if (blockEntity == null) {
                return;
            }
            for (InWorldNetworkNodeContainer other : blockEntity.getContainers()) {
                if (other != container && !other.isRemoved()
                    && other.canAcceptIncomingConnection(incomingDirection, container.getBlockState())) {
                    found.add(other);
                }
            }
        });
        return found;
    }
}
