// Stand-in for RS2's InWorldNetworkNodeContainer: a network node container placed in the world, with its connections.
package com.refinedmods.refinedstorage.common.api.support.network;

import com.refinedmods.refinedstorage.api.network.node.container.NetworkNodeContainer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.level.block.state.BlockState;

public interface InWorldNetworkNodeContainer extends NetworkNodeContainer {
    BlockState getBlockState();

    boolean isRemoved();

    GlobalPos getPosition();

    BlockPos getLocalPosition();

    String getName();

    boolean canAcceptIncomingConnection(Direction incomingDirection, BlockState connectingState);

    void addOutgoingConnections(ConnectionSink sink);
}
