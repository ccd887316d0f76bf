// Stand-in for RS2's Network: a set of connected nodes with their components.
package com.refinedmods.refinedstorage.api.network;

public interface Network {
    <T extends NetworkComponent> T getComponent(Class<T> componentType);
}
