/*
 * A block with a boolean ONLINE state, off by default, that carries a NetworkBridgeBlockEntity. On
 * the server only, each tick of that entity is forwarded to its serverTick, and a click that no
 * held item handles opens the entity's menu; the client gets no ticker and only plays the hand
 * swing.
 */
package com.example.rs2ae2bridge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class NetworkBridgeBlock extends Block implements EntityBlock {
    public static final BooleanProperty ONLINE = BooleanProperty.create("online");

    public NetworkBridgeBlock() {
        super(BlockBehaviour.Properties.of().strength(3.0f));
        // The state definition exists by now, since the Block constructor calls
        // createBlockStateDefinition, so ONLINE can be set on the default state.
        registerDefaultState(defaultBlockState().setValue(ONLINE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ONLINE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NetworkBridgeBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client, or when asked for any other block entity type, so the cast
        // below only runs for the bridge's own type.
        if (level.isClientSide() || type != ModRegistry.NETWORK_BRIDGE_BE.get()) return null;
        return (BlockEntityTicker<T>) (BlockEntityTicker<NetworkBridgeBlockEntity>) (lvl, pos, st, be) -> be.serverTick();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof NetworkBridgeBlockEntity bridge) {
            // openMenu takes a MenuProvider, so the bridge entity serves as one; only the server
            // opens the menu, and the client follows once the server syncs it.
            player.openMenu(bridge);
        }
        // SUCCESS on the client swings the hand; CONSUME on the server ends the interaction there.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
