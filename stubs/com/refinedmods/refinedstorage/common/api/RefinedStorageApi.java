// Stand-in for RS2's RefinedStorageApi: the storage repository, the item storage type and the network graph.
package com.refinedmods.refinedstorage.common.api;

import com.refinedmods.refinedstorage.common.RefinedStorageApiImpl;
import com.refinedmods.refinedstorage.common.api.storage.StorageRepository;
import com.refinedmods.refinedstorage.common.api.storage.StorageType;
import com.refinedmods.refinedstorage.common.api.support.network.InWorldNetworkNodeContainer;

import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public interface RefinedStorageApi {
    /**
     * Fixed to this stub's implementation. RS2's INSTANCE is a proxy that forwards to the
     * implementation set when the mod starts.
     */
    RefinedStorageApi INSTANCE = new RefinedStorageApiImpl();

    StorageRepository getStorageRepository(Level level);

    StorageType getItemStorageType();

    void initializeNetworkNodeContainer(InWorldNetworkNodeContainer container, @Nullable Level level, @Nullable Runnable callback);

    void updateNetworkNodeContainer(InWorldNetworkNodeContainer container, @Nullable Level level);

    void removeNetworkNodeContainer(InWorldNetworkNodeContainer container, @Nullable Level level);
}
