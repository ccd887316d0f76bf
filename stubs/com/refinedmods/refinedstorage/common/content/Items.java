// Stand-in for RS2's Items: registers the storage disks and the speed upgrade when the class loads.
package com.refinedmods.refinedstorage.common.content;

import com.refinedmods.refinedstorage.common.storage.storagedisk.StorageDiskItem;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Items {
    static {
        // These five items are registered only once something first loads this class. RS2
        // registers its items during its mod's registration.
        register("1k_storage_disk", new StorageDiskItem(1000));
        register("4k_storage_disk", new StorageDiskItem(4000));
        register("16k_storage_disk", new StorageDiskItem(16000));
        register("64k_storage_disk", new StorageDiskItem(64000));
        register("speed_upgrade", new Item(new Item.Properties()));
    }

    private Items() {
    }

    private static void register(String path, Item item) {
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("refinedstorage", path), item);
    }
}
