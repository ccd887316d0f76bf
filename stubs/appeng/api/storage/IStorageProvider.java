// Stand-in for AE2's IStorageProvider: a node service (or global provider) that mounts storage on the grid.
package appeng.api.storage;

import appeng.api.networking.IGridNodeService;
import appeng.api.networking.IManagedGridNode;

public interface IStorageProvider extends IGridNodeService {
    void mountInventories(IStorageMounts storageMounts);

    static void requestUpdate(IManagedGridNode managedNode) {
        var node = managedNode.getNode();
        if (node != null) {
            node.getGrid().getStorageService().refreshNodeStorageProvider(node);
        }
    }
}
