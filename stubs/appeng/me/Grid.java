// Stand-in for AE2's Grid: connected nodes sharing one storage service and one energy service.
package appeng.me;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.storage.IStorageService;
import appeng.api.storage.IStorageProvider;
import appeng.me.service.EnergyService;
import appeng.me.service.StorageService;
import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Grid implements IGrid {
    final Set<GridNode> nodes = new LinkedHashSet<>();
    private final StorageService storageService = new StorageService();
    private final EnergyService energyService = new EnergyService();

    @Override
    public IStorageService getStorageService() {
        return storageService;
    }

    @Override
    public IEnergyService getEnergyService() {
        return energyService;
    }

    void add(GridNode node) {
        nodes.add(node);
        node.grid = this;
        if (node.services.get(IStorageProvider.class) instanceof IStorageProvider provider) {
            storageService.mount(node, provider);
        }
    }

    void absorb(Grid other) {
        for (GridNode node : other.nodes) {
            nodes.add(node);
            node.grid = this;
        }
        storageService.absorb(other.storageService);
        energyService.injectPower(other.energyService.getStoredPower(), Actionable.MODULATE);
    }

    void remove(GridNode node) {
        nodes.remove(node);
        storageService.unmount(node);
        node.grid = null;
        for (GridNode link : node.links) {
            link.links.remove(node);
        }
        node.links.clear();
        if (nodes.isEmpty()) {
            return;
        }
        Set<GridNode> kept = connected(nodes.iterator().next());
        for (GridNode other : List.copyOf(nodes)) {
            if (other.grid == this && !kept.contains(other)) {
                Grid split = new Grid();
                for (GridNode moved : connected(other)) {
                    nodes.remove(moved);
                    storageService.unmount(moved);
                    split.add(moved);
                }
            }
        }
    }

    private static Set<GridNode> connected(GridNode start) {
        Set<GridNode> seen = new LinkedHashSet<>(List.of(start));
        ArrayDeque<GridNode> queue = new ArrayDeque<>(seen);
        while (!queue.isEmpty()) {
            for (GridNode next : queue.poll().links) {
                if (seen.add(next)) {
                    queue.add(next);
                }
            }
        }
        return seen;
    }
}
