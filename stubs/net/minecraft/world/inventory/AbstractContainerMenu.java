// Stand-in for Minecraft's AbstractContainerMenu: slots and data slots of an open menu, synced by broadcastChanges.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    @Nullable
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(null);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        remoteData.add(null);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) { for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i)); }
    public Slot getSlot(int index) { return slots.get(index); }
    public void setData(int id, int value) { dataSlots.get(id).set(value); }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        // The last-sent values are cleared so that the next broadcastChanges resends every slot
        // and data value, while Minecraft's setSynchronizer sends it all at once.
        for (int i = 0; i < lastSlots.size(); i++) lastSlots.set(i, null);
        for (int i = 0; i < remoteData.size(); i++) remoteData.set(i, null);
    }

    /**
     * Only slots and data slots reach the synchronizer here, while Minecraft also syncs the
     * carried item and notifies slot listeners.
     */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            ItemStack last = lastSlots.get(i);
            if (last == null || !ItemStack.matches(last, current)) {
                lastSlots.set(i, current.copy());
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, current.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).get();
            Integer remote = remoteData.get(i);
            if (remote == null || remote != value) {
                remoteData.set(i, value);
                if (synchronizer != null) synchronizer.sendDataChange(this, i, value);
            }
        }
    }

    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && player.canInteractWithBlock(pos, 4.0), true);
    }

    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1) {
            for (int n = 0; n < endIndex - startIndex && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverseDirection ? endIndex - 1 - n : startIndex + n);
                ItemStack existing = slot.getItem();
                if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(stack, existing)) {
                    int max = slot.getMaxStackSize(existing);
                    int move = Math.min(stack.getCount(), max - existing.getCount());
                    if (move > 0) {
                        stack.shrink(move);
                        existing.grow(move);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < endIndex - startIndex && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverseDirection ? endIndex - 1 - n : startIndex + n);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
