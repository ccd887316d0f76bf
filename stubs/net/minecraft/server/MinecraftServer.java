// Stand-in for Minecraft's MinecraftServer: one overworld over a world storage, ticked, saved and stopped.
package net.minecraft.server;

import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final ServerLevel overworld;

    public MinecraftServer(CompoundTag worldStorage) {
        CompoundTag data = worldStorage.getCompound("data");
        worldStorage.put("data", data);
        overworld = new ServerLevel(this, Level.OVERWORLD, data);
        ServerLifecycleHooks.handleServerAboutToStart(this);
    }

    public ServerLevel overworld() { return overworld; }
    public RegistryAccess.Frozen registryAccess() { return RegistryAccess.EMPTY; }
    public void tickServer(BooleanSupplier hasTimeLeft) { overworld.tick(hasTimeLeft); }

    /**
     * The flags are ignored and true is always returned; Minecraft also saves chunks and players
     * and reports whether saving succeeded.
     */
    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean forced) {
        overworld.getDataStorage().save();
        return true;
    }

    public void stopServer() {
        saveEverything(false, true, false);
        for (BlockEntity be : overworld.blockEntities()) be.onChunkUnloaded();
        ServerLifecycleHooks.handleServerStopped(this);
    }
}
