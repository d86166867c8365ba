// Stand-in for Minecraft's EntityTypeTest: only what cvp_integration calls, written from its calls.
package net.minecraft.world.level.entity;

/** Picks entities of one class out of a base class, for typed entity queries. */
public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> type) {
        return entity -> type.isInstance(entity) ? type.cast(entity) : null;
    }

    /** The entity as T, or null when it is not one. */
    T tryCast(B entity);
}
