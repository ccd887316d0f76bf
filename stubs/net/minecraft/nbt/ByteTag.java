// Stand-in for Minecraft's ByteTag: an NBT byte (also used for booleans).
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);
    private final byte data;

    private ByteTag(byte data) { this.data = data; }
    /**
     * Only a boolean factory exists here, while Minecraft also offers valueOf(byte).
     */
    public static ByteTag valueOf(boolean data) { return data ? ONE : ZERO; }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "b"; }
}
