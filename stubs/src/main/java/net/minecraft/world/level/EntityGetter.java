// Stand-in for Minecraft's EntityGetter: only what cvp_integration calls, written from its calls.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Finds entities by box. TrailerCollisionMixin hooks getEntityCollisions. */
public interface EntityGetter {
    /** Entities other than except whose boxes intersect the box and pass the filter. */
    List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter);

    /**
     * The boxes of the entities the source collides with near the box (any collidable entity for
     * a null source), one shape each.
     */
    default List<VoxelShape> getEntityCollisions(Entity source, AABB box) {
        if (box.getXsize() < 1.0E-7 && box.getYsize() < 1.0E-7 && box.getZsize() < 1.0E-7) return List.of();
        Predicate<Entity> collides = source == null
                ? Entity::canBeCollidedWith
                : other -> !other.isSpectator() && source.canCollideWith(other);
        return getEntities(source, box.inflate(1.0E-7), collides).stream()
                .map(entity -> Shapes.create(entity.getBoundingBox()))
                .toList();
    }
}
