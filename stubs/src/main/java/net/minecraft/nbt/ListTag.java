// Stand-in for Minecraft's ListTag: only what cvp_integration calls, written from its calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** An ordered list of tags. */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> values = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return values.get(index);
    }

    /** The compound at index, or a new empty one when it is something else. */
    public CompoundTag getCompound(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof CompoundTag compound
                ? compound : new CompoundTag();
    }

    @Override
    public Tag set(int index, Tag tag) {
        return values.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        values.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return values.remove(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : values) {
            copy.add(tag.copy());
        }
        return copy;
    }
}
