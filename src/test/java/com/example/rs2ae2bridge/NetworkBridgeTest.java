/*
 * Server-side tests of how a bridge joins an AE2 grid to a Refined Storage network. Each test
 * boots a fresh host and places a bridge at pos. Helpers reach the grid and network through the
 * block's capabilities, add RS storage and power, mount AE2 cells, and set speed cards, the first
 * filter item and the synced modes. The tests then compare what each side lists, accepts and gives
 * up. Data index 5 is filter mode, 6 routing mode and 7 the scavenger flag.
 */
package com.example.rs2ae2bridge;

import static appeng.api.config.Actionable.MODULATE;
import static com.refinedmods.refinedstorage.api.core.Action.EXECUTE;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.AECapabilities;
import appeng.api.networking.IGrid;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.*;
import appeng.api.storage.*;
import appeng.core.definitions.AEItems;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.energy.EnergyNetworkComponent;
import com.refinedmods.refinedstorage.api.network.impl.energy.*;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.storage.*;
import com.refinedmods.refinedstorage.common.support.resource.*;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;
import java.util.concurrent.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.HostBoot;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.*;

class NetworkBridgeTest {
    HostBoot host;
    ServerLevel lv;
    BlockPos pos = new BlockPos(0, 64, 0);
    NetworkBridgeBlockEntity be;
    IActionSource player;
    static final IActionSource NONE = IActionSource.empty();

    @BeforeEach
    void boot() {
        host = HostBoot.start(false);
        lv = host.overworld();
        be = place(pos);
        // Extractions with this source come from the host's player; NONE carries no actor, and
        // several tests get different results between the two.
        player = IActionSource.ofPlayer(host.player());
    }

    NetworkBridgeBlockEntity place(BlockPos p) {
        lv.setBlock(p, ModRegistry.NETWORK_BRIDGE_BLOCK.get().defaultBlockState(), 3);
        host.tick(1);
        return (NetworkBridgeBlockEntity) lv.getBlockEntity(p);
    }

    /**
     * Passing null asks for the capability and the grid node without a side.
     */
    IGrid grid(BlockPos p) { return lv.getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, p, null).getGridNode(null).getGrid(); }
    MEStorage me() { return grid(pos).getStorageService().getInventory(); }
    Network net(BlockPos p) {
        // Reads the network from the bridge's first node container; next() throws if there is
        // none.
        return lv.getCapability(RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability(), p, null)
                .getContainers().iterator().next().getNode().getNetwork();
    }
    boolean online(BlockPos p) { return lv.getBlockState(p).getValue(NetworkBridgeBlock.ONLINE); }

    EnergyStorageImpl rsPower() {
        // A full 1000-unit source joins the RS network's energy component; the tick lets the
        // bridge notice the power.
        var e = new EnergyStorageImpl(1000);
        e.receive(1000, EXECUTE);
        ((EnergyNetworkComponentImpl) net(pos).getComponent(EnergyNetworkComponent.class)).addSource(e);
        host.tick(1);
        return e;
    }

    InMemoryStorageImpl rs(Item i, int n) {
        var s = new InMemoryStorageImpl();
        // With n = 0 the insert is skipped, so rs(AIR, 0) is an empty storage.
        if (n > 0) s.insert(res(i), n, EXECUTE, Actor.EMPTY);
        net(pos).getComponent(StorageNetworkComponent.class).addSource(s);
        return s;
    }

    MEStorage cell(int prio) {
        var c = StorageCells.getCellInventory(AEItems.ITEM_CELL_64K.stack(), null);
        // A fresh 64k cell joins the grid as global storage at the given priority, so routing can
        // be compared against it.
        grid(pos).getStorageService().addGlobalStorageProvider(m -> m.mount(c, prio));
        return c;
    }

    void cards(int n) { be.getUpgrades().setStackInSlot(0, AEItems.SPEED_CARD.stack().copyWithCount(n)); }
    void filter(Item i) { be.getFilterItems().setStackInSlot(0, new ItemStack(i)); }
    void mode(int i, int v) { be.getDataAccess().set(i, v); }
    static Item rl(String p) { return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("refinedstorage", p)); }
    static AEItemKey key(Item i) { return AEItemKey.of(new ItemStack(i)); }
    static long put(MEStorage m, Item i, int n) { return m.insert(key(i), n, MODULATE, NONE); }
    static ItemResource res(Item i) { return ItemResource.ofItemStack(new ItemStack(i)); }
    static long amt(Storage s, Item i) { return s.getAll().stream().filter(a -> a.resource().equals(res(i))).mapToLong(ResourceAmount::amount).sum(); }
    /**
     * Lists every stack the storage reports into a counter and reads one key, giving 0 when
     * absent.
     */
    static long count(MEStorage m, AEKey k) { var c = new KeyCounter(); m.getAvailableStacks(c); return c.get(k); }
    long listed(Item i) { return count(me(), key(i)); }
    long ins(Item i, int n) { return put(me(), i, n); }
    /**
     * The extraction runs on its own thread and the caller waits for it; callStackCheck uses the
     * same helper to vary the calling class.
     */
    long take(Item i, IActionSource src) throws Exception { return onThread(() -> me().extract(key(i), 1, MODULATE, src)); }

    static long onThread(Callable<Long> c) throws Exception {
        var f = new FutureTask<>(c);
        new Thread(f).start();
        // FutureTask.get blocks until the thread finishes and rethrows any failure wrapped in
        // ExecutionException.
        return f.get();
    }

    /**
     * Each class only forwards the call, so between runs only the calling class on the stack
     * differs.
     */
    static class ExportBus { static long run(Callable<Long> c) throws Exception { return c.call(); } }
    static class CraftingTerminal { static long run(Callable<Long> c) throws Exception { return c.call(); } }
    static class CraftingCalculation { static long run(Callable<Long> c) throws Exception { return c.call(); } }

    @Test
    void job2_joinAndOnline() {
        var q = pos.above();
        // A second bridge directly above joins the same grid and network; both stay offline until
        // power arrives from either side.
        place(q);
        assertSame(grid(pos), grid(q));
        assertSame(net(pos), net(q));
        assertFalse(online(pos));
        var e = rsPower();
        assertTrue(online(pos) && online(q));
        // Draining the RS source turns the bridge offline; 100 AE units injected into the grid
        // bring it back.
        e.extract(1000, EXECUTE);
        host.tick(1);
        assertFalse(online(pos));
        grid(q).getEnergyService().injectPower(100, MODULATE);
        host.tick(1);
        assertTrue(online(pos));
    }

    @Test
    void job3_listsRs2() {
        // The storage holds 64 iron and 3000 water, but nothing is listed until the RS network has
        // power; the water then shows as an AE2 fluid key.
        rs(IRON_INGOT, 64).insert(new FluidResource(Fluids.WATER), 3000, EXECUTE, Actor.EMPTY);
        assertEquals(0, listed(IRON_INGOT));
        rsPower();
        assertEquals(64, listed(IRON_INGOT));
        assertEquals(3000, count(me(), AEFluidKey.of(Fluids.WATER)));
    }

    @Test
    void job4_insertsIntoRs2() {
        var s = rs(AIR, 0);
        rsPower();
        assertEquals(10, ins(DIAMOND, 10));
        assertEquals(10, amt(s, DIAMOND));
        // Plain diamonds go into RS storage, while an AE2 1k cell and an RS 1k disk are refused
        // with 0.
        assertEquals(0, ins(AEItems.ITEM_CELL_1K.asItem(), 1));
        assertEquals(0, ins(rl("1k_storage_disk"), 1));
    }

    @Test
    void job5_extraction() throws Exception {
        var s = rs(IRON_INGOT, 64);
        rsPower();
        // With no cards a player source can extract. A source without an actor gets 0 with three
        // cards and 1 with four, leaving 62 of 64.
        assertEquals(1, take(IRON_INGOT, player));
        cards(3);
        assertEquals(0, take(IRON_INGOT, NONE));
        cards(4);
        assertEquals(1, take(IRON_INGOT, NONE));
        assertEquals(62, amt(s, IRON_INGOT));
    }

    @Test
    void job6_speedCards() {
        var u = be.getUpgrades();
        var d = be.getDataAccess();
        // The upgrade slot refuses a diamond and accepts an RS speed upgrade, which gives rate 64
        // at index 3. Of six AE2 speed cards it keeps four and returns two, giving rate 512.
        assertEquals(1, u.insertItem(0, new ItemStack(DIAMOND), false).getCount());
        assertTrue(u.insertItem(0, new ItemStack(rl("speed_upgrade")), false).isEmpty());
        assertEquals(64, d.get(3));
        u.setStackInSlot(0, ItemStack.EMPTY);
        assertEquals(2, u.insertItem(0, AEItems.SPEED_CARD.stack().copyWithCount(6), false).getCount());
        assertEquals(512, d.get(3));
    }

    @Test
    void job7_whitelist() {
        var s = rs(AIR, 0);
        rsPower();
        cards(1);
        filter(DIAMOND);
        // One card enables the filter in mode 0 as a whitelist, so only the filtered diamonds are
        // accepted.
        assertEquals(5, ins(DIAMOND, 5));
        assertEquals(0, ins(GOLD_INGOT, 5));
        assertEquals(5, s.getStored());
    }

    @Test
    void job8_scavenger() {
        var s = rs(AIR, 0);
        var c = cell(0);
        var b = lv.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
        // Ten offers of 1000 charge the bridge's own energy buffer, which the scavenger draws
        // from.
        for (int i = 0; i < 10; i++) b.receiveEnergy(1000, false);
        put(c, DIAMOND_SWORD, 1);
        put(c, IRON_INGOT, 3);
        put(c, COBBLESTONE, 100);
        put(c, GOLD_INGOT, 2);
        put(c, AEItems.ITEM_CELL_1K.asItem(), 1);
        // Fifteen diamonds with differing custom data are fifteen separate types; with the sword
        // and iron that makes 17 types the scavenger may move.
        for (int i = 0; i < 15; i++) {
            var st = new ItemStack(DIAMOND);
            var t = new CompoundTag();
            t.putInt("n", i);
            st.set(DataComponents.CUSTOM_DATA, CustomData.of(t));
            c.insert(AEItemKey.of(st), 1, MODULATE, NONE);
        }
        cards(3);
        filter(GOLD_INGOT);
        // Filter mode 1 excludes the gold, and data 7 = 1 turns the scavenger on, which three
        // cards allow.
        mode(5, 1);
        mode(7, 1);
        int e0 = b.getEnergyStored();
        // Nothing moves for nine ticks. The tenth moves 12 types at a cost of 250 plus 5 per type;
        // ten ticks later the other 5 follow, for 500 + 17 × 5 in all.
        host.tick(9);
        assertEquals(0, s.getStored());
        host.tick(1);
        assertEquals(12, s.getAll().size());
        assertEquals(e0 - 250 - 12 * 5, b.getEnergyStored());
        host.tick(10);
        assertEquals(17, s.getAll().size());
        assertEquals(e0 - 500 - 17 * 5, b.getEnergyStored());
        assertEquals(1, amt(s, DIAMOND_SWORD));
        assertEquals(3, amt(s, IRON_INGOT));
        // Cobblestone, the filtered gold and the 1k cell stay in the AE2 cell.
        assertEquals(100, count(c, key(COBBLESTONE)));
        assertEquals(2, count(c, key(GOLD_INGOT)));
        assertEquals(1, count(c, key(AEItems.ITEM_CELL_1K.asItem())));
    }

    @Test
    void job9_energy() {
        var b = lv.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
        cards(2);
        // With two cards, two ticks drain 40 of the 45, leaving 5; after the next tick the bridge
        // is offline.
        assertEquals(45, b.receiveEnergy(45, false));
        host.tick(2);
        assertEquals(5, b.getEnergyStored());
        assertTrue(online(pos));
        host.tick(1);
        assertFalse(online(pos));
        // The first 5000 offer accepts only 1000, and twelve offers add 9995, filling the store to
        // 10000; one tick at 20 leaves 9980.
        int got = b.receiveEnergy(5000, false);
        assertEquals(1000, got);
        for (int i = 0; i < 11; i++) got += b.receiveEnergy(5000, false);
        assertEquals(9995, got);
        host.tick(1);
        assertEquals(9980, b.getEnergyStored());
        assertTrue(online(pos));
    }

    @Test
    void routingGates() throws Exception {
        var s = rs(IRON_INGOT, 10);
        rsPower();
        // Routing mode 1 has no effect with one card. With two, it hides RS items and blocks
        // extraction but still accepts inserts.
        mode(6, 1);
        cards(1);
        assertEquals(10, listed(IRON_INGOT));
        cards(2);
        assertEquals(0, listed(IRON_INGOT));
        assertEquals(0, take(IRON_INGOT, player));
        assertEquals(3, ins(GOLD_INGOT, 3));
        // Mode 2 reverses this: inserts are refused while listing and extraction work; the three
        // gold from mode 1 are in RS storage.
        mode(6, 2);
        assertEquals(0, ins(GOLD_INGOT, 3));
        assertEquals(10, listed(IRON_INGOT));
        assertEquals(1, take(IRON_INGOT, player));
        assertEquals(3, amt(s, GOLD_INGOT));
    }

    @Test
    void routingPriority() throws Exception {
        var s = rs(IRON_INGOT, 10);
        rsPower();
        // One cell ranks above the bridge's RS storage at priority 500 and one below at -500; the
        // low one holds ten iron.
        var hi = cell(500);
        var lo = cell(-500);
        put(lo, IRON_INGOT, 10);
        cards(2);
        // In mode 0 the gold goes to the priority-500 cell and the iron comes from RS storage (10
        // → 9). Mode 1 sends the next gold to RS. In mode 2 the iron comes from the low cell
        // instead, leaving RS at 9.
        ins(GOLD_INGOT, 1);
        assertEquals(1, count(hi, key(GOLD_INGOT)));
        take(IRON_INGOT, player);
        assertEquals(9, amt(s, IRON_INGOT));
        mode(6, 1);
        ins(GOLD_INGOT, 1);
        assertEquals(1, amt(s, GOLD_INGOT));
        mode(6, 2);
        take(IRON_INGOT, player);
        assertEquals(9, count(lo, key(IRON_INGOT)));
        assertEquals(9, amt(s, IRON_INGOT));
    }

    @Test
    void filterModes() throws Exception {
        var s = rs(IRON_INGOT, 10);
        s.insert(res(GOLD_INGOT), 10, EXECUTE, Actor.EMPTY);
        rsPower();
        filter(IRON_INGOT);
        // Without cards the filter has no effect. One card makes it a whitelist, and mode 1 a
        // blacklist that hides and blocks iron both ways while gold passes.
        assertEquals(10, listed(GOLD_INGOT));
        cards(1);
        assertEquals(0, listed(GOLD_INGOT));
        assertEquals(10, listed(IRON_INGOT));
        assertEquals(0, take(GOLD_INGOT, player));
        mode(5, 1);
        assertEquals(0, listed(IRON_INGOT));
        assertEquals(10, listed(GOLD_INGOT));
        assertEquals(0, ins(IRON_INGOT, 1));
        assertEquals(0, take(IRON_INGOT, player));
        assertEquals(1, take(GOLD_INGOT, player));
        assertEquals(1, ins(GOLD_INGOT, 1));
    }

    @Test
    void callStackCheck() throws Exception {
        rs(IRON_INGOT, 10);
        rsPower();
        Callable<Long> get = () -> me().extract(key(IRON_INGOT), 1, MODULATE, player);
        // Below four cards, an ExportBus caller gets 0 and a CraftingTerminal caller gets 1, and a
        // CraftingCalculation listing sees 0. With four cards both callers work, and the listing
        // shows 8 because two of the ten iron have been taken.
        assertEquals(0, onThread(() -> ExportBus.run(get)));
        assertEquals(1, onThread(() -> CraftingTerminal.run(get)));
        assertEquals(0, CraftingCalculation.run(() -> listed(IRON_INGOT)));
        cards(4);
        assertEquals(1, onThread(() -> ExportBus.run(get)));
        assertEquals(8, CraftingCalculation.run(() -> listed(IRON_INGOT)));
    }
}
