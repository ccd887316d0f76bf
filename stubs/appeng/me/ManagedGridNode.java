// Stand-in for AE2's ManagedGridNode: configures a node, then creates it in the world joining adjacent hosts' grids.
package appeng.me;

import appeng.api.AECapabilities;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IGridNodeService;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class ManagedGridNode<T> implements IManagedGridNode {
    private final T owner;
    private final IGridNodeListener<? super T> listener;
    private final Map<Class<?>, IGridNodeService> services = new HashMap<>();
    private Set<Direction> exposedOnSides = EnumSet.allOf(Direction.class);
    private boolean inWorldNode;
    @Nullable
    private GridNode node;

    public ManagedGridNode(T owner, IGridNodeListener<? super T> listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public IManagedGridNode setVisualRepresentation(@Nullable ItemLike visualRepresentation) {
        // Ignores the item, unlike AE2's ManagedGridNode, which keeps it as the node's visual
        // representation.
        return this;
    }

    @Override
    public IManagedGridNode setInWorldNode(boolean accessible) {
        inWorldNode = accessible;
        return this;
    }

    @Override
    public IManagedGridNode setExposedOnSides(Set<Direction> directions) {
        exposedOnSides = EnumSet.copyOf(directions);
        return this;
    }

    @Override
    public <S extends IGridNodeService> IManagedGridNode addService(Class<S> serviceClass, S service) {
        services.put(serviceClass, service);
        return this;
    }

    @Override
    public void create(Level level, @Nullable BlockPos blockPos) {
        if (node != null) {
            return;
        }
        GridNode created = new GridNode(services, exposedOnSides);
        new Grid().add(created);
        node = created;
        if (inWorldNode && blockPos != null) {
            for (Direction side : exposedOnSides) {
                IInWorldGridNodeHost host = level.getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, blockPos.relative(side), side.getOpposite());
                if (host != null && host.getGridNode(side.getOpposite()) instanceof GridNode other && other != created
                        && other.exposedOnSides.contains(side.getOpposite())) {
                    created.connect(other);
                }
            }
        }
        listener.onSaveChanges(owner, created);
    }

    @Override
    public void destroy() {
        if (node != null) {
            node.grid.remove(node);
            node = null;
        }
    }

    @Override
    public boolean isReady() {
        return node != null;
    }

    @Nullable
    @Override
    public IGridNode getNode() {
        return node;
    }
}
