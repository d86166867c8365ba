// Stand-in for Minecraft's BooleanOp: only what cvp_integration calls, written from its calls.
package net.minecraft.world.phys.shapes;

/** How two shapes are joined; only the intersection is used here. */
public enum BooleanOp {
    AND
}
