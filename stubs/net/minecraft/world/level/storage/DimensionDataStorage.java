// Stand-in for Minecraft's DimensionDataStorage: the saved data of a level, kept as tags in the world storage.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final CompoundTag files;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(CompoundTag files, HolderLookup.Provider registries) {
        this.files = files;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = (T) cache.get(name);
        if (data == null) {
            data = files.contains(name) ? factory.deserializer().apply(files.getCompound(name).getCompound("data").copy(), registries) : factory.constructor().get();
            cache.put(name, data);
        }
        return data;
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                CompoundTag file = new CompoundTag();
                file.put("data", data.save(new CompoundTag(), registries));
                // Each entry is kept in the in-memory tag with only a data key, while Minecraft
                // writes it to its own file and adds a DataVersion.
                files.put(name, file);
                data.setDirty(false);
            }
        });
    }
}
