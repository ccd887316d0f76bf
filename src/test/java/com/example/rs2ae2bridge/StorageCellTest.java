/*
 * Tests a singularity cell and a Refined Storage disk from both sides. Each is opened as an AE2
 * StorageCell through StorageCells.getCellInventory, and resolved into Refined Storage
 * SerializableStorage through StorageContainerItem. The static helpers wrap each path in one-call
 * insert, extract and listing, and the tagged diamonds supply as many distinct types as a test
 * needs. Reopening a copy of a stack checks that the contents live in the item's data.
 */
package com.example.rs2ae2bridge;

import static appeng.api.config.Actionable.*;
import static appeng.api.storage.cells.CellState.*;
import static net.minecraft.core.component.DataComponents.CUSTOM_DATA;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.*;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.*;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.*;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.*;
import com.refinedmods.refinedstorage.common.support.resource.*;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.HostBoot;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.Test;

class StorageCellTest {
    static final FluidResource WATER = new FluidResource(Fluids.WATER);
    static final ItemResource DIA = ir(DIAMOND);
    static final IActionSource SRC = IActionSource.empty();
    /**
     * JUnit makes a new instance for each test method by default, so each test starts its own
     * host; repo() reads the current server from ServerLifecycleHooks.
     */
    HostBoot host = HostBoot.start(false);

    static StorageRepository repo() {
        return RefinedStorageApi.INSTANCE.getStorageRepository(ServerLifecycleHooks.getCurrentServer().overworld());
    }

    /**
     * Throws ClassCastException for an item that is not a StorageContainerItem, and
     * NoSuchElementException when resolve finds no storage.
     */
    static SerializableStorage res(ItemStack s) { return ((StorageContainerItem) s.getItem()).resolve(repo(), s).orElseThrow(); }
    static long in(SerializableStorage s, ResourceKey r, long n) { return s.insert(r, n, Action.EXECUTE, Actor.EMPTY); }
    static long out(SerializableStorage s, ResourceKey r, long n) { return s.extract(r, n, Action.EXECUTE, Actor.EMPTY); }
    static ItemStack item(String id) { return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id))); }
    static ItemStack cell() { return new ItemStack(ModRegistry.SINGULARITY_CELL_ITEM.get()); }
    static CompoundTag tag(ItemStack s) { return s.getOrDefault(CUSTOM_DATA, CustomData.EMPTY).copyTag(); }
    static ItemResource ir(Item i) { return ItemResource.ofItemStack(new ItemStack(i)); }

    /**
     * Collectors.toMap throws IllegalStateException if getAll lists the same resource twice.
     */
    static Map<Object, Long> all(SerializableStorage s) {
        return s.getAll().stream().collect(Collectors.toMap(ResourceAmount::resource, ResourceAmount::amount));
    }

    static ItemStack with(ItemStack s, CompoundTag t) {
        s.set(CUSTOM_DATA, CustomData.of(t));
        return s;
    }

    /** A diamond made unique by an "n" tag, so each counts as its own type. */
    static ItemResource dia(int n) {
        CompoundTag t = new CompoundTag();
        t.putInt("n", n);
        return ItemResource.ofItemStack(with(new ItemStack(DIAMOND), t));
    }

    static void ae(ItemStack s, Item i, long n) {
        StorageCells.getCellInventory(s, null).insert(AEItemKey.of(new ItemStack(i)), n, MODULATE, SRC);
    }

    /**
     * Lists everything into a fresh KeyCounter and reads one key, so an absent key gives 0.
     */
    static long list(StorageCell c, AEKey k) {
        KeyCounter kc = new KeyCounter();
        c.getAvailableStacks(kc);
        return kc.get(k);
    }

    @Test
    void inAe2Drive() {
        // A one-element array lets the save-provider lambda count calls, since a captured local
        // must be effectively final.
        int[] saves = {0};
        ItemStack disk = item("refinedstorage:64k_storage_disk");
        StorageCell c = StorageCells.getCellInventory(disk, () -> saves[0]++);
        StorageCell s = StorageCells.getCellInventory(cell(), null);
        AEKey d = AEItemKey.of(new ItemStack(DIAMOND));
        AEKey w = AEFluidKey.of(Fluids.WATER);
        assertInstanceOf(RSDiskMEStorageAdapter.class, s);

        assertEquals(100, c.insert(d, 100, SIMULATE, SRC));
        assertEquals(EMPTY, c.getStatus());
        assertEquals(100, c.insert(d, 100, MODULATE, SRC));
        assertEquals(10, c.extract(d, 10, SIMULATE, SRC));
        assertEquals(30, c.extract(d, 30, MODULATE, SRC));
        // Expects one save per MODULATE call and none for SIMULATE.
        assertEquals(2, saves[0]);
        // A copy of the stack, opened with no save provider, lists 100 - 30 = 70, so changes are
        // written into the item's data.
        assertEquals(70, list(StorageCells.getCellInventory(disk.copy(), null), d));
        assertEquals(NOT_EMPTY, c.getStatus());

        assertEquals(2000, s.insert(w, 2000, MODULATE, SRC));
        assertEquals(500, s.extract(w, 500, MODULATE, SRC));
        assertEquals(1500, list(s, w));

        host.server().stopServer();
        assertEquals(ABSENT, c.getStatus());
    }

    @Test
    void inRs2Drive() {
        ItemStack cell = cell();
        SerializableStorage st = res(cell);
        // SIMULATE reports the full 500, yet getAll stays empty.
        assertEquals(500, st.insert(DIA, 500, Action.SIMULATE, Actor.EMPTY));
        assertTrue(st.getAll().isEmpty());
        assertEquals(500, in(st, DIA, 500));
        assertEquals(3000, in(st, WATER, 3000));
        assertEquals(200, out(st, DIA, 200));
        // 500 in and 200 out leave 300 diamonds; a resolved copy shows both amounts were saved.
        assertEquals(Map.of(DIA, 300L, WATER, 3000L), all(res(cell.copy())));

        // CurrentStored is 300, not 3300, so the 3000 of water is not counted in it; StorageInfo
        // likewise gives 300 of the 256000 item capacity that limits reaches.
        assertEquals(300, tag(cell).getLong("CurrentStored"));
        assertEquals(3000, tag(cell).getList("TopStacks", 10).getCompound(0).getLong("amount"));
        StorageInfo info = ((StorageContainerItem) cell.getItem()).getInfo(repo(), cell).orElseThrow();
        assertEquals(new StorageInfo(300, 256000), info);
    }

    @Test
    void limits() {
        SerializableStorage st = res(cell());
        // Only 256000 of 300000 diamonds fit, yet water still takes 256000000 afterwards, so
        // fluids are limited apart from items.
        assertEquals(256000, in(st, DIA, 300000));
        assertEquals(0, in(st, DIA, 1));
        assertEquals(256_000_000L, in(st, WATER, 300_000_000L));
        assertEquals(0, in(st, WATER, 1));
        // Taking 1000 of each back frees room, so the refusals below are not for lack of space.
        out(st, DIA, 1000);
        out(st, WATER, 1000);

        for (int i = 1; i <= 126; i++) {
            assertEquals(1, in(st, dia(i), 1));
        }
        // DIA, WATER and the 126 tagged diamonds make 128 types, so a 127th tagged diamond and
        // lava, a new fluid, are both refused.
        assertEquals(0, in(st, dia(127), 1));
        assertEquals(0, in(st, new FluidResource(Fluids.LAVA), 1));
        // Types already stored still accept more.
        assertEquals(5, in(st, DIA, 5));
        assertEquals(5, in(st, WATER, 5));
    }
}
