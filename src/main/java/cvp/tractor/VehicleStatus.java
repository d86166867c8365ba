/*
 * Each method picks a translation key from plain state values and, where needed, nests further
 * translatable components as arguments, so the client's language supplies the words.
 */
package cvp.tractor;

import net.minecraft.network.chat.Component;

/**
 * Translatable status texts for vehicles and the station.
 */
public final class VehicleStatus {
    public static Component toolName(boolean harvester, int toolKind) {
        // With a harvester, the result is the harvester key only when toolKind is 0, and all
        // otherwise. Without one, 1 is plow, 2 is seeder, and anything else, including 0, is all.
        return Component.translatable("gui.cvp.tool." + (harvester ? (toolKind != 0 ? "all" : "harvester") : switch (toolKind) {
            case 1 -> "plow";
            case 2 -> "seeder";
            default -> "all";
        }));
    }

    public static Component work(boolean harvester, int toolKind, boolean working) {
        return Component.translatable("gui.cvp.tool_state", toolName(harvester, toolKind),
                Component.translatable(working ? "gui.cvp.lowered" : "gui.cvp.raised"));
    }

    public static Component brake(boolean active) {
        return Component.translatable("gui.cvp.brake_state", Component.translatable(active ? "gui.cvp.on" : "gui.cvp.released"));
    }

    public static Component compost(int level, int boneMeal) {
        // A positive bone meal count takes precedence over the fill level. Otherwise a level of 7
        // or more reads full, 1 to 6 reads partly filled, and 0 or less reads empty.
        if (boneMeal > 0) return Component.translatable("gui.cvp.bone_meal", boneMeal);
        return Component.translatable("gui.cvp.composter_state", Component.translatable(
                level >= 7 ? "gui.cvp.full" : level > 0 ? "gui.cvp.partly_filled" : "gui.cvp.empty"));
    }

    public static Component cargo(int percent) {
        if (percent <= 0) return Component.translatable("gui.cvp.cargo_empty");
        if (percent >= 100) return Component.translatable("gui.cvp.cargo_full");
        return Component.translatable("gui.cvp.cargo_fill", percent);
    }

    public static Component station(boolean running, boolean docked) {
        // Off is shown whenever the station is not running, whether or not a vehicle is docked.
        return Component.translatable("gui.cvp.station_status", Component.translatable(!running ? "gui.cvp.off" : docked ? "gui.cvp.on" : "gui.cvp.waiting_vehicle"));
    }

    private VehicleStatus() {
    }
}
