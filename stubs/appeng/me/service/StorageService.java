// Stand-in for AE2's StorageService: the grid inventory over the storages mounted by nodes and global providers.
package appeng.me.service;

import appeng.api.config.Actionable;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.IStorageProvider;
import appeng.api.storage.MEStorage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;

public class StorageService implements IStorageService {
    private record Mount(MEStorage storage, int priority) {}

    private final Map<Object, IStorageProvider> providers = new LinkedHashMap<>();
    private final Map<Object, List<Mount>> mounts = new LinkedHashMap<>();
    private final MEStorage inventory = new NetworkStorage();

    @Override
    public MEStorage getInventory() {
        return inventory;
    }

    @Override
    public void addGlobalStorageProvider(IStorageProvider cc) {
        mount(cc, cc);
    }

    @Override
    public void refreshNodeStorageProvider(IGridNode node) {
        IStorageProvider provider = providers.get(node);
        if (provider != null) {
            mount(node, provider);
        }
    }

    public void mount(Object owner, IStorageProvider provider) {
        List<Mount> list = new ArrayList<>();
        provider.mountInventories((storage, priority) -> list.add(new Mount(storage, priority)));
        providers.put(owner, provider);
        mounts.put(owner, list);
    }

    public void unmount(Object owner) {
        providers.remove(owner);
        mounts.remove(owner);
    }

    public void absorb(StorageService other) {
        providers.putAll(other.providers);
        mounts.putAll(other.mounts);
    }

    private List<Mount> byPriority() {
        List<Mount> all = new ArrayList<>();
        mounts.values().forEach(all::addAll);
        all.sort(Comparator.comparingInt(Mount::priority).reversed());
        return all;
    }

    /**
     * Every call sorts all mounts afresh, and insert, extract and listing all walk them from the
     * highest priority down. AE2's network storage differs in two ways. Its insert first tries
     * storages that prefer the key. Its extract starts from the lowest priority. This stub does
     * neither.
     */
    private class NetworkStorage implements MEStorage {
        @Override
        public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
            long done = 0;
            for (Mount mount : byPriority()) {
                if (done >= amount) {
                    break;
                }
                done += mount.storage().insert(what, amount - done, mode, source);
            }
            return done;
        }

        @Override
        public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
            long done = 0;
            for (Mount mount : byPriority()) {
                if (done >= amount) {
                    break;
                }
                done += mount.storage().extract(what, amount - done, mode, source);
            }
            return done;
        }

        @Override
        public void getAvailableStacks(KeyCounter out) {
            for (Mount mount : byPriority()) {
                mount.storage().getAvailableStacks(out);
            }
        }

        @Override
        public Component getDescription() {
            return Component.literal("ME Network");
        }
    }
}
