// Stand-in for AE2's AEItems: registers the singularity, the speed card and the item storage cells on class load.
package appeng.core.definitions;

import appeng.items.storage.BasicStorageCell;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class AEItems {
    public static final ItemDefinition<Item> SINGULARITY = item("singularity", new Item(new Item.Properties()));
    public static final ItemDefinition<Item> SPEED_CARD = item("speed_card", new Item(new Item.Properties()));
    public static final ItemDefinition<BasicStorageCell> ITEM_CELL_1K = cell(1, 0.5);
    public static final ItemDefinition<BasicStorageCell> ITEM_CELL_4K = cell(4, 1.0);
    public static final ItemDefinition<BasicStorageCell> ITEM_CELL_16K = cell(16, 1.5);
    public static final ItemDefinition<BasicStorageCell> ITEM_CELL_64K = cell(64, 2.0);
    public static final ItemDefinition<BasicStorageCell> ITEM_CELL_256K = cell(256, 2.5);

    private static ItemDefinition<BasicStorageCell> cell(int kilobytes, double idleDrain) {
        return item("item_storage_cell_" + kilobytes + "k",
                new BasicStorageCell(new Item.Properties().stacksTo(1), idleDrain, kilobytes, kilobytes * 8, 63));
    }

    private static <T extends Item> ItemDefinition<T> item(String path, T item) {
        return new ItemDefinition<>(Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("ae2", path), item));
    }

    private AEItems() {}
}
