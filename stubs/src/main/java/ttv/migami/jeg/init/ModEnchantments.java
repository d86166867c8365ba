// Stand-in for Just Enough Guns' ModEnchantments: only what cvp_integration calls, written from its calls.
package ttv.migami.jeg.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

/** Keys of JEG's data-driven enchantments. */
public final class ModEnchantments {
    public static final ResourceKey<Enchantment> TRIGGER_FINGER = key("trigger_finger");
    public static final ResourceKey<Enchantment> WITHERED = key("withered");

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("jeg", name));
    }

    private ModEnchantments() {
    }
}
