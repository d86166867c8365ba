// Stand-in for Minecraft's MoverType: only what cvp_integration calls, written from its calls.
package net.minecraft.world.entity;

/** What moves an entity; SELF is its own motion. */
public enum MoverType {
    SELF
}
