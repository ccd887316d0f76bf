// Stand-in for AE2's ItemDefinition: holder of one registered AE2 item.
package appeng.core.definitions;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class ItemDefinition<T extends Item> implements ItemLike {
    private final T item;

    public ItemDefinition(T item) {
        this.item = item;
    }

    public ItemStack stack() {
        return new ItemStack(item);
    }

    @Override
    public T asItem() {
        return item;
    }
}
