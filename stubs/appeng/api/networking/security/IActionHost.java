// Stand-in for AE2's IActionHost: a machine acting on the grid.
package appeng.api.networking.security;

public interface IActionHost {
}
