/*
 * Exposes a Refined Storage disc item to ME networks as a storage cell. Each call resolves the
 * disc's backing storage afresh through getRSStorage, so nothing is cached between calls. Insert
 * and extract turn ME item and fluid keys into RS resources, map the action mode, and call persist
 * after a real change so the host saves. Listing and status read the same resolved storage.
 */
package com.example.rs2ae2bridge;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.api.storage.StorageRepository;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Adapts Refined Storage 2 physical storage discs to ME StorageCell API.
 */
public final class RSDiskMEStorageAdapter implements StorageCell {
    /**
     * The disc item; storage resolves only when its item is a StorageContainerItem.
     */
    private final ItemStack diskStack;
    /**
     * When null, persist does nothing, so changes are not reported to any host.
     */
    @Nullable
    private final ISaveProvider host;

    public RSDiskMEStorageAdapter(ItemStack diskStack, @Nullable ISaveProvider host) {
        this.diskStack = diskStack;
        this.host = host;
    }

    /**
     * Empty when the stack is empty, no server is running, the overworld is missing, or the item
     * is not a StorageContainerItem. The repository always comes from the overworld, wherever the
     * cell is placed.
     */
    private Optional<SerializableStorage> getRSStorage() {
        if (diskStack.isEmpty()) {
            return Optional.empty();
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return Optional.empty();
        }

        // Get overworld and storage repository
        ServerLevel overworld = server.overworld();
        if (overworld == null) {
            return Optional.empty();
        }
        StorageRepository repository = RefinedStorageApi.INSTANCE.getStorageRepository(overworld);

        if (diskStack.getItem() instanceof StorageContainerItem storageItem) {
            return storageItem.resolve(repository, diskStack);
        }

        return Optional.empty();
    }

    /**
     * MODULATE becomes EXECUTE, and any other mode becomes SIMULATE.
     */
    private static Action convertAction(Actionable mode) {
        return mode == Actionable.MODULATE ? Action.EXECUTE : Action.SIMULATE;
    }

    /**
     * Every RS operation from this adapter therefore runs as Actor.EMPTY, whatever the source.
     */
    private static Actor getActor(IActionSource source) {
        // The ME action source is not mapped to an RS actor
        return Actor.EMPTY;
    }

    /**
     * Returns what RS actually accepted, which may be less than amount. Returns zero for a
     * non-positive amount, an unresolvable disc, or a key that is neither item nor fluid.
     */
    public long insert(AEKey key, long amount, Actionable mode, IActionSource source) {
        if (amount <= 0) {
            return 0;
        }

        Optional<SerializableStorage> storageOpt = getRSStorage();
        if (storageOpt.isEmpty()) {
            return 0;
        }
        SerializableStorage storage = storageOpt.get();

        // Map ME resources to RS resource keys
        ResourceKey resource = null;
        if (key instanceof AEItemKey itemKey) {
             // The count of 1 only builds the stack; the quantity sent to RS is amount.
             resource = ItemResource.ofItemStack(itemKey.toStack(1));
        } else if (key instanceof AEFluidKey fluidKey) {
             resource = new FluidResource(fluidKey.getFluid());
        }

        if (resource == null) {
            return 0;
        }

        long inserted = storage.insert(resource, amount, convertAction(mode), getActor(source));

        // Only a real, nonzero insert marks the host dirty; simulations and refusals do not.
        if (inserted > 0 && mode == Actionable.MODULATE) {
            persist();
        }

        return inserted;
    }

    @Override
    public long extract(AEKey key, long amount, Actionable mode, IActionSource source) {
        if (amount <= 0) {
            return 0;
        }

        Optional<SerializableStorage> storageOpt = getRSStorage();
        if (storageOpt.isEmpty()) {
            return 0;
        }
        SerializableStorage storage = storageOpt.get();

        // Same mapping as in insert, so a key listed by getAvailableStacks can be extracted again.
        ResourceKey resource = null;
        if (key instanceof AEItemKey itemKey) {
             resource = ItemResource.ofItemStack(itemKey.toStack(1));
        } else if (key instanceof AEFluidKey fluidKey) {
             resource = new FluidResource(fluidKey.getFluid());
        }

        if (resource == null) {
            return 0;
        }

        long extracted = storage.extract(resource, amount, convertAction(mode), getActor(source));

        // As in insert, only a real, nonzero extraction triggers a save.
        if (extracted > 0 && mode == Actionable.MODULATE) {
            persist();
        }

        return extracted;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        Optional<SerializableStorage> storageOpt = getRSStorage();
        if (storageOpt.isEmpty()) {
            return;
        }

        // Resources that are neither items nor fluids are skipped, so ME does not see them, though
        // getStored still counts them.
        for (ResourceAmount amount : storageOpt.get().getAll()) {
            if (amount.resource() instanceof ItemResource itemResource) {
                 out.add(AEItemKey.of(itemResource.toItemStack()), amount.amount());
            } else if (amount.resource() instanceof FluidResource fluidResource) {
                 out.add(AEFluidKey.of(fluidResource.fluid()), amount.amount());
            }
        }
    }

    public Component getDescription() {
        return diskStack.getHoverName();
    }

    public CellState getStatus() {
        Optional<SerializableStorage> storageOpt = getRSStorage();
        if (storageOpt.isEmpty()) {
            return CellState.ABSENT; // Disk not found
        }

        SerializableStorage storage = storageOpt.get();
        // Non-positive stored gives EMPTY. FULL needs capacity above zero and stored at least
        // capacity: with capacity 1000 and stored 1000 it is FULL, with stored 999 it is
        // NOT_EMPTY, and a capacity of 0 never reports FULL.
        if (storage.getStored() <= 0) {
            return CellState.EMPTY;
        } else if (((StorageContainerItem) diskStack.getItem()).getInfo(RefinedStorageApi.INSTANCE.getStorageRepository(ServerLifecycleHooks.getCurrentServer().overworld()), diskStack)
                .filter(info -> info.capacity() > 0 && info.stored() >= info.capacity()).isPresent()) {
            return CellState.FULL;
        } else {
            return CellState.NOT_EMPTY;
        }
    }

    /**
     * The cell draws no idle power.
     */
    public double getIdleDrain() {
        return 0;
    }

    @Override
    public void persist() {
        // Saving is left to the host's saveChanges.
        if (host != null) {
            host.saveChanges();
        }
    }
}
