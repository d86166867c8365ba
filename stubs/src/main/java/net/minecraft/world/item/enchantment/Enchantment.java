// Stand-in for Minecraft's Enchantment: only what cvp_integration calls, written from its calls.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;

/**
 * An enchantment, an entry of the data-driven enchantment registry: which stacks it applies to,
 * and the tag of enchantments it excludes (null for none).
 */
public final class Enchantment {
    private final Predicate<ItemStack> supportedItems;
    private final TagKey<Enchantment> exclusiveSet;

    /** Stand-in constructor. */
    public Enchantment(Predicate<ItemStack> supportedItems, TagKey<Enchantment> exclusiveSet) {
        this.supportedItems = supportedItems;
        this.exclusiveSet = exclusiveSet;
    }

    public boolean canEnchant(ItemStack stack) {
        return supportedItems.test(stack);
    }

    /** Two different enchantments are compatible unless either one's exclusive set holds the other. */
    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        return !first.equals(second) && !excludes(first, second) && !excludes(second, first);
    }

    private static boolean excludes(Holder<Enchantment> owner, Holder<Enchantment> other) {
        TagKey<Enchantment> set = owner.value().exclusiveSet;
        return set != null && other.is(set);
    }
}
