// Stand-in for RS2's RefinedStorageNeoForgeApi: the block capability that finds network node containers.
package com.refinedmods.refinedstorage.neoforge.api;

import com.refinedmods.refinedstorage.common.api.support.network.NetworkNodeContainerProvider;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

public interface RefinedStorageNeoForgeApi {
    RefinedStorageNeoForgeApi INSTANCE = new RefinedStorageNeoForgeApi() {
        private final BlockCapability<NetworkNodeContainerProvider, Direction> capability = BlockCapability.createSided(
            ResourceLocation.fromNamespaceAndPath("refinedstorage", "network_node_container_provider"),
            NetworkNodeContainerProvider.class
        );

        @Override
        public BlockCapability<NetworkNodeContainerProvider, Direction> getNetworkNodeContainerProviderCapability() {
            return capability;
        }
    };

    BlockCapability<NetworkNodeContainerProvider, Direction> getNetworkNodeContainerProviderCapability();
}
