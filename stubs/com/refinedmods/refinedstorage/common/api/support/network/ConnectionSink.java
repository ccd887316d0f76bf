// Stand-in for RS2's ConnectionSink: receives the positions a container connects to.
package com.refinedmods.refinedstorage.common.api.support.network;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public interface ConnectionSink {
    void tryConnectInSameDimension(BlockPos pos, Direction incomingDirection);
}
