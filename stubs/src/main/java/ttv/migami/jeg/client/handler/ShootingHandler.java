// Stand-in for Just Enough Guns' ShootingHandler: only what cvp_integration's mixins target, written from them.
package ttv.migami.jeg.client.handler;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;

import ttv.migami.jeg.common.ShootTracker;
import ttv.migami.jeg.event.GunFireEvent;
import ttv.migami.jeg.init.ModSyncedDataKeys;
import ttv.migami.jeg.item.GunItem;

/** The client's trigger: while the player shoots, it counts held ticks and fires the held gun. */
public final class ShootingHandler {
    private static final ShootingHandler INSTANCE = new ShootingHandler();

    /** Ticks the trigger has been held; 0 when released. */
    private int fireTimer;

    public static ShootingHandler get() {
        return INSTANCE;
    }

    /** One client tick for the player: counts up and fires while shooting, resets otherwise. */
    public void tick(Player player) {
        if (!ModSyncedDataKeys.SHOOTING.getValue(player)) {
            fireTimer = 0;
            return;
        }
        fireTimer++;
        fire(player, player.getMainHandItem());
    }

    /** Fires unless the gun is cooling down or GunFireEvent.Pre is cancelled. */
    public void fire(Player player, ItemStack heldItem) {
        if (!(heldItem.getItem() instanceof GunItem item)) {
            return;
        }
        ShootTracker tracker = ShootTracker.getShootTracker(player);
        if (tracker.hasCooldown(item) || NeoForge.EVENT_BUS.post(new GunFireEvent.Pre(player, heldItem)).isCanceled()) {
            return;
        }
        tracker.putCooldown(heldItem, item, item.getModifiedGun(heldItem));
        NeoForge.EVENT_BUS.post(new GunFireEvent.Post(player, heldItem));
    }
}
