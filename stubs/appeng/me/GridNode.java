// Stand-in for AE2's GridNode: a node with its services, exposed sides, links to adjacent nodes and its grid.
package appeng.me;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeService;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Direction;

public class GridNode implements IGridNode {
    final Map<Class<?>, IGridNodeService> services;
    final Set<Direction> exposedOnSides;
    final Set<GridNode> links = new LinkedHashSet<>();
    Grid grid;

    GridNode(Map<Class<?>, IGridNodeService> services, Set<Direction> exposedOnSides) {
        this.services = services;
        this.exposedOnSides = exposedOnSides;
    }

    void connect(GridNode other) {
        links.add(other);
        other.links.add(this);
        if (other.grid != grid) {
            boolean bigger = grid.nodes.size() >= other.grid.nodes.size();
            (bigger ? grid : other.grid).absorb(bigger ? other.grid : grid);
        }
    }

    @Override
    public IGrid getGrid() {
        return grid;
    }
}
