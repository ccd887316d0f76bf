// Stand-in for AE2's BasicCellInventory: an item cell's keys and amounts, kept in the cell stack's custom data.
package appeng.me.cells;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;
import appeng.items.storage.BasicStorageCell;
import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import org.jetbrains.annotations.Nullable;

public class BasicCellInventory implements StorageCell {
    private static final String KEYS = "ae2:cell_keys";
    private static final int ITEMS_PER_BYTE = 8;

    private final BasicStorageCell cell;
    private final ItemStack stack;
    @Nullable
    private final ISaveProvider host;
    private final Object2LongLinkedOpenHashMap<AEItemKey> stored = new Object2LongLinkedOpenHashMap<>();

    BasicCellInventory(BasicStorageCell cell, ItemStack stack, @Nullable ISaveProvider host) {
        this.cell = cell;
        this.stack = stack;
        this.host = host;
        ListTag list = customTag().getList(KEYS, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            AEItemKey key = AEItemKey.of(ItemStack.parseOptional(RegistryAccess.EMPTY, entry.getCompound("item")));
            if (key != null) {
                stored.addTo(key, entry.getLong("amount"));
            }
        }
    }

    private CompoundTag customTag() {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private long storedCount() {
        long sum = 0;
        for (long amount : stored.values()) {
            sum += amount;
        }
        return sum;
    }

    private long room(int types) {
        return ((long) cell.getBytes() - (long) types * cell.getBytesPerType()) * ITEMS_PER_BYTE - storedCount();
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (!(what instanceof AEItemKey key) || amount <= 0) {
            return 0;
        }
        // No partition or filter check here, unlike AE2's cell, which refuses keys its partition
        // list excludes.
        boolean known = stored.containsKey(key);
        if (!known && stored.size() >= cell.getTotalTypes()) {
            return 0;
        }
        long inserted = Math.min(amount, Math.max(0, room(stored.size() + (known ? 0 : 1))));
        if (inserted > 0 && mode == Actionable.MODULATE) {
            stored.addTo(key, inserted);
            changed();
        }
        return inserted;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (!(what instanceof AEItemKey key) || amount <= 0) {
            return 0;
        }
        long has = stored.getLong(key);
        long extracted = Math.min(amount, has);
        if (extracted > 0 && mode == Actionable.MODULATE) {
            if (extracted == has) {
                stored.removeLong(key);
            } else {
                stored.addTo(key, -extracted);
            }
            changed();
        }
        return extracted;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        for (var entry : stored.object2LongEntrySet()) {
            out.add(entry.getKey(), entry.getLongValue());
        }
    }

    @Override
    public Component getDescription() {
        return stack.getHoverName();
    }

    @Override
    public CellState getStatus() {
        if (stored.isEmpty()) {
            return CellState.EMPTY;
        }
        if (stored.size() < cell.getTotalTypes() && room(stored.size() + 1) > 0) {
            return CellState.NOT_EMPTY;
        }
        return room(stored.size()) > 0 ? CellState.TYPES_FULL : CellState.FULL;
    }

    @Override
    public double getIdleDrain() {
        return cell.getIdleDrain();
    }

    @Override
    public void persist() {
        ListTag list = new ListTag();
        for (var entry : stored.object2LongEntrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.put("item", entry.getKey().toStack().save(RegistryAccess.EMPTY));
            tag.putLong("amount", entry.getLongValue());
            list.add(tag);
        }
        CompoundTag custom = customTag();
        if (list.isEmpty()) {
            custom.remove(KEYS);
        } else {
            custom.put(KEYS, list);
        }
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(custom));
    }

    private void changed() {
        persist();
        if (host != null) {
            host.saveChanges();
        }
    }
}
