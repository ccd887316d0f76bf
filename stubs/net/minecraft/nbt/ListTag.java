// Stand-in for Minecraft's ListTag: an NBT list whose elements all have one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    @Override public byte getId() { return TAG_LIST; }
    public int getElementType() { return type; }
    @Override public Tag get(int i) { return list.get(i); }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public int size() { return list.size(); }

    /**
     * With one element, set accepts a tag of another type and retypes the list; Minecraft's
     * ListTag throws whenever the new type differs from the list's.
     */
    @Override public Tag set(int i, Tag tag) {
        check(tag, 1);
        Tag old = list.set(i, tag);
        type = tag.getId();
        return old;
    }

    @Override public void add(int i, Tag tag) {
        check(tag, 0);
        list.add(i, tag);
        type = tag.getId();
    }

    private void check(Tag tag, int sizeWithoutType) {
        if (tag.getId() == TAG_END || (list.size() > sizeWithoutType && tag.getId() != type)) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
    }

    @Override public Tag remove(int i) {
        Tag old = list.remove(i);
        if (list.isEmpty()) type = TAG_END;
        return old;
    }

    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
    @Override public String toString() { return list.toString(); }
}
