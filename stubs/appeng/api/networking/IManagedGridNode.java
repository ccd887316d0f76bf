// Stand-in for AE2's IManagedGridNode: a block entity's grid node, configured before it is created.
package appeng.api.networking;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public interface IManagedGridNode {
    IManagedGridNode setVisualRepresentation(@Nullable ItemLike visualRepresentation);

    IManagedGridNode setInWorldNode(boolean accessible);

    IManagedGridNode setExposedOnSides(Set<Direction> directions);

    <T extends IGridNodeService> IManagedGridNode addService(Class<T> serviceClass, T service);

    void create(Level level, @Nullable BlockPos blockPos);

    void destroy();

    boolean isReady();

    @Nullable
    IGridNode getNode();
}
