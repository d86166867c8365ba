// Stand-in for Minecraft's ByteTag: only what cvp_integration calls, written from its calls.
package net.minecraft.nbt;

public final class ByteTag implements Tag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    public byte getAsByte() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteTag tag && Byte.compare(value, tag.value) == 0;
    }

    @Override
    public int hashCode() {
        return Byte.hashCode(value);
    }

    @Override
    public String toString() {
        // Bare number here; Minecraft's text adds a b suffix, as 1b.
        return String.valueOf(value);
    }
}
