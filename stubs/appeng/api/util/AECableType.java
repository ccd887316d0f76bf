// Stand-in for AE2's AECableType: how cables render when they connect to a block.
package appeng.api.util;

/**
 * Only two cable types here; AE2 also has NONE, COVERED and the dense kinds.
 */
public enum AECableType {
    GLASS, SMART
}
