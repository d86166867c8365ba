// Stand-in for Minecraft's DataComponents: only what cvp_integration calls, written from its calls.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** The item data component types cvp reads and writes, each saved to NBT in a plain form. */
public final class DataComponents {
    private static final Map<String, DataComponentType<?>> BY_NAME = new HashMap<>();

    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            data -> data.copyTag(), (tag, registries) -> CustomData.of((CompoundTag) tag));
    /** Saved as its shown text, and read back as a literal. */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            name -> StringTag.valueOf(name.getString()), (tag, registries) -> Component.literal(((StringTag) tag).getAsString()));
    public static final DataComponentType<Integer> REPAIR_COST = register("repair_cost",
            IntTag::valueOf, (tag, registries) -> ((IntTag) tag).getAsInt());
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments",
            ItemEnchantments::save, ItemEnchantments::load);
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = register("stored_enchantments",
            ItemEnchantments::save, ItemEnchantments::load);

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, Function<T, Tag> save,
                                                     BiFunction<Tag, HolderLookup.Provider, T> load) {
        DataComponentType<T> type = new DataComponentType<>(name, save, load);
        BY_NAME.put(name, type);
        return type;
    }

    /** Stand-in: the type with this name ("minecraft:" optional), or null; used when reading NBT. */
    public static DataComponentType<?> byName(String name) {
        return BY_NAME.get(name.startsWith("minecraft:") ? name.substring("minecraft:".length()) : name);
    }
}
