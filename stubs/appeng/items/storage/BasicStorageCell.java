// Stand-in for AE2's BasicStorageCell: an item storage cell with its byte, per-type and type limits.
package appeng.items.storage;

import net.minecraft.world.item.Item;

public class BasicStorageCell extends Item {
    private final double idleDrain;
    private final int kilobytes;
    private final int bytesPerType;
    private final int totalTypes;

    public BasicStorageCell(Item.Properties properties, double idleDrain, int kilobytes, int bytesPerType, int totalTypes) {
        super(properties);
        this.idleDrain = idleDrain;
        this.kilobytes = kilobytes;
        this.bytesPerType = bytesPerType;
        this.totalTypes = totalTypes;
    }

    public double getIdleDrain() {
        return idleDrain;
    }

    public int getBytes() {
        return kilobytes * 1024;
    }

    public int getBytesPerType() {
        return bytesPerType;
    }

    public int getTotalTypes() {
        return totalTypes;
    }
}
