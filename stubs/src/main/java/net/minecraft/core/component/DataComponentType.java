// Stand-in for Minecraft's DataComponentType: only what cvp_integration calls, written from its calls.
package net.minecraft.core.component;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

/**
 * The type of one item data component. Types with a save and load function are kept when an
 * ItemStack is written to NBT; the others are dropped there.
 */
public final class DataComponentType<T> {
    private final String name;
    private final Function<T, Tag> save;
    private final BiFunction<Tag, HolderLookup.Provider, T> load;

    DataComponentType(String name, Function<T, Tag> save, BiFunction<Tag, HolderLookup.Provider, T> load) {
        this.name = name;
        this.save = save;
        this.load = load;
    }

    public String name() {
        return name;
    }

    /** The value as NBT, or null when this type is not saved. */
    public Tag save(Object value) {
        @SuppressWarnings("unchecked")
        T typed = (T) value;
        return save == null ? null : save.apply(typed);
    }

    /** The value read from NBT, or null when this type is not saved. */
    public T load(Tag tag, HolderLookup.Provider registries) {
        return load == null ? null : load.apply(tag, registries);
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
