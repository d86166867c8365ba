// Stand-in for Carry On's CarryOnDataManager: only what cvp_integration calls, written from its calls.
package tschipp.carryon.common.carry;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/** Each player's carry data; get hands out a copy, set stores one. */
public final class CarryOnDataManager {
    private static final Map<Player, CarryOnData> DATA = new WeakHashMap<>();

    public static synchronized CarryOnData getCarryData(Player player) {
        CarryOnData data = DATA.get(player);
        return data == null ? new CarryOnData() : data.copy();
    }

    public static synchronized void setCarryData(Player player, CarryOnData data) {
        DATA.put(player, data.copy());
    }

    private CarryOnDataManager() {
    }
}
