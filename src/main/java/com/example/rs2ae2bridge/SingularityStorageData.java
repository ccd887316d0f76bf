/*
 * Keeps the contents of every singularity storage cell in one saved record attached to the
 * overworld, so all dimensions reach the same data through get. Each cell is keyed by a UUID and
 * holds a CellStorage with its limits, counters, an item map and a fluid map. CellStorage methods
 * change the maps and call markDirty, which flags the shared record so the game later calls save.
 * load rebuilds the map from NBT and also reads an older item layout. Items and fluids share one
 * type limit, while each has its own amount limit.
 */
package com.example.rs2ae2bridge;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.SavedData;

public class SingularityStorageData extends SavedData {
    /**
     * Key of the entry in the overworld's data storage; renaming it makes existing worlds load an
     * empty record.
     */
    private static final String DATA_NAME = "rs2ae2bridge_singularity_storage";
    private final Map<UUID, CellStorage> storages = new LinkedHashMap<>();

    /**
     * Goes through the overworld whatever level is passed, so callers in any dimension share one
     * instance. The first call in a world either loads the record from disk with load or creates
     * an empty one.
     */
    public static SingularityStorageData get(ServerLevel level) {
        ServerLevel overworld = level.getServer().overworld();
        return overworld.getDataStorage().computeIfAbsent(new SavedData.Factory<>(
            SingularityStorageData::new,
            SingularityStorageData::load,
            null
        ), DATA_NAME);
    }

    /**
     * Marks the record dirty before the lookup, so even reading an existing cell schedules a save.
     * A new cell gets the CellStorage defaults and a back-reference that markDirty uses.
     */
    public CellStorage getOrCreate(UUID cellId) {
        setDirty();
        return storages.computeIfAbsent(cellId, k -> new CellStorage(this));
    }

    /**
     * Missing keys read as zero or false, so a cell tag without limits would load with maxItems 0
     * and maxTypes 0, not the field defaults.
     */
    public static SingularityStorageData load(CompoundTag tag, HolderLookup.Provider registries) {
        SingularityStorageData data = new SingularityStorageData();
        ListTag cellsList = tag.getList("Cells", Tag.TAG_COMPOUND);
        for (int i = 0; i < cellsList.size(); i++) {
            CompoundTag cellTag = cellsList.getCompound(i);
            UUID id = cellTag.getUUID("Id");
            CellStorage storage = new CellStorage(data);
            storage.maxItems = cellTag.getLong("MaxItems");
            storage.maxTypes = cellTag.getInt("MaxTypes");
            storage.disksConsumed = cellTag.getInt("Consumed");
            storage.singularitiesConsumed = cellTag.getInt("Singularities");
            storage.nullProtocol = cellTag.getBoolean("NullProtocol");
            // Robust load: ListTag format (new)
            if (cellTag.contains("ItemsList", Tag.TAG_LIST)) {
                ListTag itemsList = cellTag.getList("ItemsList", Tag.TAG_COMPOUND);
                for (int j = 0; j < itemsList.size(); j++) {
                    CompoundTag itemEntryTag = itemsList.getCompound(j);
                    if (itemEntryTag.contains("Item", Tag.TAG_COMPOUND)) {
                        var stack = ItemStack.parseOptional(registries, itemEntryTag.getCompound("Item"));
                        long amount = itemEntryTag.getLong("Amount");
                        // Entries whose stack parses as empty or whose amount is zero or below are
                        // dropped.
                        if (!stack.isEmpty() && amount > 0) {
                            storage.storedItems.put(new ItemKey(stack), amount);
                        }
                    }
                }
                // Legacy compatibility: old CompoundTag format (keys may be unsafe, use try/catch)
            } else if (cellTag.contains("Items", Tag.TAG_COMPOUND)) {
                CompoundTag itemsTag = cellTag.getCompound("Items");
                // Legacy entries map an item registry ID to a count and carry no components, so
                // each becomes a plain one-item stack key. An unparsable ID or any other failure
                // skips only that entry.
                for (String key : itemsTag.getAllKeys()) {
                    try {
                        ResourceLocation resId = ResourceLocation.parse(key);
                        Item item = BuiltInRegistries.ITEM.get(resId);
                        if (item != null && item != Items.AIR) {
                            long amount = itemsTag.getLong(key);
                            if (amount > 0) {
                                storage.storedItems.put(new ItemKey(new ItemStack(item)), amount);
                            }
                        }
                    } catch (Throwable ignored) {}
                }
            }
            // getCompound yields an empty tag when Fluids is absent, so this loop then does
            // nothing.
            CompoundTag fluidsTag = cellTag.getCompound("Fluids");
            for (String key : fluidsTag.getAllKeys()) {
                try {
                    storage.storedFluids.put(ResourceLocation.parse(key), fluidsTag.getLong(key));
                } catch (Throwable ignored) {}
            }
            data.storages.put(id, storage);
        }
        return data;
    }

    /**
     * Writes items only in the list format, so a cell loaded from the legacy Items layout is
     * converted on its next save. Item entries with a count of zero or below are left out.
     */
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag cellsList = new ListTag();
        for (Map.Entry<UUID, CellStorage> entry : storages.entrySet()) {
            CompoundTag cellTag = new CompoundTag();
            cellTag.putUUID("Id", entry.getKey());
            cellTag.putLong("MaxItems", entry.getValue().maxItems);
            cellTag.putInt("MaxTypes", entry.getValue().maxTypes);
            cellTag.putInt("Consumed", entry.getValue().disksConsumed);
            cellTag.putInt("Singularities", entry.getValue().singularitiesConsumed);
            cellTag.putBoolean("NullProtocol", entry.getValue().nullProtocol);
            // Items are written as a list of compound entries (full stack + amount)
            ListTag itemsList = new ListTag();
            for (Map.Entry<ItemKey, Long> itemEntry : entry.getValue().storedItems.entrySet()) {
                if (itemEntry.getValue() <= 0) continue;
                CompoundTag itemEntryTag = new CompoundTag();
                // The key's stack always has a count of one, so the real amount is stored
                // separately as a long in Amount.
                itemEntryTag.put("Item", itemEntry.getKey().getStack().save(registries));
                itemEntryTag.putLong("Amount", itemEntry.getValue());
                itemsList.add(itemEntryTag);
            }
            cellTag.put("ItemsList", itemsList);

            CompoundTag fluidsTag = new CompoundTag();
            for (Map.Entry<ResourceLocation, Long> fluid : entry.getValue().storedFluids.entrySet()) {
                fluidsTag.putLong(fluid.getKey().toString(), fluid.getValue());
            }
            cellTag.put("Fluids", fluidsTag);
            cellsList.add(cellTag);
        }
        tag.put("Cells", cellsList);
        return tag;
    }

    // ItemKey hashCode must fully consider ItemStack components
    public static class ItemKey {
        private final ItemStack stack;
        /**
         * Computed once in the constructor, so the held stack must not change while the key is in
         * a map.
         */
        private final int hashCode;

        public ItemKey(ItemStack stack) {
            // The one-count copy means stacks that differ only in size map to the same key.
            this.stack = stack.copyWithCount(1);
            this.hashCode = computeHashCode(this.stack);
        }

        /**
         * Combines the item's registry ID hash with the component patch hash, using the multiplier
         * 31.
         */
        private static int computeHashCode(ItemStack s) {
            int result = BuiltInRegistries.ITEM.getKey(s.getItem()).hashCode();
            if (s.getComponentsPatch() != null) {
                result = 31 * result + s.getComponentsPatch().hashCode();
            }
            return result;
        }

        public ItemStack getStack() { return stack; }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ItemKey itemKey = (ItemKey) o;
            return ItemStack.isSameItemSameComponents(stack, itemKey.stack);
        }

        @Override
        public int hashCode() { return hashCode; }
    }

    /**
     * Contents and limits of one cell; load and save read and write the public fields directly.
     */
    public static class CellStorage {
        /**
         * Null when built with the no-argument constructor, and then markDirty does nothing.
         */
        private final SingularityStorageData parent;
        /**
         * maxItems caps the sum of all item counts, and maxItems times 1000 caps the sum of fluid
         * millibuckets. maxTypes caps item and fluid types together.
         */
        public long maxItems = 256_000;
        public int maxTypes = 128;
        public int disksConsumed = 0;
        public int singularitiesConsumed = 0;
        public boolean nullProtocol = false;
        public final Map<ItemKey, Long> storedItems = new LinkedHashMap<>();
        public final Map<ResourceLocation, Long> storedFluids = new LinkedHashMap<>();

        public CellStorage() {
            this(null);
        }

        public CellStorage(SingularityStorageData parent) {
            this.parent = parent;
        }

        public void markDirty() {
            if (parent != null) {
                parent.setDirty();
            }
        }

        public long getTotalItemCount() {
            return storedItems.values().stream().mapToLong(Long::longValue).sum();
        }

        public long getTotalFluidAmount() {
            return storedFluids.values().stream().mapToLong(Long::longValue).sum();
        }

        public int getItemTypeCount() {
            return storedItems.size();
        }

        public int getFluidTypeCount() {
            return storedFluids.size();
        }

        public int getTotalTypes() {
            return getItemTypeCount() + getFluidTypeCount();
        }

        /**
         * All or nothing: either the whole count is stored and true returned, or nothing changes.
         * An existing key only needs room under maxItems, while a new key also needs a free type
         * slot. Example: with maxItems 256000 and 255990 stored, adding 20 gives 256010 and is
         * refused outright.
         */
        public boolean addItem(ItemStack stack, long count) {
            if (stack.isEmpty() || count <= 0) {
                return false;
            }
            ItemKey key = new ItemKey(stack);
            long totalItems = getTotalItemCount();
            // Capacity limit based on total items, not item types
            if (storedItems.containsKey(key)) {
                if (totalItems + count <= maxItems) {
                    storedItems.put(key, storedItems.get(key) + count);
                    markDirty();
                    return true;
                }
            } else if (getTotalTypes() < maxTypes && totalItems + count <= maxItems) {
                storedItems.put(key, count);
                markDirty();
                return true;
            }
            return false;
        }

        /**
         * Returns how many were removed, and 0 for an empty or unknown stack. Example: with 10
         * stored, asking for 15 returns 10 and deletes the entry, which frees a type slot.
         */
        public long extractItem(ItemStack stack, long amount) {
            if (stack.isEmpty() || amount <= 0) {
                return 0;
            }
            ItemKey key = new ItemKey(stack);
            if (!storedItems.containsKey(key)) {
                return 0;
            }
            long stored = storedItems.get(key);
            long canExtract = Math.min(stored, amount);
            
            if (stored - canExtract <= 0) {
                storedItems.remove(key);
            } else {
                storedItems.put(key, stored - canExtract);
            }
            markDirty();
            return canExtract;
        }

        /**
         * Matches on item and components only, so the count of the passed stack has no effect.
         */
        public long getItemCount(ItemStack stack) {
            if (stack.isEmpty()) {
                return 0;
            }
            ItemKey key = new ItemKey(stack);
            return storedItems.getOrDefault(key, 0L);
        }

        /**
         * Same all-or-nothing rules as addItem. With the default maxItems of 256000, the fluid
         * limit is 256,000,000 mB summed over all fluids.
         */
        public boolean addFluid(ResourceLocation id, long amountMb) {
            if (amountMb <= 0) {
                return false;
            }
            long maxFluidMb = maxItems * 1000L;
            long totalFluids = getTotalFluidAmount();
            if (storedFluids.containsKey(id)) {
                if (totalFluids + amountMb <= maxFluidMb) {
                    storedFluids.put(id, storedFluids.get(id) + amountMb);
                    markDirty();
                    return true;
                }
            } else if (getTotalTypes() < maxTypes && totalFluids + amountMb <= maxFluidMb) {
                storedFluids.put(id, amountMb);
                markDirty();
                return true;
            }
            return false;
        }

        /**
         * Works like extractItem: returns the millibuckets removed and drops the entry once it
         * reaches zero.
         */
        public long extractFluid(ResourceLocation id, long amountMb) {
            if (amountMb <= 0 || !storedFluids.containsKey(id)) {
                return 0;
            }
            long stored = storedFluids.get(id);
            long canExtract = Math.min(stored, amountMb);
            
            if (stored - canExtract <= 0) {
                storedFluids.remove(id);
            } else {
                storedFluids.put(id, stored - canExtract);
            }
            markDirty();
            return canExtract;
        }
    }
}
