/*
 * A storage cell item whose contents live in a server-side record from SingularityStorageData,
 * keyed by a UUID kept in the stack's custom data. Refined Storage reaches that record through the
 * inner SingularityRSStorage adapter, and AE2's cell tooltip component shows a preview of it. The
 * custom data also serves as a mirror the client can see: capacity, counts and the eight largest
 * entries are copied into it by inventoryTick every 20 game ticks and by the adapter after each
 * executed insert or extract. getInfo, getTooltipImage and appendHoverText read that mirror back,
 * and appendHoverText swaps in live record values when a server is reachable. resolve, use and
 * inventoryTick each call getOrCreateUUID before their record lookup, so a stack gets its id
 * before any record is fetched for it.
 */
package com.example.rs2ae2bridge;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.items.storage.StorageCellTooltipComponent;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.api.storage.StorageInfo;
import com.refinedmods.refinedstorage.common.api.storage.StorageRepository;
import com.refinedmods.refinedstorage.common.api.storage.StorageType;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Acts as both a Minecraft item and a Refined Storage container item; Refined Storage calls
 * resolve for the live storage and getInfo for the capacity figures.
 */
public class SingularityCellItem extends Item implements StorageContainerItem {

    /**
     * A cell stacks to one, has epic rarity and is fire resistant, so its item entity is not
     * destroyed by fire or lava.
     */
    public SingularityCellItem() {
        super(new Properties()
            .stacksTo(1)
            .rarity(Rarity.EPIC)
            .fireResistant());
    }

    /**
     * Reads the cell id from a copy of the custom data. When no id exists, it makes a random UUID
     * and writes it back with default limits of 256,000 items and 128 types, zero consumed counts
     * and NullProtocol off. The first call fixes both the id and the defaults; later calls return
     * the stored id unchanged.
     */
    public static UUID getOrCreateUUID(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // copyTag gives a detached copy, so edits reach the stack only through the stack.set call
        // below.
        CompoundTag tag = customData.copyTag();
        
        if (!tag.hasUUID("CellId")) {
            UUID id = UUID.randomUUID();
            tag.putUUID("CellId", id);
            tag.putLong("MaxItems", 256000L);
            tag.putInt("MaxTypes", 128);
            tag.putInt("DisksConsumed", 0);
            tag.putInt("SingularitiesConsumed", 0);
            tag.putBoolean("NullProtocol", false);
            // Without this write, each call would make a new random id and the cell would point at
            // a different record every time.
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            return id;
        }
        
        return tag.getUUID("CellId");
    }

    @Override
    public Optional<SerializableStorage> resolve(StorageRepository repository, ItemStack stack) {
        // Gives an empty result when no server is running, because the records are looked up
        // through the overworld's data.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return Optional.empty();
        }

        // Every lookup in this class goes through the overworld, so a cell reaches the same record
        // in whatever dimension it is carried.
        ServerLevel level = server.overworld();
        UUID cellId = getOrCreateUUID(stack);
        SingularityStorageData.CellStorage cellStorage = SingularityStorageData.get(level).getOrCreate(cellId);

        // The adapter keeps the stack so that executed operations can rewrite its mirrored custom
        // data.
        return Optional.of(new SingularityRSStorage(cellStorage, stack, level.registryAccess()));
    }

    @Override
    public Optional<StorageInfo> getInfo(StorageRepository repository, ItemStack stack) {
        // Reads only the mirrored tag, not the live record, so the figures lag until the next
        // refresh. Missing keys fall back to 256,000 capacity and zero stored, and the stored
        // figure counts items only.
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        
        long max = tag.contains("MaxItems") ? tag.getLong("MaxItems") : 256000L;
        long stored = tag.contains("CurrentStored") ? tag.getLong("CurrentStored") : 0L;
        
        return Optional.of(new StorageInfo(stored, max));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A normal right-click falls through to the default behaviour; only a sneaking use prints
        // the stats.
        if (!player.isShiftKeyDown()) return super.use(level, player, hand);
        // Messages are sent from the server side only; sidedSuccess then reports success on the
        // client and consume on the server.
        if (level instanceof ServerLevel serverLevel) {
            SingularityStorageData.CellStorage cs = SingularityStorageData.get(serverLevel).getOrCreate(getOrCreateUUID(stack));
            player.sendSystemMessage(Component.literal("Singularity Cell - Devoured Stats").withStyle(ChatFormatting.LIGHT_PURPLE));
            player.sendSystemMessage(Component.literal(String.format("Capacity: %,d Items | %d Types", cs.maxItems, cs.maxTypes)));
            player.sendSystemMessage(Component.literal(String.format("Stored: %,d Items | %,d mB Fluids | %d Types", cs.getTotalItemCount(), cs.getTotalFluidAmount(), cs.getTotalTypes())));
            player.sendSystemMessage(Component.literal("Consumed: " + cs.disksConsumed + " Disks | " + cs.singularitiesConsumed + " Singularities"));
            // NullProtocol counts as active when its flag is set or when ten or more singularities
            // have been consumed, the same rule inventoryTick and appendHoverText apply.
            player.sendSystemMessage(Component.literal("NullProtocol: " + (cs.nullProtocol || cs.singularitiesConsumed >= 10 ? "ACTIVE" : "INACTIVE")));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Runs only on the server and only when game time is a multiple of 20, so each carried
        // cell rebuilds its mirror every 20 ticks rather than every tick.
        if (level instanceof ServerLevel serverLevel && level.getGameTime() % 20 == 0) {
            UUID cellId = getOrCreateUUID(stack);
            SingularityStorageData data = SingularityStorageData.get(serverLevel);
            SingularityStorageData.CellStorage cs = data.getOrCreate(cellId);

            CustomData cd = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
            CompoundTag tag = cd.copyTag();
            // Limits are copied from the record onto the stack, so the record wins over any values
            // getOrCreateUUID wrote as defaults.
            tag.putLong("MaxItems", cs.maxItems);
            tag.putInt("MaxTypes", cs.maxTypes);
            tag.putInt("DisksConsumed", cs.disksConsumed);
            tag.putInt("SingularitiesConsumed", cs.singularitiesConsumed);
            // Stores the derived state rather than the raw flag: a false flag with 10
            // singularities consumed is saved as true.
            tag.putBoolean("NullProtocol", cs.nullProtocol || cs.singularitiesConsumed >= 10);
            
            tag.putLong("CurrentStored", cs.getTotalItemCount());
            tag.putLong("CurrentStoredFluids", cs.getTotalFluidAmount());
            tag.putInt("CurrentTypes", cs.getTotalTypes());

            // Collect the largest stored entries for the tooltip preview
            List<EntryWrapper> combined = new ArrayList<>();
            // Items and fluids go into one list and compete for the same eight slots by raw
            // amount, so a fluid holding 5,000 mB outranks an item count of 4,000.
            for (Map.Entry<SingularityStorageData.ItemKey, Long> e : cs.storedItems.entrySet()) {
                combined.add(new EntryWrapper(e.getKey().getStack(), null, e.getValue(), false));
            }
            for (Map.Entry<ResourceLocation, Long> e : cs.storedFluids.entrySet()) {
                combined.add(new EntryWrapper(ItemStack.EMPTY, e.getKey(), e.getValue(), true));
            }
            // The sort is descending by amount, and because List.sort is stable, equal amounts
            // keep the map's iteration order.
            combined.sort(Comparator.comparingLong((EntryWrapper e) -> e.amount).reversed());

            ListTag topList = new ListTag();
            // Caps the preview at eight entries: 12 entries give 8, 3 give 3, and none gives an
            // empty list, which getTooltipImage treats as having no preview.
            int limit = Math.min(8, combined.size());
            for (int i = 0; i < limit; i++) {
                EntryWrapper ew = combined.get(i);
                CompoundTag it = new CompoundTag();
                if (ew.isFluid) {
                    // A fluid is stored as its registry id string. An item is saved with its
                    // components through the registry access, so getTooltipImage can parse it
                    // back.
                    it.putString("id", ew.fluidId.toString());
                } else {
                    it.put("item", ew.stack.save(serverLevel.registryAccess()));
                }
                it.putLong("amount", ew.amount);
                it.putBoolean("fluid", ew.isFluid);
                topList.add(it);
            }
            tag.put("TopStacks", topList);

            // Replaces the whole custom data component with the rebuilt tag; CellId survives
            // because it was part of the copied tag.
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    /**
     * Turns the TopStacks mirror into AE2's storage cell preview. The result is empty when the
     * list is missing or empty, or when none of its entries decode.
     */
    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        if (!tag.contains("TopStacks", Tag.TAG_LIST)) return Optional.empty();

        ListTag listTag = tag.getList("TopStacks", Tag.TAG_COMPOUND);
        if (listTag.isEmpty()) return Optional.empty();

        List<GenericStack> stacks = new ArrayList<>();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Uses the server's registries when one exists and the client level's otherwise; they are
        // needed to decode saved item components.
        RegistryAccess registries = server != null ? server.registryAccess() : Minecraft.getInstance().level.registryAccess();

        for (int i = 0; i < listTag.size(); i++) {
            CompoundTag itemTag = listTag.getCompound(i);
            long amt = itemTag.getLong("amount");
            boolean isFluid = itemTag.getBoolean("fluid");
            if (isFluid) {
                // A fluid entry is looked up by its id, and the result is checked for null before
                // a stack is built.
                ResourceLocation id = ResourceLocation.parse(itemTag.getString("id"));
                Fluid fluid = BuiltInRegistries.FLUID.get(id);
                if (fluid != null) {
                    stacks.add(new GenericStack(AEFluidKey.of(fluid), amt));
                }
            } else if (registries != null && itemTag.contains("item", Tag.TAG_COMPOUND)) {
                // parseOptional gives an empty stack instead of failing on bad data, and empty
                // stacks are left out.
                ItemStack is = ItemStack.parseOptional(registries, itemTag.getCompound("item"));
                if (!is.isEmpty()) {
                    stacks.add(new GenericStack(AEItemKey.of(is), amt));
                }
            }
        }

        if (stacks.isEmpty()) return Optional.empty();
        // Amounts come straight from the mirror, so the preview shows counts as of the last
        // refresh.
        return Optional.of(new StorageCellTooltipComponent(List.of(), stacks, true, false));
    }

    /**
     * Starts from the mirrored tag values, using the same defaults as getOrCreateUUID, then
     * replaces them with live record values when possible.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        
        long maxItems = tag.contains("MaxItems") ? tag.getLong("MaxItems") : 256000L;
        int maxTypes = tag.contains("MaxTypes") ? tag.getInt("MaxTypes") : 128;
        int consumed = tag.contains("DisksConsumed") ? tag.getInt("DisksConsumed") : 0;
        int singularities = tag.contains("SingularitiesConsumed") ? tag.getInt("SingularitiesConsumed") : 0;
        // NullProtocol is read from the NullProtocol flag, from the NullProtocoll key, or from a
        // count of ten or more singularities.
        boolean nullProtocol = tag.getBoolean("NullProtocol") || tag.getBoolean("NullProtocoll") || singularities >= 10;
        long currentStored = tag.contains("CurrentStored") ? tag.getLong("CurrentStored") : 0L;
        long currentFluids = tag.contains("CurrentStoredFluids") ? tag.getLong("CurrentStoredFluids") : 0L;
        int currentTypes = tag.contains("CurrentTypes") ? tag.getInt("CurrentTypes") : 0;

        // Prefer live values from the saved data when a server is available
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The hasUUID guard means a tooltip never assigns an id to a stack that has none.
        if (server != null && tag.hasUUID("CellId")) {
            // Any failure in the live lookup is swallowed, so the tooltip still renders with
            // whatever values the locals hold.
            try {
                UUID cellId = tag.getUUID("CellId");
                SingularityStorageData data = SingularityStorageData.get(server.overworld());
                SingularityStorageData.CellStorage cs = data.getOrCreate(cellId);
                maxItems = cs.maxItems;
                maxTypes = cs.maxTypes;
                consumed = cs.disksConsumed;
                singularities = cs.singularitiesConsumed;
                nullProtocol = cs.nullProtocol || singularities >= 10;
                currentStored = cs.getTotalItemCount();
                currentFluids = cs.getTotalFluidAmount();
                currentTypes = cs.getTotalTypes();
            } catch (Throwable ignored) {}
        }

        tooltip.add(Component.literal("Dual-Network Singularity Storage")
            .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
        tooltip.add(Component.literal("")); // Spacer

        tooltip.add(Component.literal("• Item Capacity: ").withStyle(ChatFormatting.GRAY)
            .append(Component.literal(String.format("%,d Items", maxItems)).withStyle(ChatFormatting.GOLD)));
        tooltip.add(Component.literal("• Stored Items: ").withStyle(ChatFormatting.GRAY)
            .append(Component.literal(String.format("%,d", currentStored)).withStyle(ChatFormatting.YELLOW)));
        // The fluid line appears only for a positive amount. For example, 2,500 mB prints "2,500
        // mB (2 B)" because integer division drops the remainder.
        if (currentFluids > 0) {
            tooltip.add(Component.literal("• Stored Fluids: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(String.format("%,d mB (%,d B)", currentFluids, currentFluids / 1000L)).withStyle(ChatFormatting.AQUA)));
        }
        tooltip.add(Component.literal("• Types: ").withStyle(ChatFormatting.GRAY)
            .append(Component.literal(currentTypes + " of " + maxTypes + " Used").withStyle(ChatFormatting.AQUA)));
        tooltip.add(Component.literal("• Consumed Disks: ").withStyle(ChatFormatting.GRAY)
            .append(Component.literal(String.valueOf(consumed)).withStyle(ChatFormatting.GREEN)));
        tooltip.add(Component.literal(""));
        // The hardcap text is a fixed string and is not derived from maxTypes.
        tooltip.add(Component.literal("• Type Hardcap: ").withStyle(ChatFormatting.DARK_GRAY)
            .append(Component.literal("32,768 Types (Max Limit)").withStyle(ChatFormatting.DARK_AQUA)));
        tooltip.add(Component.literal(""));

        if (nullProtocol) {
            tooltip.add(Component.literal("§b§oNullProtocol: ACTIVE // Void-touched. Spatial thresholds shattered."));
        } else {
            // Shows progress toward the ten-singularity threshold, for example "[3/10
            // Singularities]".
            tooltip.add(Component.literal("§b§oNullProtocol: SEARCHING DIRECTORY... §8[" + singularities + "/10 Singularities]"));
            tooltip.add(Component.literal("§8§oConstructs exceeding 2048K fracture without protocol authorization."));
        }
        tooltip.add(Component.literal(""));

        tooltip.add(Component.literal("§5§oThe singularity core devours consumed storage media whole - assimilating all stored matter and fluids into its endless void."));
        tooltip.add(Component.literal("Drop near Storage Disks or Singularities to consume!")
            .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        tooltip.add(Component.literal("Compatible with AE2 & RS2 Drives")
            .withStyle(ChatFormatting.DARK_AQUA));

        super.appendHoverText(stack, context, tooltip, flag);
    }

    /**
     * Holds either an item stack with a null fluidId or a fluid id with an EMPTY stack; isFluid
     * tells which field is meaningful.
     */
    private static class EntryWrapper {
        final ItemStack stack;
        final ResourceLocation fluidId;
        final long amount;
        final boolean isFluid;
        EntryWrapper(ItemStack stack, ResourceLocation fluidId, long amount, boolean isFluid) {
            this.stack = stack;
            this.fluidId = fluidId;
            this.amount = amount;
            this.isFluid = isFluid;
        }
    }

    /**
     * Refined Storage view over one cell record. Reads and writes go straight to the record, and
     * each executed change refreshes the stack's mirror through syncTag.
     */
    private static class SingularityRSStorage implements SerializableStorage {
        private final SingularityStorageData.CellStorage storage;
        private final ItemStack stack;
        private final HolderLookup.Provider registries;

        SingularityRSStorage(SingularityStorageData.CellStorage storage, ItemStack stack, HolderLookup.Provider registries) {
            this.storage = storage;
            this.stack = stack;
            this.registries = registries;
        }

        /**
         * Builds the same mirror as inventoryTick but leaves the consumed counts and NullProtocol
         * as inventoryTick last wrote them. When registries is null, item entries keep only their
         * amount and fluid flag.
         */
        private void syncTag() {
            CustomData cd = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
            CompoundTag tag = cd.copyTag();
            tag.putLong("CurrentStored", storage.getTotalItemCount());
            tag.putLong("CurrentStoredFluids", storage.getTotalFluidAmount());
            tag.putInt("CurrentTypes", storage.getTotalTypes());
            tag.putLong("MaxItems", storage.maxItems);
            tag.putInt("MaxTypes", storage.maxTypes);

            // Collect the largest stored entries for the tooltip preview
            List<EntryWrapper> combined = new ArrayList<>();
            for (Map.Entry<SingularityStorageData.ItemKey, Long> e : storage.storedItems.entrySet()) {
                combined.add(new EntryWrapper(e.getKey().getStack(), null, e.getValue(), false));
            }
            for (Map.Entry<ResourceLocation, Long> e : storage.storedFluids.entrySet()) {
                combined.add(new EntryWrapper(ItemStack.EMPTY, e.getKey(), e.getValue(), true));
            }
            combined.sort(Comparator.comparingLong((EntryWrapper e) -> e.amount).reversed());

            ListTag topList = new ListTag();
            int limit = Math.min(8, combined.size());
            for (int i = 0; i < limit; i++) {
                EntryWrapper ew = combined.get(i);
                CompoundTag it = new CompoundTag();
                if (ew.isFluid) {
                    it.putString("id", ew.fluidId.toString());
                } else if (registries != null) {
                    it.put("item", ew.stack.save(registries));
                }
                it.putLong("amount", ew.amount);
                it.putBoolean("fluid", ew.isFluid);
                topList.add(it);
            }
            tag.put("TopStacks", topList);

            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }

        @Override
        public StorageType getType() {
            // Reports the item storage type; fluids are still handled by getAll, insert and
            // extract below.
            return RefinedStorageApi.INSTANCE.getItemStorageType();
        }

        @Override
        public long getStored() {
            // Counts items only; fluid millibuckets are not added to this figure.
            return storage.getTotalItemCount();
        }

        @Override
        public Collection<ResourceAmount> getAll() {
            // Merges items and fluids into one list, leaving out empty stacks, unknown fluid ids
            // and amounts of zero or less.
            List<ResourceAmount> list = new ArrayList<>();
            
            // Items
            for (Map.Entry<SingularityStorageData.ItemKey, Long> e : storage.storedItems.entrySet()) {
                ItemStack is = e.getKey().getStack();
                if (!is.isEmpty() && e.getValue() > 0) {
                    list.add(new ResourceAmount(
                        ItemResource.ofItemStack(is), 
                        e.getValue()
                    ));
                }
            }

            // Fluids
            for (Map.Entry<ResourceLocation, Long> e : storage.storedFluids.entrySet()) {
                Fluid fluid = BuiltInRegistries.FLUID.get(e.getKey());
                if (fluid != null && e.getValue() > 0) {
                    list.add(new ResourceAmount(
                        new FluidResource(fluid), 
                        e.getValue()
                    ));
                }
            }
            return list;
        }

        @Override
        public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
            // Zero and negative requests are refused before the resource type is checked.
            if (amount <= 0) return 0;
            if (resource instanceof ItemResource ir) {
                ItemStack is = ir.toItemStack();
                // Free space is capped by the remaining item capacity. With a 256,000 capacity and
                // 255,990 stored, a request for 64 inserts 10.
                long space = storage.maxItems - storage.getTotalItemCount();
                long insertable = Math.min(space, amount);
                if (insertable <= 0) return 0;
                // A resource not yet present is refused once the type total reaches maxTypes;
                // existing entries can keep growing within capacity.
                if (storage.getItemCount(is) <= 0 && storage.getTotalTypes() >= storage.maxTypes) return 0;

                // A simulated call works out the same amount without touching the record or the
                // tag.
                if (action == Action.EXECUTE) {
                    storage.addItem(is, insertable);
                    syncTag();
                }
                return insertable;
            }
            if (resource instanceof FluidResource fr) {
                ResourceLocation id = BuiltInRegistries.FLUID.getKey(fr.fluid());
                // Fluid capacity is maxItems times 1,000 mB and is checked against stored fluid
                // only: a 256,000 item capacity allows 256,000,000 mB.
                long maxFluidMb = storage.maxItems * 1000L; // Capacity linked to item capacity
                long space = maxFluidMb - storage.getTotalFluidAmount();
                long insertable = Math.min(space, amount);
                if (insertable <= 0) return 0;
                // The fluid branch applies the type limit through the same getTotalTypes call as
                // the item branch.
                if (!storage.storedFluids.containsKey(id) && storage.getTotalTypes() >= storage.maxTypes) return 0;

                if (action == Action.EXECUTE) {
                    storage.addFluid(id, insertable);
                    syncTag();
                }
                return insertable;
            }
            // Resources that are neither items nor fluids are accepted as zero.
            return 0;
        }

        @Override
        public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
            if (amount <= 0) return 0;
            if (resource instanceof ItemResource ir) {
                ItemStack is = ir.toItemStack();
                // Extraction is limited to what is stored: with 40 stored, a request for 64
                // returns 40.
                long current = storage.getItemCount(is);
                long extractable = Math.min(current, amount);
                if (extractable <= 0) return 0;

                if (action == Action.EXECUTE) {
                    storage.extractItem(is, extractable);
                    syncTag();
                }
                return extractable;
            }
            if (resource instanceof FluidResource fr) {
                ResourceLocation id = BuiltInRegistries.FLUID.getKey(fr.fluid());
                // A fluid id with no entry counts as zero, so the call returns 0 without changing
                // anything.
                long current = storage.storedFluids.getOrDefault(id, 0L);
                long extractable = Math.min(current, amount);
                if (extractable <= 0) return 0;

                if (action == Action.EXECUTE) {
                    storage.extractFluid(id, extractable);
                    syncTag();
                }
                return extractable;
            }
            return 0;
        }
    }
}
