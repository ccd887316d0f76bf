/*
 * Container menu for the network bridge: a 3×3 grid of filter slots, one upgrade slot, then the
 * player's 27 main and 9 hotbar slots, plus eight synced integers. The getters read those integers
 * by fixed index. clickMenuButton rewrites indices 5 to 7 when enough speed cards are present.
 * quickMoveStack shuttles stacks between the bridge slots and the player slots, relying on the
 * order in which the constructor adds them.
 */
package com.example.rs2ae2bridge;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class NetworkBridgeMenu extends AbstractContainerMenu {
    /**
     * Menu slots 0–8 are the filter slots and slot 9 is the upgrade slot, so BRIDGE_SLOTS (10) is
     * the first player slot index.
     */
    private static final int FILTER_SLOTS = 9;
    private static final int BRIDGE_SLOTS = FILTER_SLOTS + 1;
    private final ContainerData data;
    private final ContainerLevelAccess access;

    public NetworkBridgeMenu(int id, Inventory inv) {
        // Client-side constructor: empty local handlers and eight zeroed values, which
        // addDataSlots then fills from the server; ContainerLevelAccess.NULL gives no world
        // position to check.
        this(id, inv, new ItemStackHandler(1), new SimpleContainerData(8), new ItemStackHandler(FILTER_SLOTS), ContainerLevelAccess.NULL);
    }

    public NetworkBridgeMenu(int id, Inventory inv, ItemStackHandler upgrades, ContainerData data, ItemStackHandler filterItems, ContainerLevelAccess access) {
        super(ModRegistry.NETWORK_BRIDGE_MENU.get(), id);
        this.data = data;
        this.access = access;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                addSlot(new SlotItemHandler(filterItems, row * 3 + col, 78 + col * 18, 26 + row * 18));
            }
        }
        addSlot(new SlotItemHandler(upgrades, 0, 179, 26));
        // Main inventory indices 9–35 become menu slots 10–36, so the hotbar that follows starts
        // at menu slot 37.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inv, 9 + row * 9 + col, 28 + col * 18, 115 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inv, col, 28 + col * 18, 173));
        }
        // Registers all eight values for syncing: 0 energy, 1 max energy, 2 card count, 3 rate, 4
        // online flag, 5 filter mode, 6 routing mode, 7 scavenger flag.
        addDataSlots(data);
    }

    public int getEnergyStored() { return data.get(0); }
    public int getMaxEnergy() { return data.get(1); }
    public int getSpeedCardCount() { return data.get(2); }
    public int getCurrentRate() { return data.get(3); }
    public boolean isOnline() { return data.get(4) == 1; }
    public int getFilterMode() { return data.get(5); }
    public int getRoutingMode() { return data.get(6); }
    public boolean isTypeScavengerEnabled() { return data.get(7) == 1; }

    /**
     * Button 0 toggles filter mode and needs one card, button 1 cycles routing mode and needs two,
     * button 2 toggles the scavenger and needs three. Too few cards or an unknown id returns false
     * and changes nothing. From routing mode 2, a click gives (2+1)%3 = 0.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        int cards = getSpeedCardCount();
        switch (id) {
            case 0 -> {
                if (cards < 1) return false;
                data.set(5, getFilterMode() == 0 ? 1 : 0);
            }
            case 1 -> {
                if (cards < 2) return false;
                data.set(6, (getRoutingMode() + 1) % 3);
            }
            case 2 -> {
                if (cards < 3) return false;
                data.set(7, isTypeScavengerEnabled() ? 0 : 1);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /**
     * Bridge slots send to the player slots, filled from the end; player slots try the upgrade
     * slot first, then the filter slots. Returns EMPTY when nothing moved, otherwise a copy taken
     * before the move.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < BRIDGE_SLOTS) {
            if (!moveItemStackTo(stack, BRIDGE_SLOTS, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, FILTER_SLOTS, BRIDGE_SLOTS, false) && !moveItemStackTo(stack, 0, FILTER_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        // An emptied source slot is cleared; a partial move only marks it changed, because
        // moveItemStackTo shrank the stack in place.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        return original;
    }

    /**
     * Closes the menu once the player is out of range or the block at the access position is no
     * longer a network bridge.
     */
    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModRegistry.NETWORK_BRIDGE_BLOCK.get());
    }
}
