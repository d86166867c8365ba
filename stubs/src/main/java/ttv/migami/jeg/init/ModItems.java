// Stand-in for Just Enough Guns' ModItems: only what cvp_integration calls, written from its calls.
package ttv.migami.jeg.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import ttv.migami.jeg.common.Gun;
import ttv.migami.jeg.item.AnimatedGunItem;
import ttv.migami.jeg.item.GunItem;

/**
 * JEG's guns that cvp names (jeg:finger_gun, jeg:minigun, jeg:assault_rifle). The host registers
 * REGISTER on a mod bus. The gun data is neutral (rate 1, no fire timer, no pushback), but the
 * minigun's pushback and withered flag, which cvp clamps.
 */
public final class ModItems {
    public static final DeferredRegister<Item> REGISTER = DeferredRegister.create(Registries.ITEM, "jeg");

    public static final DeferredHolder<Item, AnimatedGunItem> FINGER_GUN = REGISTER.register(
            "finger_gun", () -> new AnimatedGunItem(new Item.Properties().stacksTo(1), gun("finger_gun")));
    public static final DeferredHolder<Item, GunItem> MINIGUN = REGISTER.register(
            "minigun", () -> new GunItem(new Item.Properties().stacksTo(1), gun("minigun", -0.05F, true)));
    public static final DeferredHolder<Item, GunItem> ASSAULT_RIFLE = REGISTER.register(
            "assault_rifle", () -> new GunItem(new Item.Properties().stacksTo(1), gun("assault_rifle")));

    private static Gun gun(String name) {
        return gun(name, 0.0F, false);
    }

    private static Gun gun(String name, float pushback, boolean witheredDisabled) {
        return new Gun(
                new Gun.General(1, 0, pushback, witheredDisabled),
                new Gun.Projectile(1.0F, 1.0),
                new Gun.Sounds(sound(name, "fire"), sound(name, "enchanted_fire"), sound(name, "silenced_fire")));
    }

    private static ResourceLocation sound(String name, String kind) {
        return ResourceLocation.fromNamespaceAndPath("jeg", "item." + name + "." + kind);
    }

    private ModItems() {
    }
}
