// Stand-in for RS2's NetworkComponent: a part of a network (energy, storage) that follows merges.
package com.refinedmods.refinedstorage.api.network;

public interface NetworkComponent {
    void onNetworkMergedWith(Network newMainNetwork);
}
