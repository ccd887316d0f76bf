/*
 * Mod entry point: the constructor attaches the deferred registers and two mod-bus listeners. The
 * capability listener exposes the bridge block entity as a NeoForge energy storage, an AE2
 * in-world grid node host and an RS2 node container provider. Common setup then adds an AE2 cell
 * handler that accepts any RS2 storage container item and wraps it in an RSDiskMEStorageAdapter,
 * so such disks can be used where AE2 takes cells.
 */
package com.example.rs2ae2bridge;

import appeng.api.AECapabilities;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;

import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import org.jetbrains.annotations.Nullable;

@Mod(Rs2Ae2Bridge.MODID)
public class Rs2Ae2Bridge {
    public static final String MODID = "rs2ae2bridge";

    public Rs2Ae2Bridge(IEventBus modEventBus, ModContainer container) {
        ModRegistry.register(modEventBus);
        modEventBus.addListener(this::registerCapabilities);
        modEventBus.addListener(this::commonSetup);
    }

    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Each provider ignores the side, so every face and a null side get the same object.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModRegistry.NETWORK_BRIDGE_BE.get(),
                (bridge, side) -> bridge.getEnergyStorage());
        event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, ModRegistry.NETWORK_BRIDGE_BE.get(),
                (bridge, side) -> bridge);
        event.registerBlockEntity(RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability(),
                ModRegistry.NETWORK_BRIDGE_BE.get(), (bridge, side) -> bridge);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the handler registration on the main thread after the parallel setup
        // phase, not on a setup worker thread.
        event.enqueueWork(() -> StorageCells.addCellHandler(new ICellHandler() {
            @Override
            public boolean isCell(ItemStack stack) {
                // Matches by item type alone, so any RS2 storage container item counts as a cell
                // whatever its contents.
                return stack.getItem() instanceof StorageContainerItem;
            }

            @Override
            public StorageCell getCellInventory(ItemStack stack, @Nullable ISaveProvider host) {
                // A new adapter on every call; host may be null when the caller gives no save
                // provider.
                return new RSDiskMEStorageAdapter(stack, host);
            }
        }));
    }
}
