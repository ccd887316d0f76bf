// Stand-in for RS2's item storage type (StorageTypes.ITEM): item storages with a capacity, saved as item tags.
package com.refinedmods.refinedstorage.common.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.api.storage.StorageType;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class SameTypeStorageType implements StorageType {
    @Override
    public SerializableStorage create(long capacity, Runnable listener) {
        return new PlatformStorage(this, capacity, listener);
    }

    @Override
    public SerializableStorage fromTag(CompoundTag tag, HolderLookup.Provider registries, Runnable listener) {
        SerializableStorage storage = create(tag.getLong("capacity"), listener);
        ListTag resources = tag.getList("resources", Tag.TAG_COMPOUND);
        for (int i = 0; i < resources.size(); i++) {
            CompoundTag entry = resources.getCompound(i);
            ItemStack stack = ItemStack.parseOptional(registries, entry.getCompound("item"));
            storage.insert(ItemResource.ofItemStack(stack), entry.getLong("amount"), Action.EXECUTE, Actor.EMPTY);
        }
        return storage;
    }

    @Override
    public CompoundTag toTag(SerializableStorage storage, HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("capacity", ((PlatformStorage) storage).getCapacity());
        ListTag resources = new ListTag();
        for (ResourceAmount resourceAmount : storage.getAll()) {
            CompoundTag entry = new CompoundTag();
            entry.put("item", ((ItemResource) resourceAmount.resource()).toItemStack().save(registries));
            entry.putLong("amount", resourceAmount.amount());
            resources.add(entry);
        }
        tag.put("resources", resources);
        return tag;
    }

    @Override
    public boolean isAllowed(ResourceKey resource) {
        return resource instanceof ItemResource;
    }
}
