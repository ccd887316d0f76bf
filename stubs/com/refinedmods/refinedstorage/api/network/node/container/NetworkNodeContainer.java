// Stand-in for RS2's NetworkNodeContainer: holds a network node.
package com.refinedmods.refinedstorage.api.network.node.container;

import com.refinedmods.refinedstorage.api.network.node.NetworkNode;

public interface NetworkNodeContainer {
    NetworkNode getNode();
}
