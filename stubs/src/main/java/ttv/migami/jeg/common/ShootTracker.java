// Stand-in for Just Enough Guns' ShootTracker: only what cvp_integration calls, written from its calls.
package ttv.migami.jeg.common;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import ttv.migami.jeg.item.GunItem;
import ttv.migami.jeg.util.GunEnchantmentHelper;
import ttv.migami.jeg.util.GunModifierHelper;

/** Per-player gun cooldowns in wall-clock milliseconds, one tick being 50 ms. */
public class ShootTracker {
    private static final Map<Player, ShootTracker> TRACKERS = new WeakHashMap<>();

    /** Gun item -> {start millis, length millis}. */
    private final Map<GunItem, long[]> cooldowns = new HashMap<>();

    public static ShootTracker getShootTracker(Player player) {
        synchronized (TRACKERS) {
            return TRACKERS.computeIfAbsent(player, ignored -> new ShootTracker());
        }
    }

    public void putCooldown(ItemStack stack, GunItem item, Gun gun) {
        int rate = GunModifierHelper.getModifiedRate(stack, GunEnchantmentHelper.getRate(stack, gun));
        cooldowns.put(item, new long[]{System.currentTimeMillis(), rate * 50L});
    }

    public boolean hasCooldown(GunItem item) {
        return getRemaining(item) > 0L;
    }

    /** Milliseconds left on the gun's cooldown, 0 when there is none. */
    public long getRemaining(GunItem item) {
        long[] cooldown = cooldowns.get(item);
        if (cooldown == null) {
            return 0L;
        }
        return Math.max(0L, cooldown[0] + cooldown[1] - System.currentTimeMillis());
    }
}
