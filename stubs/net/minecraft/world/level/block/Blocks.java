// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and its tests use, registered under minecraft:.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block REDSTONE_BLOCK = register("redstone_block");
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian");

    private static Block register(String id) { return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), new Block(BlockBehaviour.Properties.of())); }
}
