// Stand-in for AE2's IStorageService: the grid's storage, made of the storages its providers mount.
package appeng.api.networking.storage;

import appeng.api.networking.IGridNode;
import appeng.api.storage.IStorageProvider;
import appeng.api.storage.MEStorage;

public interface IStorageService {
    MEStorage getInventory();

    void addGlobalStorageProvider(IStorageProvider cc);

    void refreshNodeStorageProvider(IGridNode node);
}
