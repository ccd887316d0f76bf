/*
 * Runs server-side game event handlers for a special singularity cell item. Lightning striking a
 * redstone block under an AE2 256k cell and an RS2 64k disk forges the cell. While the cell lies
 * in the world, each tick it pulls nearby singularities and storage disks inward and consumes one
 * on contact. Consumed disks raise the capacity of the cell's record in SingularityStorageData and
 * have their contents moved into it. Singularities count toward the null protocol. After each
 * absorption, syncStackToEntity copies the record's totals and largest entries into the stack's
 * custom data, which is where the counters are read back from on the next tick.
 */
package com.example.rs2ae2bridge;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.StorageCell;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityInvulnerabilityCheckEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = Rs2Ae2Bridge.MODID)
public class SingularityAbsorptionHandler {

    /**
     * One line is drawn at random on each absorption. It is stored as "RecentLore" when that key
     * is absent, otherwise on a coin flip.
     */
    private static final String[] SPLASH_LORE = {
        "Devouring spatial matrix...",
        "Absorbing quantum storage...",
        "Space-time density collapsing...",
        "Dimensional boundaries warping...",
        "Consuming drive architecture...",
        "Data streams condensed into mass.",
        "Cell perimeter expanding...",
        "Singularity core stabilizes.",
        "Bending matter beyond limits...",
        "Void touched. Entropy reversed."
    };

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof ItemEntity itemEntity) {
            if (itemEntity.getItem().is(ModRegistry.SINGULARITY_CELL_ITEM.get())) {
                itemEntity.setUnlimitedLifetime();
                itemEntity.setInvulnerable(true);
            }
        }
    }

    // Forging ritual: lightning on a Block of Redstone holding an AE2 256k cell and an RS2 64k disk
    @SubscribeEvent
    public static void onLightningStrike(EntityJoinLevelEvent event) {
        // Both this handler and onEntityJoin subscribe to EntityJoinLevelEvent, so this one must
        // ignore every entity except lightning, and ignore client levels.
        if (!(event.getEntity() instanceof LightningBolt bolt) || !(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos altar = bolt.getStrikePosition();
        if (!level.getBlockState(altar).is(Blocks.REDSTONE_BLOCK)) return;

        ItemEntity cell = null;
        ItemEntity disk = null;
        // Searches the block space above the altar, grown by half a block on each side. If several
        // stacks of the same ingredient lie there, the last one returned wins.
        for (ItemEntity ie : level.getEntitiesOfClass(ItemEntity.class, new AABB(altar.above()).inflate(0.5))) {
            String id = BuiltInRegistries.ITEM.getKey(ie.getItem().getItem()).toString();
            if (id.equals("ae2:item_storage_cell_256k")) cell = ie;
            if (id.equals("refinedstorage:64k_storage_disk")) disk = ie;
        }
        if (cell == null || disk == null) return;

        // Removes one item from each ingredient stack through a copy, so the entity receives a new
        // stack. For example, a stack of 3 cells becomes 2, while a single disk's entity is
        // discarded.
        for (ItemEntity ingredient : new ItemEntity[] {cell, disk}) {
            ItemStack rest = ingredient.getItem().copy();
            rest.shrink(1);
            if (rest.isEmpty()) ingredient.discard(); else ingredient.setItem(rest);
        }
        // Flag 3 updates neighbours and clients. Turning the altar into crying obsidian means a
        // second strike fails the redstone check, so the ritual cannot repeat on it.
        level.setBlock(altar, Blocks.CRYING_OBSIDIAN.defaultBlockState(), 3);
        // The new entity raises an EntityJoinLevelEvent of its own, so onEntityJoin gives it
        // unlimited lifetime and invulnerability right away.
        level.addFreshEntity(new ItemEntity(level, altar.getX() + 0.5, altar.getY() + 1.1, altar.getZ() + 0.5, new ItemStack(ModRegistry.SINGULARITY_CELL_ITEM.get())));
        level.playSound(null, altar, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 1.5f, 1.0f);
    }

    @SubscribeEvent
    public static void onInvulnerabilityCheck(EntityInvulnerabilityCheckEvent event) {
        if (event.getEntity() instanceof ItemEntity itemEntity) {
            if (itemEntity.getItem().is(ModRegistry.SINGULARITY_CELL_ITEM.get())) {
                event.setInvulnerable(true);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof ItemEntity itemEntity)) return;
        if (!(entity.level() instanceof ServerLevel level)) return;

        ItemStack stack = itemEntity.getItem();
        if (!stack.is(ModRegistry.SINGULARITY_CELL_ITEM.get())) return;
        if (!itemEntity.isAlive()) return;

        itemEntity.setUnlimitedLifetime();
        itemEntity.setInvulnerable(true);

        // Lift the cell back up before it falls into the void
        if (itemEntity.getY() < level.getMinBuildHeight() + 2) {
            // Example with a minimum build height of -64: a cell that sinks below -62 is moved to
            // -54 and pushed upward.
            itemEntity.setDeltaMovement(0, 0.5, 0);
            itemEntity.setPos(itemEntity.getX(), level.getMinBuildHeight() + 10, itemEntity.getZ());
        }

        // The UUID stored on the stack selects this cell's record in the level's saved data. That
        // record is created on first use and is marked dirty after every change.
        UUID cellUUID = SingularityCellItem.getOrCreateUUID(stack);
        SingularityStorageData storageData = SingularityStorageData.get(level);
        SingularityStorageData.CellStorage cellStorage = storageData.getOrCreate(cellUUID);

        // This tag is a copy, so edits to it reach the entity only through the new stack built in
        // syncStackToEntity.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        int singularitiesConsumed = tag.getInt("SingularitiesConsumed");
        // The tag flag or a count of at least ten enables the protocol. The value is fixed for
        // this tick, so a singularity absorbed now cannot unlock a large disk in the same call.
        boolean nullProtocolActive = tag.getBoolean("NullProtocol") || singularitiesConsumed >= 10;

        // The search box extends 6 blocks on every side of the cell's own bounding box.
        AABB collisionBox = itemEntity.getBoundingBox().inflate(6.0);
        List<ItemEntity> nearbyItems = level.getEntitiesOfClass(ItemEntity.class, collisionBox);

        for (ItemEntity ie : nearbyItems) {
            if (ie == itemEntity || !ie.isAlive()) continue;
            ItemStack otherStack = ie.getItem();
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(otherStack.getItem());
            String modid = id.getNamespace().toLowerCase();
            String path = id.getPath().toLowerCase();

            // Singularities are recognised only by an "ae2" or "appeng" namespace together with
            // "singularity" in the path.
            boolean isSingularity = (modid.equals("ae2") || modid.equals("appeng")) && path.contains("singularity");
            // Disks are matched loosely by substrings of the namespace and path, and anything
            // whose path mentions a singularity is excluded so it falls into the branch above.
            boolean isStorageDisk = (modid.contains("refined") || modid.contains("appeng") || modid.contains("ae2") || modid.contains("extradisks") || modid.contains("megacells")) &&
                    (path.contains("disk") || path.contains("cell") || path.contains("storage")) && !path.contains("singularity");

            if (!isSingularity && !isStorageDisk) continue;

            Vec3 attractDir = itemEntity.position().subtract(ie.position());
            double dist = attractDir.length();

            // Items still out of reach spiral inwards instead of being absorbed
            if (dist > 0.8) {
                // (-z, 0, x) is the horizontal perpendicular to the pull. Adding it at 0.04 beside
                // a 0.09 inward pull makes items orbit as they close in.
                Vec3 sideways = new Vec3(-attractDir.z, 0, attractDir.x).normalize().scale(0.04);
                Vec3 pullScale = attractDir.normalize().scale(0.09);
                Vec3 blendVel = pullScale.add(sideways);
                // The old velocity is damped to 40% before the new push is added. For example,
                // (0.2, 0, 0) becomes (0.08, 0, 0) plus the blend.
                ie.setDeltaMovement(ie.getDeltaMovement().scale(0.4).add(blendVel));
                // Marks the velocity as changed so the new motion is sent to clients.
                ie.hasImpulse = true;
                level.sendParticles(ParticleTypes.PORTAL, ie.getX(), ie.getY() + 0.2, ie.getZ(), 2, 0.02, 0.02, 0.02, 0.02);
                continue;
            }

            // A single-item copy is taken before the original stack shrinks, and it is this copy
            // whose contents are extracted.
            ItemStack consumedClone = otherStack.copy();
            consumedClone.setCount(1);
            String itemName = otherStack.getHoverName().getString();
            String splashLore = SPLASH_LORE[level.random.nextInt(SPLASH_LORE.length)];

            int totalAbsorbed = cellStorage.disksConsumed + cellStorage.singularitiesConsumed;
            // Pitch falls as the cell grows. With 0 absorptions, log10(1) = 0 gives 1.4. With 99,
            // log10(100) = 2 gives 0.5. From 128 absorptions on, the pitch stays at its 0.45
            // floor.
            float scalePower = (float) Math.log10(Math.max(1, totalAbsorbed + 1));
            float pitch = Math.max(0.45f, 1.4f - (scalePower * 0.45f));

            if (isSingularity) {
                otherStack.shrink(1);
                if (otherStack.isEmpty()) ie.discard(); else ie.setItem(otherStack);

                // The counter is read from the stack's tag and then copied into the record, so the
                // tag is its source.
                singularitiesConsumed++;
                cellStorage.singularitiesConsumed = singularitiesConsumed;
                // Nothing here ever clears the null protocol once the tenth singularity sets it.
                if (singularitiesConsumed >= 10) cellStorage.nullProtocol = true;
                storageData.setDirty();

                tag.putInt("SingularitiesConsumed", singularitiesConsumed);
                tag.putBoolean("NullProtocol", cellStorage.nullProtocol);
                if (!tag.contains("RecentLore") || level.random.nextBoolean()) tag.putString("RecentLore", splashLore);
                tag.putLong("LastAbsorbTime", level.getGameTime());

                // Every singularity from the tenth onward triggers the vortex effect, not only the
                // tenth.
                if (singularitiesConsumed >= 10) {
                    spawnVortexExplosion(level, itemEntity.position());
                    level.playSound(null, itemEntity.blockPosition(), SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 2.0f, 0.5f);
                    level.playSound(null, itemEntity.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.BLOCKS, 1.2f, 0.8f);
                } else {
                    level.sendParticles(ParticleTypes.END_ROD, itemEntity.getX(), itemEntity.getY() + 0.3, itemEntity.getZ(), 20, 0.2, 0.2, 0.2, 0.05);
                    level.playSound(null, itemEntity.blockPosition(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.BLOCKS, 1.2f, pitch);
                }
                syncStackToEntity(itemEntity, stack, cellStorage, tag, level);
                // Each absorption branch ends with a break. Items later in the list therefore get
                // no pull this tick and are handled on a later one.
                break;
            } else {
                // Disks above 2048k are destroyed without any gain until the null protocol is active
                if (isExceeding2048k(path) && !nullProtocolActive) {
                    // The disk is destroyed without extraction, without a bonus and without
                    // touching the tag or the record.
                    otherStack.shrink(1);
                    if (otherStack.isEmpty()) ie.discard(); else ie.setItem(otherStack);
                    level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, itemEntity.getX(), itemEntity.getY() + 0.3, itemEntity.getZ(), 40, 0.3, 0.3, 0.3, 0.05);
                    level.sendParticles(ParticleTypes.SMOKE, itemEntity.getX(), itemEntity.getY() + 0.3, itemEntity.getZ(), 30, 0.2, 0.2, 0.2, 0.05);
                    level.playSound(null, itemEntity.blockPosition(), SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.BLOCKS, 1.4f, 0.5f);
                    level.playSound(null, itemEntity.blockPosition(), SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), SoundSource.BLOCKS, 1.5f, 0.4f);
                    break;
                }

                // For example, a 64k RS2 disk adds 64000 items and 64 types.
                DiskBonus bonus = calculateDiskBonus(path);
                cellStorage.maxItems += bonus.itemBonus;
                // Types are capped at 32768, while item capacity is an uncapped long.
                cellStorage.maxTypes = Math.min(32768, cellStorage.maxTypes + bonus.typeBonus);
                cellStorage.disksConsumed++;

                // Contents are moved before the original stack is shrunk, and they are taken from
                // the single-item copy.
                extractContentsFromDisk(consumedClone, level, cellStorage);
                storageData.setDirty();

                otherStack.shrink(1);
                if (otherStack.isEmpty()) ie.discard(); else ie.setItem(otherStack);

                if (!tag.contains("RecentLore") || level.random.nextBoolean()) tag.putString("RecentLore", splashLore);
                tag.putString("LastAbsorbedDisk", itemName);
                tag.putLong("LastAddedCapacity", bonus.itemBonus);
                tag.putInt("LastAddedTypes", bonus.typeBonus);
                tag.putLong("LastAbsorbTime", level.getGameTime());
                // Writes the updated capacity and contents back to the entity before the effects
                // play.
                syncStackToEntity(itemEntity, stack, cellStorage, tag, level);

                level.sendParticles(ParticleTypes.FLASH, itemEntity.getX(), itemEntity.getY() + 0.3, itemEntity.getZ(), 2, 0.0, 0.0, 0.0, 0.0);
                level.sendParticles(ParticleTypes.SCULK_SOUL, itemEntity.getX(), itemEntity.getY() + 0.3, itemEntity.getZ(), 30, 0.3, 0.3, 0.3, 0.08);
                level.sendParticles(ParticleTypes.DRAGON_BREATH, itemEntity.getX(), itemEntity.getY() + 0.3, itemEntity.getZ(), 35, 0.2, 0.2, 0.2, 0.05);
                level.playSound(null, itemEntity.blockPosition(), SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.BLOCKS, 1.6f, pitch);
                level.playSound(null, itemEntity.blockPosition(), SoundEvents.RESPAWN_ANCHOR_SET_SPAWN, SoundSource.BLOCKS, 1.2f, pitch);
                break;
            }
        }
    }

    /**
     * Emits a flash and a burst of dragon breath, then a ring of 40 particles. With a count of 0,
     * each ring particle's offset acts as its direction of motion. For example, i = 10 gives an
     * angle of π/2, so it moves along +z at 0.35 scaled by the 0.2 speed.
     */
    private static void spawnVortexExplosion(ServerLevel level, Vec3 pos) {
        level.sendParticles(ParticleTypes.FLASH, pos.x, pos.y + 0.3, pos.z, 6, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.DRAGON_BREATH, pos.x, pos.y + 0.3, pos.z, 120, 0.5, 0.5, 0.5, 0.12);

        for (int i = 0; i < 40; i++) {
            double angle = ((double) i / 40) * 2 * Math.PI;
            double vx = Math.cos(angle) * 0.35;
            double vz = Math.sin(angle) * 0.35;
            level.sendParticles(ParticleTypes.DRAGON_BREATH, pos.x, pos.y + 0.3, pos.z, 0, vx, 0.05, vz, 0.2);
        }
    }

    /**
     * Copies the record's limits, counters and totals into the tag, adds the eight largest stored
     * entries, and puts a copy of the stack carrying the new custom data onto the entity. Keys
     * already in the tag that are not rewritten here are kept.
     */
    private static void syncStackToEntity(ItemEntity entity, ItemStack stack, SingularityStorageData.CellStorage cellStorage, CompoundTag tag, ServerLevel level) {
        tag.putLong("MaxItems", cellStorage.maxItems);
        tag.putInt("MaxTypes", cellStorage.maxTypes);
        tag.putInt("DisksConsumed", cellStorage.disksConsumed);
        tag.putInt("SingularitiesConsumed", cellStorage.singularitiesConsumed);
        // Written as true if either the flag or a count of ten or more holds, matching the test
        // used in onEntityTick.
        tag.putBoolean("NullProtocol", cellStorage.nullProtocol || cellStorage.singularitiesConsumed >= 10);
        tag.putLong("CurrentStored", cellStorage.getTotalItemCount());
        tag.putLong("CurrentStoredFluids", cellStorage.getTotalFluidAmount());
        tag.putInt("CurrentTypes", cellStorage.getTotalTypes());

        List<EntryWrapper> entryWrapperList = new ArrayList<>();
        for (Map.Entry<SingularityStorageData.ItemKey, Long> e : cellStorage.storedItems.entrySet()) {
            // Item rows carry a null fluid id, and fluid rows an empty stack. isFluid tells them
            // apart when the rows are written.
            entryWrapperList.add(new EntryWrapper(e.getKey().getStack(), null, e.getValue(), false));
        }
        for (Map.Entry<ResourceLocation, Long> e : cellStorage.storedFluids.entrySet()) {
            entryWrapperList.add(new EntryWrapper(ItemStack.EMPTY, e.getKey(), e.getValue(), true));
        }
        // Item counts and fluid amounts are sorted together as plain numbers, largest first.
        // List.sort is stable, so ties keep items ahead of fluids.
        entryWrapperList.sort(Comparator.comparingLong((EntryWrapper wrapper) -> wrapper.amount).reversed());

        ListTag topStacksList = new ListTag();
        // At most eight rows are written. An empty record yields an empty "TopStacks" list.
        int limit = Math.min(8, entryWrapperList.size());
        for (int i = 0; i < limit; i++) {
            EntryWrapper sw = entryWrapperList.get(i);
            CompoundTag stackTag = new CompoundTag();
            if (sw.isFluid) {
                stackTag.putString("id", sw.fluidId.toString());
            } else {
                stackTag.put("item", sw.stack.save(level.registryAccess()));
            }
            stackTag.putLong("amount", sw.amount);
            stackTag.putBoolean("fluid", sw.isFluid);
            topStacksList.add(stackTag);
        }
        tag.put("TopStacks", topStacksList);

        ItemStack updatedStack = stack.copy();
        updatedStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        entity.setItem(updatedStack);
    }

    /**
     * Tries the RS2 storage API and then the AE2 cell API on the same copy. Each is wrapped in its
     * own catch of Throwable, so a failure in one does not stop the other, and a failure partway
     * through leaves whatever was already moved.
     */
    private static void extractContentsFromDisk(ItemStack diskStack, ServerLevel level, SingularityStorageData.CellStorage cellStorage) {
        try {
            if (diskStack.getItem() instanceof StorageContainerItem sci) {
                sci.resolve(RefinedStorageApi.INSTANCE.getStorageRepository(level), diskStack).ifPresent(storage -> {
                    // Listing the entries into a new list first means the loop does not iterate
                    // the storage's own view while extracting from it.
                    var available = new ArrayList<>(storage.getAll());
                    for (var entry : available) {
                        long extractAmount = entry.amount();
                        if (extractAmount <= 0) continue;
                        storage.extract(entry.resource(), extractAmount, Action.EXECUTE, Actor.EMPTY);
                        // Only item and fluid resources are recorded. Fluids are keyed by their
                        // registry id.
                        if (entry.resource() instanceof ItemResource itemRes) {
                            cellStorage.addItem(itemRes.toItemStack(), extractAmount);
                        } else if (entry.resource() instanceof FluidResource fluidRes) {
                            cellStorage.addFluid(BuiltInRegistries.FLUID.getKey(fluidRes.fluid()), extractAmount);
                        }
                    }
                });
            }
        } catch (Throwable ignored) {}

        try {
            if (StorageCells.isCellHandled(diskStack)) {
                StorageCell cellInventory = StorageCells.getCellInventory(diskStack, null);
                if (cellInventory != null) {
                    KeyCounter available = new KeyCounter();
                    cellInventory.getAvailableStacks(available);
                    // Each key is credited with the amount reported by getAvailableStacks.
                    for (var entry : available) {
                        AEKey key = entry.getKey();
                        long extractAmount = entry.getLongValue();
                        if (extractAmount <= 0) continue;
                        cellInventory.extract(key, extractAmount, Actionable.MODULATE, IActionSource.empty());
                        if (key instanceof AEItemKey aeItemKey) {
                            cellStorage.addItem(aeItemKey.toStack(), extractAmount);
                        } else if (key instanceof AEFluidKey aeFluidKey) {
                            cellStorage.addFluid(BuiltInRegistries.FLUID.getKey(aeFluidKey.getFluid()), extractAmount);
                        }
                    }
                    // Commits the extractions to the cell's stored data.
                    cellInventory.persist();
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Tested by substrings of the item path. For example, a path with "4096k" is over the limit,
     * while one with "2048k" is not.
     */
    private static boolean isExceeding2048k(String path) {
        return path.contains("4096k") || path.contains("16384k") || path.contains("65536k") || 
               path.contains("262144k") || path.contains("1048576k") || path.contains("4m") || 
               path.contains("16m") || path.contains("64m") || path.contains("256m") || 
               path.contains("1048m") || path.contains("1048576b");
    }

    /**
     * The first match wins, so order matters. A "64k" path also contains "4k" and must be tested
     * before it, which gives 64000 rather than 4000. Paths matching nothing get 1000 items and 8
     * types.
     */
    private static DiskBonus calculateDiskBonus(String path) {
        if (path.contains("1048576k") || path.contains("1048576b") || path.contains("1048m")) return new DiskBonus(1048576000L, 10000);
        if (path.contains("262144k") || path.contains("256m")) return new DiskBonus(262144000L, 6500);
        if (path.contains("65536k") || path.contains("64m")) return new DiskBonus(65536000L, 4000);
        if (path.contains("16384k") || path.contains("16m")) return new DiskBonus(16384000L, 2500);
        if (path.contains("4096k") || path.contains("4m")) return new DiskBonus(4096000L, 1500);
        if (path.contains("2048k") || path.contains("2m")) return new DiskBonus(2048000L, 1000);
        if (path.contains("1024k") || path.contains("1048k") || path.contains("1m")) return new DiskBonus(1024000L, 1000);
        if (path.contains("256k")) return new DiskBonus(256000L, 128);
        if (path.contains("64k")) return new DiskBonus(64000L, 64);
        if (path.contains("16k")) return new DiskBonus(16000L, 64);
        if (path.contains("4k")) return new DiskBonus(4000L, 32);
        if (path.contains("1k")) return new DiskBonus(1000L, 16);
        return new DiskBonus(1000L, 8);
    }

    /**
     * Holds the item capacity and type count that one absorbed disk adds.
     */
    private static class DiskBonus {
        final long itemBonus;
        final int typeBonus;
        DiskBonus(long itemBonus, int typeBonus) { this.itemBonus = itemBonus; this.typeBonus = typeBonus; }
    }

    /**
     * One row of the "TopStacks" list, holding either an item stack or a fluid id together with
     * its amount.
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
}
