// Stand-in for Minecraft's EntityRendererProvider: only what cvp_integration calls, written from its calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Makes an entity type's renderer. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What renderers are made with; the stand-in needs nothing in it. */
    final class Context {
    }
}
