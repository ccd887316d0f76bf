// Stand-in for AE2's AEBlocks: registers ae2:controller (block and block item) on class load.
package appeng.core.definitions;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class AEBlocks {
    public static final BlockDefinition<Block> CONTROLLER = block("controller", new Block(BlockBehaviour.Properties.of().strength(6f)));

    private static <T extends Block> BlockDefinition<T> block(String path, T block) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("ae2", path);
        Registry.register(BuiltInRegistries.BLOCK, id, block);
        BlockItem item = Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties()));
        return new BlockDefinition<>(block, item);
    }

    private AEBlocks() {}
}
