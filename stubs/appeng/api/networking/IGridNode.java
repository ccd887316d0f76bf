// Stand-in for AE2's IGridNode: a node that belongs to a grid.
package appeng.api.networking;

public interface IGridNode {
    IGrid getGrid();
}
