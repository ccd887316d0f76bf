// Stand-in for AE2's Actionable: whether an operation is performed or only simulated.
package appeng.api.config;

public enum Actionable {
    MODULATE, SIMULATE
}
