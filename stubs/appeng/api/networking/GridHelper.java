// Stand-in for AE2's GridHelper: creates managed grid nodes.
package appeng.api.networking;

import appeng.me.ManagedGridNode;

public final class GridHelper {
    public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<? super T> listener) {
        return new ManagedGridNode<>(owner, listener);
    }

    private GridHelper() {}
}
