/*
 * Server tests of the singularity cell, both as a dropped item entity and as an inventory. Each
 * test gets its own host. Items are dropped onto stone so they rest at a known place, and ticks
 * let the cell act on what lies near it. Counters are read back as longs from the item's tag
 * through n, and StorageCellTest's static helpers build and fill cell stacks.
 */
package com.example.rs2ae2bridge;

import static com.example.rs2ae2bridge.StorageCellTest.*;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.stacks.*;
import appeng.core.definitions.AEItems;
import appeng.items.storage.StorageCellTooltipComponent;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.*;
import net.neoforged.fml.HostBoot;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.Test;

class SingularityCellTest {
    static final String RS64 = "refinedstorage:64k_storage_disk";
    static final String MEGA = "megacells:item_storage_cell_";
    /**
     * JUnit creates a new instance for each test method, so these initialisers boot a separate
     * host for every test.
     */
    HostBoot host = HostBoot.start(false);
    ServerLevel lv = host.overworld();

    ItemEntity spawn(double x, double y, ItemStack s) {
        ItemEntity e = new ItemEntity(lv, x, y, 0.5, s);
        e.setDeltaMovement(Vec3.ZERO);
        lv.addFreshEntity(e);
        return e;
    }

    /** Drops the stack onto a stone block at (x, 63). */
    ItemEntity drop(double x, ItemStack s) {
        set((int) Math.floor(x), Blocks.STONE);
        return spawn(x, 64, s);
    }

    ItemEntity drop(String id) { return drop(0.5, item(id)); }
    void set(int x, Block b) { lv.setBlock(new BlockPos(x, 63, 0), b.defaultBlockState(), 3); }
    void tick(int n) { host.tick(n); }
    /**
     * CompoundTag.getLong returns 0 for a missing key, so a counter not yet written reads as 0.
     */
    static long n(ItemEntity e, String k) { return tag(e.getItem()).getLong(k); }

    /**
     * One stack of n singularities is dropped at x = 0.5, where the cell lies in the tests that
     * use it.
     */
    void sing(int n) {
        ItemStack s = AEItems.SINGULARITY.stack();
        s.setCount(n);
        drop(0.5, s);
    }

    void strike(double x) {
        var b = EntityType.LIGHTNING_BOLT.create(lv);
        b.moveTo(x, 64, 0.5);
        lv.addFreshEntity(b);
    }

    static void has(List<Component> l, String... ps) {
        // Joins all lines into one string, so a fragment may span lines; the fragment itself is
        // the failure message.
        String t = l.stream().map(Component::getString).reduce("", String::concat);
        for (String s : ps) {
            assertTrue(t.contains(s), s);
        }
    }

    /** Stores a save in the old format: one cell with 42 diamonds, an item no longer registered and room for 1000 items. */
    void legacySave(UUID old) {
        CompoundTag items = new CompoundTag();
        items.putLong("minecraft:diamond", 42);
        items.putLong("oldmod:gone_ingot", 9);
        CompoundTag ct = new CompoundTag();
        ct.putUUID("Id", old);
        ct.putLong("MaxItems", 1000);
        ct.put("Items", items);
        ListTag l = new ListTag();
        l.add(ct);
        CompoundTag legacy = new CompoundTag();
        legacy.put("Cells", l);
        // The anonymous SavedData's save returns the prepared tag unchanged. No reader is given,
        // and setDirty marks the entry to be written under the storage's name when the world
        // saves.
        SavedData.Factory<SavedData> f = new SavedData.Factory<>(() -> new SavedData() {
            public CompoundTag save(CompoundTag t, HolderLookup.Provider r) { return legacy; }
        }, null, null);
        lv.getDataStorage().computeIfAbsent(f, "rs2ae2bridge_singularity_storage").setDirty();
    }

    @Test
    void droppedCellIsKeptAlive() {
        int min = lv.getMinBuildHeight();
        // Spawned one block above the lowest build height. After a tick the cell must be above min
        // + 2, and it must refuse generic damage. It must also still be alive after 6000 ticks,
        // the usual item despawn age.
        ItemEntity c = spawn(0.5, min + 1, cell());
        tick(1);
        assertTrue(c.getY() > min + 2);
        assertFalse(c.hurt(lv.damageSources().generic(), 100));
        tick(6000);
        assertTrue(c.isAlive());
    }

    @Test
    void devoursDisks() {
        ItemEntity c = drop(0.5, cell());
        ItemStack rs = item(RS64);
        ItemStack ae = AEItems.ITEM_CELL_1K.stack();
        in(res(rs), ir(COBBLESTONE), 500);
        ae(ae, GOLD_INGOT, 16);
        ItemEntity a = drop(3.5, rs);
        ItemEntity b = drop(-2.5, ae);
        // The two disks three blocks away are taken; the disk eight blocks away and the speed card
        // stay.
        ItemEntity far = drop(8.5, item(RS64));
        ItemEntity gem = drop(0.5, AEItems.SPEED_CARD.stack());
        tick(200);

        assertFalse(a.isAlive() || b.isAlive());
        assertTrue(far.isAlive() && gem.isAlive());
        // The base 256000 plus 64000 and 1000 gives 321000, and the cell must then hold exactly
        // the contents put on both disks.
        assertEquals(321000, n(c, "MaxItems"));
        assertTrue(n(c, "MaxTypes") > 128);
        assertEquals(2, n(c, "DisksConsumed"));
        assertEquals(Map.of(ir(COBBLESTONE), 500L, ir(GOLD_INGOT), 16L), all(res(c.getItem().copy())));
    }

    @Test
    void diskSizes() {
        ItemEntity c = drop(0.5, cell());
        // Base values before any disk. Each existing AE2 cell or RS disk of k kilo-items adds k ×
        // 1000 and must raise MaxTypes; IDs that resolve to an empty stack are skipped.
        long max = 256000;
        long types = 128;
        for (int k : new int[] {1, 4, 16, 64, 256}) {
            for (String id : List.of("ae2:item_storage_cell_" + k + "k", "refinedstorage:" + k + "k_storage_disk")) {
                if (item(id).isEmpty()) continue;
                ItemEntity d = drop(id);
                tick(1);
                assertFalse(d.isAlive(), id);
                max += k * 1000L;
                assertEquals(max, n(c, "MaxItems"), id);
                assertTrue(n(c, "MaxTypes") > types, id);
                types = n(c, "MaxTypes");
            }
        }
    }

    @Test
    void tenthSingularity() {
        ItemEntity c = drop(0.5, cell());
        sing(10);
        // One singularity is consumed per tick, and only the tenth sets NullProtocol to 1.
        tick(9);
        assertEquals(9, n(c, "SingularitiesConsumed"));
        assertEquals(0, n(c, "NullProtocol"));
        tick(1);
        assertEquals(10, n(c, "SingularitiesConsumed"));
        assertEquals(1, n(c, "NullProtocol"));
    }

    @Test
    void above2048k() {
        for (String p : List.of("2048k", "4096k")) {
            if (item(MEGA + p).isEmpty()) {
                // The megacells IDs are registered as plain items when absent, so drops of both
                // sizes can be made.
                Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse(MEGA + p), new Item(new Item.Properties()));
            }
        }
        ItemEntity c = drop(0.5, cell());
        ItemEntity big = drop(MEGA + "4096k");
        tick(1);
        // Before the null protocol a 4096k disk disappears without adding capacity or counting as
        // consumed.
        assertFalse(big.isAlive());

        drop(MEGA + "2048k");
        tick(1);
        // 256000 + 2048000 = 2304000, from one counted disk.
        assertEquals(2304000, n(c, "MaxItems"));
        assertEquals(1, n(c, "DisksConsumed"));

        sing(10);
        tick(10);
        drop(MEGA + "4096k");
        tick(1);
        // After ten singularities the 4096k disk counts: 2304000 + 4096000 = 6400000.
        assertEquals(6400000, n(c, "MaxItems"));
        assertEquals(2, n(c, "DisksConsumed"));
    }

    @Test
    void survivesRestartAndLegacy() {
        UUID old = UUID.randomUUID();
        legacySave(old);
        host.restartServer();

        CompoundTag id = new CompoundTag();
        id.putUUID("CellId", old);
        // A cell whose CellId names the legacy entry must read that entry after the restart.
        ItemStack oldCell = with(cell(), id);
        ItemStack newCell = cell();
        in(res(newCell), dia(7), 7);
        in(res(newCell), WATER, 500);
        host.restartServer();

        assertEquals(Map.of(dia(7), 7L, WATER, 500L), all(res(newCell)));
        // Only the 42 diamonds survive; the unregistered item is not listed. With room for 1000
        // and 42 used, the 2000 call must return 958.
        assertEquals(Map.of(DIA, 42L), all(res(oldCell)));
        assertEquals(958, in(res(oldCell), DIA, 2000));
    }

    @Test
    void tooltipAndInventoryTick() {
        host = HostBoot.start(true);
        lv = host.overworld();
        ItemStack cell = cell();
        var st = res(cell);
        ItemStack held = cell.copy();
        in(st, ir(GOLD_INGOT), 20);
        in(st, DIA, 500);
        in(st, WATER, 900);
        tick(10);
        // After ten ticks inventoryTick has not yet written CurrentStored. After ten more it
        // writes 520, the 20 gold plus 500 diamonds, without the fluid.
        held.inventoryTick(lv, host.player(), 0, false);
        assertFalse(tag(held).contains("CurrentStored"));

        List<Component> lines = new ArrayList<>();
        held.getItem().appendHoverText(held, Item.TooltipContext.of(lv), lines, TooltipFlag.NORMAL);
        // The capacity is formatted with grouping separators in the default locale, matching the
        // tooltip's format.
        has(lines, "Stored Items: 520", "900 mB", "Types: 3 of 128", String.format("Capacity: %,d", 256000), "[0/10 Singularities]");

        tick(10);
        held.inventoryTick(lv, host.player(), 0, false);
        assertEquals(520, tag(held).getLong("CurrentStored"));
        var img = (StorageCellTooltipComponent) held.getItem().getTooltipImage(held).orElseThrow();
        // The tooltip image lists stacks largest first: water 900, diamonds 500, gold 20.
        assertEquals(List.of(900L, 500L, 20L), img.content().stream().map(GenericStack::amount).toList());
        ServerLifecycleHooks.handleServerStopped(host.server()); // a client of a remote server
        // The image must still be produced, and equal, once the server has stopped.
        assertEquals(img, held.getItem().getTooltipImage(held).orElseThrow());
    }

    @Test
    void lightningRitual() {
        ItemEntity a = drop(0.5, AEItems.ITEM_CELL_256K.stack());
        ItemEntity b = drop(RS64);
        set(0, Blocks.REDSTONE_BLOCK);
        // Lightning on a cell and a disk resting on a redstone block takes both at once and turns
        // the block to crying obsidian.
        strike(0.5);
        assertFalse(a.isAlive() || b.isAlive());
        assertSame(Blocks.CRYING_OBSIDIAN, lv.getBlockState(new BlockPos(0, 63, 0)).getBlock());

        tick(3);
        // Three ticks later exactly one singularity cell item lies within the search box.
        var cells = lv.getEntitiesOfClass(ItemEntity.class, new AABB(-5, 0, -5, 5, 90, 5), e -> e.getItem().is(cell().getItem()));
        assertEquals(1, cells.size());
    }

    @Test
    void shiftUseShowsStats() {
        ItemEntity c = drop(0.5, cell());
        drop("refinedstorage:1k_storage_disk");
        sing(1);
        // Two ticks let the cell take the 1k disk and the singularity, giving 256000 + 1000 =
        // 257000.
        tick(2);
        ItemStack held = c.getItem();
        in(res(held.copy()), DIA, 5);
        in(res(held.copy()), WATER, 500);
        var p = host.player();
        var h = InteractionHand.MAIN_HAND;
        p.setItemInHand(h, held);
        // A plain use sends no message; only a use while sneaking reports capacity, stored
        // amounts, types, consumption counts and protocol state.
        held.use(lv, p, h);
        assertTrue(p.receivedMessages().isEmpty());

        p.setShiftKeyDown(true);
        held.use(lv, p, h);
        has(p.receivedMessages(), String.format("Capacity: %,d Items", 257000), "Stored: 5 Items | 500 mB Fluids | 2 Types",
                "Consumed: 1 Disks | 1 Singularities", "NullProtocol: INACTIVE");
    }
}
