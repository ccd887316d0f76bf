// The host's part: boots the mod, places a Network Bridge between an AE2 grid and an RS2 network, then feeds a Singularity Cell.
import appeng.api.AECapabilities;
import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.StorageCells;
import appeng.core.definitions.AEItems;

import com.example.rs2ae2bridge.ModRegistry;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.energy.EnergyNetworkComponent;
import com.refinedmods.refinedstorage.api.network.impl.energy.EnergyNetworkComponentImpl;
import com.refinedmods.refinedstorage.api.network.impl.energy.EnergyStorageImpl;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.InMemoryStorageImpl;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.HostBoot;

public class Example {
    public static void main(String[] args) {
        HostBoot host = HostBoot.start(false);
        // All world access below goes through this level, the host's overworld.
        ServerLevel level = host.overworld();

        // The bridge goes at (0, 64, 0), and the same pos is used for every capability lookup
        // below.
        BlockPos pos = new BlockPos(0, 64, 0);
        // Flag 3 both notifies neighbours and sends the change to clients.
        level.setBlock(pos, ModRegistry.NETWORK_BRIDGE_BLOCK.get().defaultBlockState(), 3);
        // One tick passes before the bridge's AE2 and RS2 capabilities are read, so the block
        // entity has had a server tick first.
        host.tick(1);

        // The null side works because the capability registered in Rs2Ae2Bridge returns the bridge
        // itself for every side; if getGridNode returns null, the chain fails with a
        // NullPointerException.
        IGrid grid = level.getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, pos, null).getGridNode(null).getGrid();
        // Gives the ME grid 1000 units of power, applied for real rather than simulated.
        grid.getEnergyService().injectPower(1000, Actionable.MODULATE);
        // A 1k item cell with no save host, so its changes are not reported to any host.
        var meCell = StorageCells.getCellInventory(AEItems.ITEM_CELL_1K.stack(), null);
        // Mounts the cell at priority 0 through a global provider; the 16 gold ingots then go
        // straight into the cell, which the grid sees because it holds that same cell object.
        grid.getStorageService().addGlobalStorageProvider(mounts -> mounts.mount(meCell, 0));
        meCell.insert(AEItemKey.of(new ItemStack(Items.GOLD_INGOT)), 16, Actionable.MODULATE, IActionSource.empty());

        // The bridge's RS2 side is the network of the first node container it provides; next()
        // throws if it provides none.
        var provider = level.getCapability(RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability(), pos, null);
        Network network = provider.getContainers().iterator().next().getNode().getNetwork();
        // A 5000 buffer, filled to capacity and added as an energy source; the cast is needed
        // because addSource is on the implementation class.
        EnergyStorageImpl rsEnergy = new EnergyStorageImpl(5000);
        rsEnergy.receive(5000, Action.EXECUTE);
        ((EnergyNetworkComponentImpl) network.getComponent(EnergyNetworkComponent.class)).addSource(rsEnergy);
        // A plain in-memory RS2 storage, added as a network source and then filled with 64 iron
        // ingots and 3000 of water.
        InMemoryStorageImpl rsStorage = new InMemoryStorageImpl();
        network.getComponent(StorageNetworkComponent.class).addSource(rsStorage);
        rsStorage.insert(ItemResource.ofItemStack(new ItemStack(Items.IRON_INGOT)), 64, Action.EXECUTE, Actor.EMPTY);
        rsStorage.insert(new FluidResource(Fluids.WATER), 3000, Action.EXECUTE, Actor.EMPTY);

        // Twenty ticks for the bridge to update; its ONLINE state and the ME listing are read
        // afterwards.
        host.tick(20);
        System.out.println("Bridge online: " + level.getBlockState(pos).getValue(com.example.rs2ae2bridge.NetworkBridgeBlock.ONLINE));
        printMe("ME side lists", grid);

        // Inserts 10 diamonds through the grid inventory rather than the cell; the return value is
        // how many were accepted, and the RS2 contents printed next show whether any reached the
        // RS2 side.
        long inserted = grid.getStorageService().getInventory().insert(AEItemKey.of(new ItemStack(Items.DIAMOND)), 10, Actionable.MODULATE, IActionSource.empty());
        System.out.println("Inserted through ME: " + inserted + " diamonds; RS2 now holds " + rsStorage.getAll());

        // Looks up RS2's 4k disk by id and writes 500 cobblestone into the storage the repository
        // resolves for it; orElseThrow fails if no storage resolves.
        ItemStack disk = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("refinedstorage", "4k_storage_disk")));
        ((StorageContainerItem) disk.getItem()).resolve(RefinedStorageApi.INSTANCE.getStorageRepository(level), disk).orElseThrow()
                .insert(ItemResource.ofItemStack(new ItemStack(Items.COBBLESTONE)), 500, Action.EXECUTE, Actor.EMPTY);
        // A stone block at y 63 gives the two drops at y 64 a floor to rest on.
        BlockPos floor = new BlockPos(10, 63, 10);
        level.setBlock(floor, Blocks.STONE.defaultBlockState(), 3);
        // The cell lands at the block centre and the disk two blocks east; 100 ticks then pass
        // before the cell's data is read.
        ItemEntity cell = drop(level, new Vec3(10.5, 64, 10.5), new ItemStack(ModRegistry.SINGULARITY_CELL_ITEM.get()));
        drop(level, new Vec3(12.5, 64, 10.5), disk);
        host.tick(100);

        // Reads the cell entity's current stack, so any change made to it while on the ground
        // shows; a missing custom data component would throw here, while absent keys read as 0.
        var tag = cell.getItem().get(net.minecraft.core.component.DataComponents.CUSTOM_DATA).copyTag();
        System.out.println("Singularity Cell: capacity " + tag.getLong("MaxItems") + " items, " + tag.getInt("MaxTypes")
                + " types, disks consumed " + tag.getInt("DisksConsumed") + ", stored " + tag.getLong("CurrentStored") + " items");
    }

    /**
     * Zeroing the motion cancels the random toss the ItemEntity constructor gives, so the item
     * stays where it was placed.
     */
    private static ItemEntity drop(ServerLevel level, Vec3 at, ItemStack stack) {
        ItemEntity entity = new ItemEntity(level, at.x, at.y, at.z, stack);
        entity.setDeltaMovement(Vec3.ZERO);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Collects the whole ME inventory into one counter and prints each key with its amount on one
     * line; an empty grid prints the label alone.
     */
    private static void printMe(String label, IGrid grid) {
        KeyCounter counter = new KeyCounter();
        grid.getStorageService().getInventory().getAvailableStacks(counter);
        System.out.print(label + ":");
        for (var entry : counter) System.out.print(" " + entry.getLongValue() + " x " + entry.getKey());
        System.out.println();
    }
}
