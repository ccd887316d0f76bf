// Stand-in for Minecraft's ClientLevel: the client's copy of the server overworld's blocks; entities and time come from the server level.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;

    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel.dimension(), true);
        this.serverLevel = serverLevel;
    }

    public void handleBlockUpdate(BlockPos pos, BlockState state, @Nullable ClientboundBlockEntityDataPacket packet) {
        setBlock(pos, state, 19);
        BlockEntity blockEntity = getBlockEntity(pos);
        // A null connection is passed where Minecraft's packet handler passes its network
        // connection.
        if (packet != null && blockEntity != null) blockEntity.onDataPacket(null, packet, registryAccess());
    }

    @Override
    public long getGameTime() {
        return serverLevel.getGameTime();
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return serverLevel.getEntitiesOfClass(type, area, filter);
    }
}
