// Stand-in for Just Enough Guns' AnimatedGunItem: only what cvp_integration calls, written from its calls.
package ttv.migami.jeg.item;

import net.minecraft.world.item.Item;

import ttv.migami.jeg.common.Gun;

/** A gun item drawn with animations; otherwise a plain GunItem. */
public class AnimatedGunItem extends GunItem {
    public AnimatedGunItem(Item.Properties properties, Gun gun) {
        super(properties, gun);
    }
}
