// Stand-in for Minecraft's Tag: only what cvp_integration calls, written from its calls.
package net.minecraft.nbt;

/** One NBT value. The ids are the NBT type numbers (8 string, 10 compound, ...). */
public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    /** Any numeric type, for contains(key, 99). */
    byte TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    default String getAsString() {
        return toString();
    }
}
