// Stand-in for Farmer's Delight's ModItems: only what cvp_integration calls, written from its calls.
package vectorwing.farmersdelight.common.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The host registers REGISTER on a mod bus. */
public final class ModItems {
    public static final DeferredRegister<Item> REGISTER = DeferredRegister.create(Registries.ITEM, "farmersdelight");

    public static final DeferredHolder<Item, Item> TOMATO = REGISTER.register(
            "tomato", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> ROTTEN_TOMATO = REGISTER.register(
            "rotten_tomato", () -> new Item(new Item.Properties()));

    private ModItems() {
    }
}
