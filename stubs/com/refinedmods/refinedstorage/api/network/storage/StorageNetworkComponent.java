// Stand-in for RS2's StorageNetworkComponent: the network's root storage over the storages added to it.
package com.refinedmods.refinedstorage.api.network.storage;

import com.refinedmods.refinedstorage.api.network.NetworkComponent;
import com.refinedmods.refinedstorage.api.storage.Storage;

public interface StorageNetworkComponent extends NetworkComponent, Storage {
    void addSource(Storage source);

    void removeSource(Storage source);
}
