// Stand-in for AE2's BlockDefinition: holder of one registered AE2 block and its item.
package appeng.core.definitions;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public class BlockDefinition<T extends Block> extends ItemDefinition<BlockItem> {
    private final T block;

    public BlockDefinition(T block, BlockItem item) {
        super(item);
        this.block = block;
    }

    public T block() {
        return block;
    }
}
