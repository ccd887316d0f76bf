// Stand-in for RS2's NetworkNodeContainerProvider: a block entity's containers, joined to networks through the API.
package com.refinedmods.refinedstorage.common.api.support.network;

import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public interface NetworkNodeContainerProvider {
    Set<InWorldNetworkNodeContainer> getContainers();

    void addContainer(InWorldNetworkNodeContainer container);

    boolean canBuild(ServerPlayer player);

    default void update(@Nullable Level level) {
        getContainers().forEach(container -> RefinedStorageApi.INSTANCE.updateNetworkNodeContainer(container, level));
    }

    default void initialize(@Nullable Level level, @Nullable Runnable callback) {
        getContainers().forEach(container ->
            RefinedStorageApi.INSTANCE.initializeNetworkNodeContainer(container, level, callback));
    }

    default void remove(@Nullable Level level) {
        getContainers().forEach(container -> RefinedStorageApi.INSTANCE.removeNetworkNodeContainer(container, level));
    }
}
