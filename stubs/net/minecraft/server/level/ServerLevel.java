// Stand-in for Minecraft's ServerLevel: the server's level; its tick runs block entity tickers and entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<ParticleOptions> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, CompoundTag dataFiles) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFiles, server.registryAccess());
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public boolean addNewPlayer(ServerPlayer player) {
        if (!addFreshEntity(player)) return false;
        players.add(player);
        return true;
    }

    public <T extends ParticleOptions> int sendParticles(T type, double posX, double posY, double posZ, int particleCount, double xOffset, double yOffset, double zOffset, double speed) {
        sentParticles.add(type);
        // Nothing is sent and every player is counted, where Minecraft counts only players near
        // enough to receive the particles.
        return players.size();
    }

    public List<ParticleOptions> sentParticles() { return sentParticles; }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.level != null && ServerLifecycleHooks.getCurrentServer() == server) {
            BlockEntity be = getBlockEntity(pos);
            mc.level.handleBlockUpdate(pos, newState, be == null ? null : (ClientboundBlockEntityDataPacket) be.getUpdatePacket());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        entities.removeIf(Entity::isRemoved);
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isRemoved()) continue;
            entity.tickCount++;
            entity.tick();
            // NeoForge also posts a cancellable Pre event before each entity tick; this stub posts
            // only Post.
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        entities.removeIf(Entity::isRemoved);
        players.removeIf(Entity::isRemoved);
        for (BlockEntity be : blockEntities()) {
            BlockState state = getBlockState(be.getBlockPos());
            if (be.isRemoved() || !be.getType().isValid(state) || !(state.getBlock() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.getTicker(this, state, be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
        // Menus sync here after block entities; in Minecraft each server player does it in its own
        // tick.
        for (ServerPlayer player : players) { if (player.containerMenu != null) player.containerMenu.broadcastChanges(); }
    }
}
