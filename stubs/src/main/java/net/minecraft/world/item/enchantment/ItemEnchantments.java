// Stand-in for Minecraft's ItemEnchantments: only what cvp_integration calls, written from its calls.
package net.minecraft.world.item.enchantment;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/** The enchantments on a stack, each with its level; immutable. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    /** The level of the enchantment, 0 when absent. */
    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    public int size() {
        return levels.size();
    }

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    public Set<Entry> entrySet() {
        Set<Entry> entries = new LinkedHashSet<>();
        levels.forEach((enchantment, level) -> entries.add(new Entry(enchantment, level)));
        return entries;
    }

    /** Saved as enchantment id to level; holders that have no id are left out. */
    public static Tag save(ItemEnchantments enchantments) {
        CompoundTag tag = new CompoundTag();
        enchantments.levels.forEach((enchantment, level) -> enchantment.unwrapKey()
                .ifPresent(key -> tag.putInt(key.location().toString(), level)));
        return tag;
    }

    /** Read back by id from the enchantment registry; unknown ids are dropped. */
    public static ItemEnchantments load(Tag saved, HolderLookup.Provider registries) {
        Registry<Enchantment> registry = BuiltInRegistries.registry(Registries.ENCHANTMENT);
        CompoundTag tag = (CompoundTag) saved;
        Mutable mutable = new Mutable(EMPTY);
        for (String id : tag.getAllKeys()) {
            ResourceLocation location = ResourceLocation.tryParse(id);
            if (location != null) {
                registry.getHolder(location).ifPresent(holder -> mutable.set(holder, tag.getInt(id)));
            }
        }
        return mutable.toImmutable();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemEnchantments enchantments && levels.equals(enchantments.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        return "ItemEnchantments" + levels;
    }

    /** One enchantment and its level. */
    public static final class Entry extends AbstractMap.SimpleImmutableEntry<Holder<Enchantment>, Integer> {
        Entry(Holder<Enchantment> enchantment, int level) {
            super(enchantment, level);
        }

        public int getIntValue() {
            return getValue();
        }
    }

    /** A changeable copy, turned back with toImmutable. */
    public static final class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments enchantments) {
            this.levels = new LinkedHashMap<>(enchantments.levels);
        }

        /** Sets the level; 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                levels.remove(enchantment);
            } else {
                levels.put(enchantment, level);
            }
        }

        public ItemEnchantments toImmutable() {
            return levels.isEmpty() ? EMPTY : new ItemEnchantments(levels);
        }
    }
}
