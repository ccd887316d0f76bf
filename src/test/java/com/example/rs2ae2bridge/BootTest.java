/*
 * Boots a server-only host and checks the mod's registrations under their expected IDs. It then
 * checks that a placed bridge exposes its energy storage and itself through the NeoForge, AE2 and
 * Refined Storage capabilities. Finally it checks that AE2's cell lookup handles a Refined Storage
 * 1k disk with the bridge's adapter, and that a dropped singularity cell carries a "CellId" UUID
 * after one tick.
 */
package com.example.rs2ae2bridge;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.AECapabilities;
import appeng.api.storage.StorageCells;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.HostBoot;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;

class BootTest {
    @Test
    void bootRegistersContentCapabilitiesCellHandlerAndSubscribers() {
        HostBoot host = HostBoot.start(false);
        ServerLevel level = host.overworld();
        ResourceLocation bridge = ResourceLocation.fromNamespaceAndPath("rs2ae2bridge", "network_bridge");
        // assertSame checks identity, so each registry lookup must return the very object held by
        // ModRegistry.
        assertSame(ModRegistry.NETWORK_BRIDGE_BLOCK.get(), BuiltInRegistries.BLOCK.get(bridge));
        assertSame(ModRegistry.NETWORK_BRIDGE_ITEM.get(), BuiltInRegistries.ITEM.get(bridge));
        assertSame(ModRegistry.NETWORK_BRIDGE_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(bridge));
        assertSame(ModRegistry.NETWORK_BRIDGE_MENU.get(), BuiltInRegistries.MENU.get(bridge));
        assertSame(ModRegistry.SINGULARITY_CELL_ITEM.get(), BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("rs2ae2bridge", "singularity_cell")));
        assertSame(ModRegistry.GUIDE_PAD_ITEM.get(), BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("rs2ae2bridge", "guide_pad")));

        BlockPos pos = new BlockPos(0, 64, 0);
        // Flag 3 both updates neighbours and notifies clients, and the block entity exists right
        // after, so it can be cast at once.
        level.setBlock(pos, ModRegistry.NETWORK_BRIDGE_BLOCK.get().defaultBlockState(), 3);
        NetworkBridgeBlockEntity be = (NetworkBridgeBlockEntity) level.getBlockEntity(pos);
        assertSame(be.getEnergyStorage(), level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP));
        assertSame(be, level.getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, pos, Direction.UP));
        assertSame(be, level.getCapability(RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability(), pos, Direction.UP));

        ItemStack disk = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("refinedstorage", "1k_storage_disk")));
        // The adapter class must handle the disk, rather than one of AE2's own cell inventories.
        assertInstanceOf(RSDiskMEStorageAdapter.class, StorageCells.getCellInventory(disk, null));

        ItemEntity cell = new ItemEntity(level, 5, 64, 5, new ItemStack(ModRegistry.SINGULARITY_CELL_ITEM.get()));
        level.addFreshEntity(cell);
        // The cell's custom data is only read after one server tick has processed the fresh
        // entity.
        host.tick(1);
        assertTrue(cell.getItem().get(DataComponents.CUSTOM_DATA).copyTag().hasUUID("CellId"));
    }
}
