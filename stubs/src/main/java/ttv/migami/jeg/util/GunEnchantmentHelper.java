// Stand-in for Just Enough Guns' GunEnchantmentHelper: only what cvp_integration calls, written from its calls.
package ttv.migami.jeg.util;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import ttv.migami.jeg.common.Gun;

public final class GunEnchantmentHelper {
    /** The level of the enchantment with that key on the stack, 0 when absent. */
    public static int getEnchantmentLevel(ItemStack stack, ResourceKey<Enchantment> key) {
        ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Holder<Enchantment> holder : enchantments.keySet()) {
            if (holder.unwrapKey().filter(key::equals).isPresent()) {
                return enchantments.getLevel(holder);
            }
        }
        return 0;
    }

    /** Ticks between shots after enchantments; the stand-in's enchantments leave the rate as is. */
    public static int getRate(ItemStack stack, Gun gun) {
        return gun.getGeneral().getRate();
    }

    private GunEnchantmentHelper() {
    }
}
