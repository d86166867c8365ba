// Stand-in for Minecraft's CustomData: only what cvp_integration calls, written from its calls.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

/** Free-form NBT kept on a stack; it holds its own copy of the tag. */
public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    /** A copy of the tag, so changes to it do not reach the stack. */
    public CompoundTag copyTag() {
        return tag.copy();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CustomData data && tag.equals(data.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return "CustomData" + tag;
    }
}
