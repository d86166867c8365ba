/*
 * Holds fixed tuning for each of the three vehicle models: inventory slots, hitbox width and
 * height, render scale, top speed, acceleration, turn rate, work width, tow class and working
 * speed. `of` maps an entity type to its row by matching the registry path against each id.
 */
package cvp.tractor;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

public enum VehicleSpec {
    FARM("farm_tractor", 18, 1.7F, 1.7F, 1.25F, 0.090, 0.010, 4.5F, 3, 1, 0.065),
    FIELD("tractor", 27, 2.75F, 3.15F, 2.0F, 0.110, 0.008, 3.2F, 5, 2, 0.065),
    HAUL("haul_tractor", 36, 3.05F, 3.45F, 2.2F, 0.105, 0.007, 2.5F, 5, 3, 0.080);

    public final String id;
    public final int slots;
    public final float width;
    public final float height;
    public final float scale;
    public final double speed;
    public final double acceleration;
    public final float turn;
    public final int workWidth;
    public final int towClass;
    public final double workSpeed;

    VehicleSpec(String id, int slots, float width, float height, float scale, double speed,
            double acceleration, float turn, int workWidth, int towClass, double workSpeed) {
        this.id = id;
        this.slots = slots;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.speed = speed;
        this.acceleration = acceleration;
        this.turn = turn;
        this.workWidth = workWidth;
        this.towClass = towClass;
        this.workSpeed = workSpeed;
    }

    public static VehicleSpec of(EntityType<?> type) {
        var key = BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath();
        for (VehicleSpec spec : values()) {
            if (spec.id.equals(key)) return spec;
        }
        // Only the path is compared, so the namespace is ignored. Any type whose path matches no
        // id falls back to the mid-size FIELD values.
        return FIELD;
    }
}
