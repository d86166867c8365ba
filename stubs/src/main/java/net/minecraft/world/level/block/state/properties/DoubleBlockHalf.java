// Stand-in for Minecraft's DoubleBlockHalf: only what cvp_integration calls, written from its calls.
package net.minecraft.world.level.block.state.properties;

/** Which half of a two-block plant a state is; LOWER is the default. */
public enum DoubleBlockHalf {
    LOWER, UPPER
}
