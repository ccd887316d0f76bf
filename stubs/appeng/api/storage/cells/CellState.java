// Stand-in for AE2's CellState: how full a storage cell is.
package appeng.api.storage.cells;

public enum CellState {
    ABSENT, EMPTY, NOT_EMPTY, TYPES_FULL, FULL
}
