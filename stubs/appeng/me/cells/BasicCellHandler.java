// Stand-in for AE2's BasicCellHandler: the cell handler of AE2's own item storage cells.
package appeng.me.cells;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;
import appeng.items.storage.BasicStorageCell;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public final class BasicCellHandler implements ICellHandler {
    public static final BasicCellHandler INSTANCE = new BasicCellHandler();

    private BasicCellHandler() {}

    @Override
    public boolean isCell(ItemStack is) {
        // AE2 accepts any IBasicCellItem here, not only BasicStorageCell.
        return is.getItem() instanceof BasicStorageCell;
    }

    @Nullable
    @Override
    public StorageCell getCellInventory(ItemStack is, @Nullable ISaveProvider host) {
        return is.getItem() instanceof BasicStorageCell cell ? new BasicCellInventory(cell, is, host) : null;
    }
}
