/*
 * Declares the mod's block, its items, its block entity type and its menu type through four
 * deferred registers keyed by the mod id. A holder is filled only after register has attached its
 * register to the mod event bus and the registry events have run, so calling get() on a holder
 * before then fails. Holders that refer to another entry call get() inside their supplier, which
 * runs during registration, once the entry they need exists.
 */
package com.example.rs2ae2bridge;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModRegistry {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, Rs2Ae2Bridge.MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, Rs2Ae2Bridge.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Rs2Ae2Bridge.MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, Rs2Ae2Bridge.MODID);

    public static final DeferredHolder<Block, NetworkBridgeBlock> NETWORK_BRIDGE_BLOCK =
            BLOCKS.register("network_bridge", NetworkBridgeBlock::new);
    public static final DeferredHolder<Item, BlockItem> NETWORK_BRIDGE_ITEM =
            ITEMS.register("network_bridge", () -> new BlockItem(NETWORK_BRIDGE_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NetworkBridgeBlockEntity>> NETWORK_BRIDGE_BE =
            BLOCK_ENTITIES.register("network_bridge", () -> BlockEntityType.Builder.of(NetworkBridgeBlockEntity::new, NETWORK_BRIDGE_BLOCK.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<NetworkBridgeMenu>> NETWORK_BRIDGE_MENU =
            MENUS.register("network_bridge", () -> new MenuType<>(NetworkBridgeMenu::new, FeatureFlags.DEFAULT_FLAGS));
    public static final DeferredHolder<Item, SingularityCellItem> SINGULARITY_CELL_ITEM =
            ITEMS.register("singularity_cell", SingularityCellItem::new);
    public static final DeferredHolder<Item, GuidePadItem> GUIDE_PAD_ITEM =
            ITEMS.register("guide_pad", GuidePadItem::new);

    /**
     * Must be called once from the mod constructor; an entry in a register that is not attached
     * here is never created.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        MENUS.register(modEventBus);
    }
}
