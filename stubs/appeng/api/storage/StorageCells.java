// Stand-in for AE2's StorageCells: the registered cell handlers, AE2's item cell handler first.
package appeng.api.storage;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;
import appeng.me.cells.BasicCellHandler;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public final class StorageCells {
    private static final List<ICellHandler> HANDLERS = new CopyOnWriteArrayList<>(List.of(BasicCellHandler.INSTANCE));

    public static void addCellHandler(ICellHandler handler) {
        // A repeated registration is silently ignored here, whereas AE2 rejects it with an
        // exception.
        if (!HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static boolean isCellHandled(ItemStack is) {
        return getHandler(is) != null;
    }

    @Nullable
    public static StorageCell getCellInventory(ItemStack is, @Nullable ISaveProvider host) {
        ICellHandler handler = getHandler(is);
        return handler == null ? null : handler.getCellInventory(is, host);
    }

    @Nullable
    private static ICellHandler getHandler(ItemStack is) {
        if (is.isEmpty()) {
            return null;
        }
        for (ICellHandler handler : HANDLERS) {
            if (handler.isCell(is)) {
                return handler;
            }
        }
        return null;
    }

    private StorageCells() {}
}
