/*
 * Links an Applied Energistics 2 grid and a Refined Storage network through one block: the RS
 * network's storage is mounted into the ME grid as an MEStorage, and an optional scavenger moves
 * items from the ME side into RS. serverTick drives the bridge each tick: it creates the AE node,
 * joins the RS network, refills an operations budget, charges energy, recomputes online status and
 * asks AE to remount storage when that status changes. Speed cards in the single upgrade slot
 * unlock features in steps, from filtering at one card up to unrestricted extraction at four. A
 * thread-local guard stops re-entry while a transfer runs, and the same NBT keys serve both saving
 * and client sync.
 */
package com.example.rs2ae2bridge;

import appeng.api.config.Actionable;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.IStorageMounts;
import appeng.api.storage.IStorageProvider;
import appeng.api.storage.MEStorage;
import appeng.api.util.AECableType;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.energy.EnergyNetworkComponent;
import com.refinedmods.refinedstorage.api.network.node.NetworkNode;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.api.support.network.ConnectionSink;
import com.refinedmods.refinedstorage.common.api.support.network.InWorldNetworkNodeContainer;
import com.refinedmods.refinedstorage.common.api.support.network.NetworkNodeContainerProvider;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Acts as the AE2 in-world node host and storage provider, the RS node container provider and the
 * menu provider for the bridge screen, all backed by the fields below.
 */
public class NetworkBridgeBlockEntity extends BlockEntity implements IInWorldGridNodeHost, NetworkNodeContainerProvider, IStorageProvider, MenuProvider {
    /**
     * isOnline is the server's live status; clientSpeedCards and clientOnline only hold values
     * read from synced tags, as client-side fallbacks.
     */
    private boolean isOnline = false;
    private int clientSpeedCards = 0;
    private boolean clientOnline = false;
    /**
     * Guards the one-time RS initialize/update call in serverTick; it is not saved, so it runs
     * again after every load.
     */
    private boolean initialized = false;
    /**
     * Capacity of 10000 FE with at most 1000 FE received and 1000 FE extracted per call; each tick
     * draws 10 to 30 FE from it.
     */
    private final EnergyStorage energyStorage = new EnergyStorage(10000, 1000, 1000);

    /**
     * Single upgrade slot holding up to four speed cards; the card count read from it gates
     * filters, routing, the scavenger and extraction rights.
     */
    private final ItemStackHandler upgrades = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only the registry path is compared, so an item named speed_card or speed_upgrade
            // from any namespace is accepted.
            var itemName = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
            return itemName.equals("speed_card") || itemName.equals("speed_upgrade");
        }
        // The limit of 4 matches the cap in getSpeedCardCount and the highest case in
        // getOpsPerSecond.
        @Override
        public int getSlotLimit(int slot) { return 4; }
        @Override
        protected void onContentsChanged(int slot) { 
            setChanged(); 
            // Card count decides what the mounted storage exposes, so AE is asked to remount and
            // the client is resynced after each slot change.
            IStorageProvider.requestUpdate(mainNode);
            syncToClient();
        }
    };

    /**
     * Nine filter slots read by matchesFilter; any edit remounts the storage so the ME grid sees
     * the new view of the RS contents.
     */
    private final ItemStackHandler filterItems = new ItemStackHandler(9) {
        @Override
        protected void onContentsChanged(int slot) { 
            setChanged(); 
            IStorageProvider.requestUpdate(mainNode);
            syncToClient();
        }
    };

    /**
     * filterMode 0 lets only matching items through, 1 blocks matching items; routingMode 1 mounts
     * at priority 1000 and, with two or more cards, blocks extraction, while 2 mounts at -1000,
     * blocks insertion with two or more cards and disables the scavenger.
     */
    private int filterMode = 0;
    private int routingMode = 0;
    private boolean typeScavenger = false;
    /**
     * Counts ticks toward the scavenger's 10-tick interval; it only advances while the scavenger
     * is allowed to run.
     */
    private int scavengerTickCounter = 0;
    /**
     * Fractional budget of scavenger transfers; each moved item type costs 1.0 and the refill in
     * serverTick adds opsPerSecond/20 per tick.
     */
    private double availableOps = 4.0;

    /**
     * Exposes eight ints to the menu by index: energy, capacity, cards, item rate, online flag,
     * filter mode, routing mode and scavenger flag.
     */
    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored();
                case 1 -> energyStorage.getMaxEnergyStored();
                case 2 -> getSpeedCardCount();
                case 3 -> getItemsPerSecondLimit();
                case 4 -> isOnline ? 1 : 0;
                case 5 -> filterMode;
                case 6 -> routingMode;
                case 7 -> typeScavenger ? 1 : 0;
                default -> 0;
            };
        }
        @Override
        public void set(int index, int value) {
            switch (index) {
                case 5 -> filterMode = value;
                case 6 -> routingMode = value;
                case 7 -> typeScavenger = value == 1;
            }
            // Any set call, including one for a read-only index that the switch ignores, still
            // marks the block dirty, remounts storage and resyncs.
            setChanged();
            IStorageProvider.requestUpdate(mainNode);
            syncToClient();
        }
        @Override
        public int getCount() { return 8; }
    };

    /**
     * Action source with no player, machine or context, used when the scavenger moves items within
     * the ME grid.
     */
    private final IActionSource bridgeActionSource = new IActionSource() {
        @Override public <T> Optional<T> context(Class<T> context) { return Optional.empty(); }
        @Override public Optional<IActionHost> machine() { return Optional.empty(); }
        @Override public Optional<Player> player() { return Optional.empty(); }
    };

    // Stops the bridge from recursing into itself while a transfer between the networks is running
    private static final ThreadLocal<Boolean> REENTRANCY_GUARD = ThreadLocal.withInitial(() -> false);

    /**
     * Single adapter instance that mountInventories hands to AE whenever the bridge is online.
     */
    private final RS2MEStorage rs2MeStorage = new RS2MEStorage();

    /**
     * Connects on all six sides and registers this block entity as an IStorageProvider so AE calls
     * mountInventories; the node is only created later by createNodeIfNeeded during a server tick.
     */
    private final IManagedGridNode mainNode = GridHelper.createManagedNode(this, new IGridNodeListener<NetworkBridgeBlockEntity>() {
        public void onSaveChanges(NetworkBridgeBlockEntity owner, IGridNode node) { owner.setChanged(); }
    })
    .setVisualRepresentation(ModRegistry.NETWORK_BRIDGE_ITEM.get())
    .setInWorldNode(true)
    .setExposedOnSides(EnumSet.allOf(Direction.class))
    .addService(IStorageProvider.class, this);

    /**
     * Keeps just the network reference that RS assigns; getRS2Storage and isRs2NetworkActive read
     * it and treat null as not connected.
     */
    private final NetworkNode rs2Node = new NetworkNode() {
        private Network network;
        @Override public Network getNetwork() { return network; }
        @Override public void setNetwork(Network network) { this.network = network; }
    };

    /**
     * Presents the bridge to RS as one in-world container; incoming connections are accepted from
     * every side and outgoing ones are tried toward all six neighbours.
     */
    private final InWorldNetworkNodeContainer rs2Container = new InWorldNetworkNodeContainer() {
        @Override public BlockState getBlockState() { return NetworkBridgeBlockEntity.this.getBlockState(); }
        @Override public boolean isRemoved() { return NetworkBridgeBlockEntity.this.isRemoved(); }
        // Reads level without a check, so this needs the block entity to be placed in a level.
        @Override public GlobalPos getPosition() { return GlobalPos.of(NetworkBridgeBlockEntity.this.level.dimension(), NetworkBridgeBlockEntity.this.worldPosition); }
        @Override public BlockPos getLocalPosition() { return NetworkBridgeBlockEntity.this.worldPosition; }
        @Override public String getName() { return "network_bridge"; }
        @Override public NetworkNode getNode() { return NetworkBridgeBlockEntity.this.rs2Node; }
        @Override public boolean canAcceptIncomingConnection(Direction direction, BlockState neighborState) { return true; }
        @Override public void addOutgoingConnections(ConnectionSink consumer) {
            for (Direction d : Direction.values()) {
                consumer.tryConnectInSameDimension(NetworkBridgeBlockEntity.this.worldPosition.relative(d), d.getOpposite());
            }
        }
    };

    public NetworkBridgeBlockEntity(BlockPos pos, BlockState blockState) { super(ModRegistry.NETWORK_BRIDGE_BE.get(), pos, blockState); }
    public boolean canBuild(ServerPlayer player) { return true; }
    /**
     * Always exactly one container; addContainer below ignores additions.
     */
    public Set<InWorldNetworkNodeContainer> getContainers() { return Collections.singleton(rs2Container); }
    public void addContainer(InWorldNetworkNodeContainer container) {}

    /**
     * On the client the slot contents win when present, otherwise the count from the last synced
     * tag is used, since the slot may be empty on the client; the server reads the slot only.
     */
    public int getSpeedCardCount() {
        if (level != null && level.isClientSide()) {
            ItemStack stack = upgrades.getStackInSlot(0);
            if (!stack.isEmpty()) {
                return Math.min(4, stack.getCount());
            }
            return clientSpeedCards;
        }
        ItemStack stack = upgrades.getStackInSlot(0);
        if (stack.isEmpty()) return 0;
        return Math.min(4, stack.getCount());
    }
    
    /**
     * Maps card count to transfer operations per second: 0 gives 1, 1 gives 4, 2 gives 8, 3 gives
     * 16 and 4 gives 32.
     */
    public int getOpsPerSecond() {
        int cards = getSpeedCardCount();
        return switch (cards) {
            case 1 -> 4;
            case 2 -> 8;
            case 3 -> 16;
            case 4 -> 32;
            default -> 1;
        };
    }

    /**
     * Sixteen items per operation, so three cards give 16 ops and a displayed limit of 256 items
     * per second.
     */
    public int getItemsPerSecondLimit() {
        return getOpsPerSecond() * 16;
    }

    /** True while the bridge is online and has 4 speed cards installed. */
    public boolean isTier4AutocraftingActive() {
        return isBridgeOnline() && getSpeedCardCount() >= 4;
    }

    /**
     * Flag 3 notifies neighbours and sends the block to clients, which then receive the packet
     * from getUpdatePacket; on the client this does nothing.
     */
    public void syncToClient() {
        if (level != null && !level.isClientSide()) {
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Example with filterMode 0 and only iron in the slots: iron passes and gold fails; with
     * filterMode 1 iron fails and gold passes. With all slots empty, or with no speed card, every
     * stack passes.
     */
    public boolean matchesFilter(ItemStack stack) {
        if (stack.isEmpty()) return true;
        // At least one speed card is required for filter functionality
        if (getSpeedCardCount() < 1) return true;
        
        boolean hasFilter = false;
        for (int i = 0; i < 9; i++) {
            ItemStack filter = filterItems.getStackInSlot(i);
            if (!filter.isEmpty()) {
                hasFilter = true;
                // Components must match too, so a filter of a renamed or enchanted item only
                // matches stacks with the same components.
                if (ItemStack.isSameItemSameComponents(filter, stack)) {
                    return filterMode == 0;
                }
            }
        }
        // Reached only when nothing matched: with no filters set everything passes, otherwise only
        // the blocking mode lets the stack through.
        return !hasFilter || filterMode == 1;
    }

    /**
     * Classifies storage cells by registry names: inside the listed namespaces any path containing
     * cell, disk or storage_drive counts, elsewhere only singularity_disk or infinity_cell paths
     * do. Such items are never inserted into RS or moved by the scavenger.
     */
    public static boolean isStrictStorageCell(ItemStack stack) {
        if (stack.isEmpty()) return false;
        var itemKey = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String path = itemKey.getPath().toLowerCase(Locale.ROOT);
        String namespace = itemKey.getNamespace().toLowerCase(Locale.ROOT);
        
        boolean isAe2Ecosystem = namespace.contains("ae2") || namespace.contains("appeng") || 
                                 namespace.contains("refinedstorage") || namespace.contains("extendedae") || 
                                 namespace.contains("megacells") || namespace.contains("ae2things");
                                 
        if (isAe2Ecosystem) {
            return path.contains("cell") || path.contains("disk") || path.contains("storage_drive");
        }
        
        return path.contains("singularity_disk") || path.contains("infinity_cell"); 
    }

    /**
     * Runs every server tick but only calls create while the node is not ready, so the node is
     * built once per lifetime.
     */
    private synchronized void createNodeIfNeeded() {
        if (level instanceof ServerLevel sl && !mainNode.isReady()) {
            mainNode.create(sl, worldPosition);
        }
    }

    /**
     * Nothing is set up on load; node creation and RS joining wait for the first server tick, when
     * the level is a ServerLevel.
     */
    @Override public void onLoad() { 
        super.onLoad(); 
    }
    @Override public void clearRemoved() { super.clearRemoved(); }
    /**
     * Destroys the AE node and, on the server, calls remove(level) from the RS provider interface,
     * pairing with the initialize/update done in serverTick.
     */
    @Override public void setRemoved() { 
        super.setRemoved(); 
        mainNode.destroy(); 
        if (level != null && !level.isClientSide()) remove(level);
    }
    /**
     * Same teardown as removal, so an unloaded chunk leaves both networks until its first tick
     * after reloading.
     */
    @Override public void onChunkUnloaded() { 
        super.onChunkUnloaded(); 
        mainNode.destroy(); 
        if (level != null && !level.isClientSide()) remove(level);
    }

    /**
     * Every side returns the same node, which is null until createNodeIfNeeded has run.
     */
    @Override public IGridNode getGridNode(Direction direction) { return mainNode.getNode(); }
    @Override public AECableType getCableConnectionType(Direction direction) { return AECableType.SMART; }
    @Override public CompoundTag getGridNodeSecurity() { return new CompoundTag(); }

    /**
     * AE calls this after each requestUpdate; an offline bridge mounts nothing, so RS contents
     * vanish from the ME grid until it comes back online.
     */
    @Override 
    public void mountInventories(IStorageMounts storageMounts) { 
        if (isBridgeOnline()) {
            int priority = routingMode == 1 ? 1000 : (routingMode == 2 ? -1000 : 0);
            storageMounts.mount(rs2MeStorage, priority);
        }
    }

    @Override public Component getDisplayName() { return Component.literal("Quantum Network Bridge"); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return new NetworkBridgeMenu(id, inv, upgrades, dataAccess, filterItems, ContainerLevelAccess.create(level, worldPosition)); }

    public IEnergyStorage getEnergyStorage() { return energyStorage; }
    public ItemStackHandler getUpgrades() { return upgrades; }
    public ItemStackHandler getFilterItems() { return filterItems; }
    public ContainerData getDataAccess() { return dataAccess; }
    
    /**
     * On the client the ONLINE block state property is preferred, as it arrives with block
     * updates, with the synced flag as a fallback for states lacking that property.
     */
    public boolean isBridgeOnline() { 
        if (level != null && level.isClientSide()) {
            BlockState state = level.getBlockState(worldPosition);
            if (state.hasProperty(NetworkBridgeBlock.ONLINE)) return state.getValue(NetworkBridgeBlock.ONLINE);
            return clientOnline;
        }
        return isOnline; 
    }

    /**
     * Counts the RS network as active only when its energy component has a positive stored amount;
     * a missing network or any thrown error means inactive.
     */
    private boolean isRs2NetworkActive() {
        Network network = rs2Node.getNetwork();
        if (network == null) return false;
        try {
            EnergyNetworkComponent energyComponent = network.getComponent(EnergyNetworkComponent.class);
            return energyComponent != null && energyComponent.getStored() > 0;
        } catch (Throwable t) { return false; }
    }

    /**
     * Order matters here: the node and RS link come first, then the ops budget, energy charge and
     * online status, then the scavenger, and last the block state and client sync.
     */
    public void serverTick() {
        if (level == null || level.isClientSide()) return;
        createNodeIfNeeded();

        // initialize and update come from the RS container provider interface; the empty callback
        // means nothing else runs once initialization completes.
        if (!initialized) {
            initialize(level, () -> {});
            update(level);
            initialized = true;
        }

        // While no RS network is assigned, joining is retried once every 20 ticks, about once per
        // second.
        if (rs2Node.getNetwork() == null && level.getGameTime() % 20 == 0) {
            update(level);
        }

        // With no cards the budget grows 0.05 per tick up to 4; with four cards it grows 1.6 per
        // tick up to 32.
        int opsPerSecond = getOpsPerSecond();
        // Ops refill every tick, capped at the higher of 4 and the per-second rate
        availableOps = Math.min(Math.max(4, opsPerSecond), availableOps + (opsPerSecond / 20.0));

        int cardCount = getSpeedCardCount();
        // Per-tick energy cost: 10 FE with no cards rising by 5 per card, so four cards cost 30
        // FE.
        int cost = 10 + (cardCount * 5); 
        boolean hasEnergy = this.energyStorage.getEnergyStored() >= cost;

        // Energy is only drawn when the full cost is stored; with less stored nothing is taken and
        // hasEnergy stays false.
        if (hasEnergy) {
            this.energyStorage.extractEnergy(cost, false);
        }

        boolean isRS2On = isRs2NetworkActive();
        boolean isAE2On = false;
        IGridNode meNode = mainNode.getNode();
        if (meNode != null) {
            try {
                IGrid grid = meNode.getGrid();
                // AE counts as on only when its grid reports power and a positive stored amount;
                // lookup failures leave it off.
                if (grid != null && grid.getEnergyService() != null) {
                    IEnergyService energy = grid.getEnergyService();
                    isAE2On = energy.isNetworkPowered() && energy.getStoredPower() > 0;
                }
            } catch (Throwable ignored) {}
        }

        // Any one of the three sources keeps the bridge online, so a drained internal buffer does
        // not take it offline while either network has power.
        boolean newOnlineStatus = hasEnergy || isRS2On || isAE2On;
        if (this.isOnline != newOnlineStatus) {
            this.isOnline = newOnlineStatus;
            // A status change makes AE call mountInventories again, which mounts or drops the RS
            // storage.
            IStorageProvider.requestUpdate(mainNode);
        }

        // The scavenger needs the bridge online, the toggle on and at least three cards; it runs
        // every tenth tick with the guard set, so the mounted RS storage adds nothing to the ME
        // listing and cannot take part in the transfer.
        if (this.isOnline && typeScavenger && cardCount >= 3) {
            scavengerTickCounter++;
            if (scavengerTickCounter >= 10) {
                scavengerTickCounter = 0;
                REENTRANCY_GUARD.set(true);
                try { runTypeScavenger(); } finally { REENTRANCY_GUARD.set(false); }
            }
        }

        // Keeps the ONLINE block state property equal to isOnline; the cached state is updated
        // too, so later getBlockState calls in this tick see the new value.
        BlockState state = getBlockState();
        if (state.hasProperty(NetworkBridgeBlock.ONLINE)) {
            boolean blockOnline = state.getValue(NetworkBridgeBlock.ONLINE);
            if (blockOnline != isOnline) {
                BlockState newState = state.setValue(NetworkBridgeBlock.ONLINE, isOnline);
                level.setBlock(worldPosition, newState, 3);
                setBlockState(newState);
                syncToClient();
            }
        }

        // Besides change-driven syncs, a full resync is sent every 20 ticks so the menu values
        // stay fresh.
        if (level.getGameTime() % 20 == 0) syncToClient();
    }

    /**
     * Moves items from the ME grid into RS when they are unstackable or stored in small counts,
     * spending one op and 5 FE per moved type. With 4 ops available at most four types move per
     * run, at most 16 of each.
     */
    private void runTypeScavenger() {
        if (!isOnline || !typeScavenger || routingMode == 2 || availableOps < 1.0) return;

        MEStorage meInventory = getAE2Inventory();
        StorageNetworkComponent rs2Storage = getRS2Storage();
        if (meInventory == null || rs2Storage == null) return;

        KeyCounter counter = new KeyCounter();
        // The guard set by serverTick keeps the bridge's own RS mount out of this snapshot, so
        // only ME-side items are listed.
        meInventory.getAvailableStacks(counter);

        for (var entry : counter) {
            AEKey key = entry.getKey();
            long amount = entry.getLongValue();
            
            if (amount <= 0L) continue;
            if (key instanceof AEItemKey itemKey) {
                ItemStack stack = itemKey.toStack();
                // Storage cells and filtered-out items are left in the ME grid.
                if (isStrictStorageCell(stack)) continue;
                if (!matchesFilter(stack)) continue;

                // Example: a sword (max stack 1) moves whatever the count; cobblestone moves only
                // when 5 or fewer are stored, so 3 move and 6 are skipped.
                boolean isUnit = stack.getMaxStackSize() == 1;
                boolean isSmallBulk = stack.getMaxStackSize() > 1 && amount <= 5L;

                if (isUnit || isSmallBulk) {
                    // The ME extract happens first for real; whatever RS then refuses is inserted
                    // back into the ME grid so nothing is lost.
                    long extracted = meInventory.extract(key, Math.min(amount, 16L), Actionable.MODULATE, bridgeActionSource);
                    if (extracted > 0) {
                        long inserted = rs2Storage.insert(toResourceKey(key), extracted, Action.EXECUTE, Actor.EMPTY);
                        long leftover = extracted - inserted;
                        if (leftover > 0) {
                            meInventory.insert(key, leftover, Actionable.MODULATE, bridgeActionSource);
                        }
                        // The op is charged once items were extracted, even if RS accepted none of
                        // them and all went back to the ME grid.
                        availableOps = Math.max(0.0, availableOps - 1.0);
                        this.energyStorage.extractEnergy(5, false);
                        IStorageProvider.requestUpdate(mainNode);
                        // Stops the loop as soon as the budget can no longer pay for another type.
                        if (availableOps < 1.0) break; 
                    }
                }
            }
        }
    }

    /**
     * Null when the bridge is not part of an RS network; every caller checks for that.
     */
    StorageNetworkComponent getRS2Storage() {
        Network network = rs2Node.getNetwork();
        return network != null ? network.getComponent(StorageNetworkComponent.class) : null;
    }

    /**
     * Null when there is no AE node, grid or storage service, and any error while looking them up
     * is also turned into null.
     */
    MEStorage getAE2Inventory() {
        if (mainNode.getNode() == null) return null;
        try {
            IGrid grid = mainNode.getNode().getGrid();
            if (grid == null || grid.getStorageService() == null) return null;
            return grid.getStorageService().getInventory();
        } catch (Throwable t) { return null; }
    }

    /**
     * Only items and fluids convert; other key types give null, which callers skip or reject.
     */
    public static AEKey toAEKey(ResourceKey resourceKey) {
        if (resourceKey instanceof ItemResource itemResource) return AEItemKey.of(itemResource.toItemStack());
        if (resourceKey instanceof FluidResource fluidResource) return AEFluidKey.of(fluidResource.fluid());
        return null;
    }

    public static ResourceKey toResourceKey(AEKey aeKey) {
        if (aeKey instanceof AEItemKey itemKey) return ItemResource.ofItemStack(itemKey.toStack());
        if (aeKey instanceof AEFluidKey fluidKey) return new FluidResource(fluidKey.getFluid());
        return null;
    }

    /**
     * SpeedCards is saved alongside the slot contents so the client has a card count even when its
     * copy of the slot is empty.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Upgrades", upgrades.serializeNBT(registries));
        tag.put("FilterItems", filterItems.serializeNBT(registries));
        tag.putInt("Energy", energyStorage.getEnergyStored());
        tag.putInt("FilterMode", filterMode);
        tag.putInt("RoutingMode", routingMode);
        tag.putBoolean("TypeScavenger", typeScavenger);
        tag.putBoolean("IsOnline", isOnline);
        tag.putInt("SpeedCards", getSpeedCardCount());
    }

    /**
     * Used both for disk loads and for client sync packets, so every key is optional and missing
     * keys keep current values.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Upgrades")) upgrades.deserializeNBT(registries, tag.getCompound("Upgrades"));
        if (tag.contains("FilterItems")) filterItems.deserializeNBT(registries, tag.getCompound("FilterItems"));
        if (tag.contains("Energy")) {
            int energy = tag.getInt("Energy");
            // Sets the stored energy directly, bypassing the extract/receive rate limits
            energyStorage.deserializeNBT(registries, IntTag.valueOf(energy));
        }
        if (tag.contains("FilterMode")) filterMode = tag.getInt("FilterMode");
        if (tag.contains("RoutingMode")) routingMode = tag.getInt("RoutingMode");
        if (tag.contains("TypeScavenger")) typeScavenger = tag.getBoolean("TypeScavenger");
        if (tag.contains("IsOnline")) {
            this.isOnline = tag.getBoolean("IsOnline");
            // Mirrors the flag into clientOnline for isBridgeOnline's client fallback.
            this.clientOnline = this.isOnline; 
        }
        if (tag.contains("SpeedCards")) {
            this.clientSpeedCards = tag.getInt("SpeedCards");
        }
    }

    /**
     * Writes the same keys as saveAdditional, so the client can apply it with loadAdditional
     * unchanged.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        tag.put("Upgrades", upgrades.serializeNBT(registries));
        tag.put("FilterItems", filterItems.serializeNBT(registries));
        tag.putInt("Energy", energyStorage.getEnergyStored());
        tag.putInt("FilterMode", filterMode);
        tag.putInt("RoutingMode", routingMode);
        tag.putBoolean("TypeScavenger", typeScavenger);
        tag.putBoolean("IsOnline", isOnline);
        tag.putInt("SpeedCards", getSpeedCardCount());
        return tag;
    }

    /**
     * The packet carries the tag from getUpdateTag; onDataPacket below reads it back.
     */
    @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider lookup) {
        CompoundTag tag = pkt.getTag();
        // Client packets are applied through loadAdditional, which also sets the client fallback
        // fields.
        if (tag != null) loadAdditional(tag, lookup);
    }
    @Override public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider lookup) { if (tag != null) loadAdditional(tag, lookup); }
    /**
     * Extends the render bounds two blocks beyond the block on every side.
     */
    public AABB getRenderBoundingBox() { return new AABB(worldPosition).inflate(2.0); }

    /**
     * The default instance exposes class names, which is all the two call-stack checks below read.
     */
    private static final StackWalker STACK_WALKER =
            StackWalker.getInstance();

    // Guesses from the call stack whether a request comes from crafting or automation rather than a terminal
    private static boolean isCraftingOrAutomationCall() {
        // Scans the first 64 frames; a frame whose class name contains menu, screen or terminal
        // only fails to match itself, so any other frame naming crafting, export, automation,
        // pattern, cpu, assembler or provider still yields true.
        try {
            return STACK_WALKER.walk(frames -> frames
                    .limit(64)
                    .anyMatch(frame -> {
                        String className = frame.getClassName().toLowerCase(Locale.ROOT);
                        if (className.contains("menu") || className.contains("screen") || className.contains("terminal")) {
                            return false;
                        }
                        return className.contains("crafting") ||
                                className.contains("export") ||
                                className.contains("automation") ||
                                className.contains("pattern") ||
                                className.contains("cpu") ||
                                className.contains("assembler") ||
                                className.contains("provider");
                    }));
        } catch (Exception e) { return false; }
    }

    /**
     * Narrower check used to hide RS contents from crafting planning; same 64-frame scan, matching
     * only calculation, simulation and crafting-tree class names.
     */
    private static boolean isCraftingCalculationCall() {
        try {
            return STACK_WALKER.walk(frames -> frames
                    .limit(64)
                    .anyMatch(frame -> {
                        String className = frame.getClassName().toLowerCase(Locale.ROOT);
                        if (className.contains("menu") || className.contains("screen") || className.contains("terminal")) {
                            return false;
                        }
                        return className.contains("craftingcalculation") ||
                                className.contains("craftingsimulation") ||
                                className.contains("simulationstate") ||
                                className.contains("craftingtree");
                    }));
        } catch (Exception e) { return false; }
    }

    /**
     * Adapter that lets the ME grid insert into, extract from and list the RS network's storage,
     * checking the guard, online state, routing mode, card count and filters before forwarding to
     * RS with an empty actor.
     */
    private class RS2MEStorage implements MEStorage {
        @Override public Component getDescription() { return Component.literal("Refined Storage Network"); }
        @Override
        public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
            // Zero or negative amounts and calls made during a bridge transfer are refused with 0.
            if (amount <= 0 || REENTRANCY_GUARD.get()) return 0;
            if (!isBridgeOnline()) return 0;
            // With two or more cards, routing mode 2 makes the storage refuse insertion from the
            // ME side.
            if (getSpeedCardCount() >= 2 && routingMode == 2) return 0;

            if (what instanceof AEItemKey itemKey) {
                ItemStack s = itemKey.toStack();
                // Item checks: storage cells are never pushed into RS, and the filter applies as
                // in the scavenger.
                if (isStrictStorageCell(s)) return 0;
                if (!matchesFilter(s)) return 0;
            }

            StorageNetworkComponent storage = getRS2Storage();
            if (storage == null) return 0;
            ResourceKey rsKey = toResourceKey(what);
            if (rsKey == null) return 0;
            // A simulated insert is forwarded as a simulation without setting the guard; a real
            // one sets the guard while RS inserts, so calls back into this storage return 0.
            if (mode == Actionable.SIMULATE) return storage.insert(rsKey, amount, Action.SIMULATE, Actor.EMPTY);
            REENTRANCY_GUARD.set(true);
            try { return storage.insert(rsKey, amount, Action.EXECUTE, Actor.EMPTY); } finally { REENTRANCY_GUARD.set(false); }
        }

        @Override
        public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
            if (amount <= 0 || REENTRANCY_GUARD.get()) return 0;
            if (!isBridgeOnline()) return 0;
            // With two or more cards, routing mode 1 makes the storage refuse extraction.
            if (getSpeedCardCount() >= 2 && routingMode == 1) return 0;

            // Below 4 speed cards, only player requests that don't come through crafting or automation may extract.
            if (getSpeedCardCount() < 4) {
                boolean isAutomation = isCraftingOrAutomationCall();
                // Example with two cards: a terminal request carrying a player and no crafting
                // frames on the stack may extract; an export with no player, or any request with a
                // null source, gets 0.
                boolean isPlayerRequest = source != null && source.player().isPresent() && !isAutomation;

                if (!isPlayerRequest) {
                    return 0;
                }
            }

            if (what instanceof AEItemKey itemKey) {
                ItemStack s = itemKey.toStack();
                // The filter is checked on extraction too, but storage cells can still be pulled
                // out of RS.
                if (!matchesFilter(s)) return 0;
            }

            StorageNetworkComponent storage = getRS2Storage();
            if (storage == null) return 0;
            ResourceKey rsKey = toResourceKey(what);
            if (rsKey == null) return 0;
            if (mode == Actionable.SIMULATE) return storage.extract(rsKey, amount, Action.SIMULATE, Actor.EMPTY);
            REENTRANCY_GUARD.set(true);
            try { return storage.extract(rsKey, amount, Action.EXECUTE, Actor.EMPTY); } finally { REENTRANCY_GUARD.set(false); }
        }

        @Override
        public void getAvailableStacks(KeyCounter out) {
            // Listing is skipped during a transfer, while offline, or under routing mode 1 with
            // two or more cards.
            if (REENTRANCY_GUARD.get()) return;
            if (!isBridgeOnline()) return;
            if (getSpeedCardCount() >= 2 && routingMode == 1) return;

            // Below four cards, crafting calculations see none of the RS contents, so AE does not
            // plan recipes around them.
            if (getSpeedCardCount() < 4 && isCraftingCalculationCall()) return;

            // The guard stays set for the whole listing and is cleared in finally, even on the
            // early return when RS storage is missing.
            REENTRANCY_GUARD.set(true);
            try {
                StorageNetworkComponent storage = getRS2Storage();
                if (storage == null) return;
                // Items pass through the filter before being listed; entries that are null or have
                // no positive amount are skipped.
                for (var entry : storage.getAll()) {
                    if (entry == null || entry.amount() <= 0) continue;
                    ResourceKey rsKey = entry.resource();
                    if (rsKey instanceof ItemResource itemResource) {
                        ItemStack stack = itemResource.toItemStack();
                        if (!matchesFilter(stack)) continue;
                        AEKey aeKey = toAEKey(rsKey);
                        if (aeKey != null) out.add(aeKey, entry.amount());
                    } else if (rsKey instanceof FluidResource) {
                        AEKey aeKey = toAEKey(rsKey);
                        if (aeKey != null) out.add(aeKey, entry.amount());
                    }
                }
            }
            finally {
                REENTRANCY_GUARD.set(false);
            }
        }
    }
}
