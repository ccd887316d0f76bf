// Stand-in for AE2's IGridNodeListener: tells a node's owner about node events.
package appeng.api.networking;

public interface IGridNodeListener<T> {
    void onSaveChanges(T nodeOwner, IGridNode node);
}
