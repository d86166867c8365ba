// Stand-in for Lithium's LithiumEntityCollisions: the methods cvp's LithiumTrailerCollisionMixin targets.
package net.caffeinemc.mods.lithium.common.entity;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.EntityGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Lithium's own entity-collision queries, which bypass EntityGetter.getEntityCollisions. */
public final class LithiumEntityCollisions {
    /** Adds the whole box of every entity near the box that the source may collide with. */
    public static void appendEntityCollisions(List<VoxelShape> output, Level level, Entity source, AABB box) {
        for (Entity other : level.getEntitiesOfClass(Entity.class, box.inflate(1.0E-7),
                other -> other != source && collides(source, other))) {
            output.add(Shapes.create(other.getBoundingBox()));
        }
    }

    /** Whether a hard entity (one that others collide with) touches the box. */
    public static boolean doesBoxCollideWithHardEntities(EntityGetter getter, Entity source, AABB box) {
        return getter instanceof Level level && !level.getEntitiesOfClass(Entity.class, box,
                other -> other != source && other.canBeCollidedWith()).isEmpty();
    }

    private static boolean collides(Entity source, Entity other) {
        return source != null ? source.canCollideWith(other) : other.canBeCollidedWith();
    }

    private LithiumEntityCollisions() {
    }
}
