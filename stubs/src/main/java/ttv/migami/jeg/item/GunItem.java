// Stand-in for Just Enough Guns' GunItem: only what cvp_integration calls, written from its calls.
package ttv.migami.jeg.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ttv.migami.jeg.common.Gun;

/** An item holding its gun's data. */
public class GunItem extends Item {
    private final Gun gun;

    public GunItem(Item.Properties properties, Gun gun) {
        super(properties);
        this.gun = gun;
    }

    /** The gun as this stack fires it: a fresh copy, so callers may change it in place. */
    public Gun getModifiedGun(ItemStack stack) {
        return gun.copy();
    }
}
