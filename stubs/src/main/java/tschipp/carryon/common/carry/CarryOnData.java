// Stand-in for Carry On's CarryOnData: only what cvp_integration calls, written from its calls.
package tschipp.carryon.common.carry;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/** What a player carries: nothing, or an entity saved as NBT, with the tick it was picked up. */
public class CarryOnData {
    public enum CarryType {
        ENTITY
    }

    private CarryType type;
    private CompoundTag contentNbt;
    private int tick = -1;

    /** Starts carrying an entity saved as the tag, picked up at the player's tick. */
    public void setEntity(CompoundTag entity, int pickupTick) {
        type = CarryType.ENTITY;
        contentNbt = entity;
        tick = pickupTick;
    }

    public boolean isCarrying() {
        return type != null;
    }

    public boolean isCarrying(CarryType carried) {
        return type == carried;
    }

    public int getTick() {
        return tick;
    }

    /** The script running on the carry; the stand-in has no scripts. */
    public Optional<String> getActiveScript() {
        return Optional.empty();
    }

    public CompoundTag getContentNbt() {
        return contentNbt;
    }

    public void clear() {
        type = null;
        contentNbt = null;
        tick = -1;
    }

    public CarryOnData copy() {
        CarryOnData copy = new CarryOnData();
        copy.type = type;
        copy.contentNbt = contentNbt == null ? null : contentNbt.copy();
        copy.tick = tick;
        return copy;
    }
}
