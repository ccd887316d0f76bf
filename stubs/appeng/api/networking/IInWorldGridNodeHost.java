// Stand-in for AE2's IInWorldGridNodeHost: a block entity whose grid node connects to adjacent ones.
package appeng.api.networking;

import appeng.api.util.AECableType;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

public interface IInWorldGridNodeHost {
    @Nullable
    IGridNode getGridNode(Direction dir);

    default AECableType getCableConnectionType(Direction dir) {
        return AECableType.GLASS;
    }

    default CompoundTag getGridNodeSecurity() {
        return new CompoundTag();
    }
}
