// Stand-in for Just Enough Guns' ModSyncedDataKeys: only what cvp_integration calls, written from its calls.
package ttv.migami.jeg.init;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/** Per-player flags JEG keeps in sync: whether the player is shooting or reloading. */
public final class ModSyncedDataKeys {
    public static final BooleanKey SHOOTING = new BooleanKey();
    public static final BooleanKey RELOADING = new BooleanKey();

    /** One flag per player, false until set. */
    public static final class BooleanKey {
        private final Map<Player, Boolean> values = new WeakHashMap<>();

        public synchronized boolean getValue(Player player) {
            return values.getOrDefault(player, false);
        }

        public synchronized void setValue(Player player, boolean value) {
            values.put(player, value);
        }
    }

    private ModSyncedDataKeys() {
    }
}
