// Stand-in for AE2's IGridNodeService: marker of services a node offers to its grid.
package appeng.api.networking;

public interface IGridNodeService {
}
