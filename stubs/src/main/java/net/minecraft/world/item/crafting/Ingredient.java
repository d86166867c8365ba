// Stand-in for Minecraft's Ingredient: only what cvp_integration calls, written from its calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A recipe input that accepts the items of a tag. */
public final class Ingredient {
    private final TagKey<Item> tag;

    private Ingredient(TagKey<Item> tag) {
        this.tag = tag;
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(tag);
    }

    /** One stack of each item in the tag, in tag order, read when asked. */
    public ItemStack[] getItems() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Holder<Item> item : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) {
            stacks.add(new ItemStack(item.value()));
        }
        return stacks.toArray(ItemStack[]::new);
    }
}
