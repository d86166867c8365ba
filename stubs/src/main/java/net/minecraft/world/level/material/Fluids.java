// Stand-in for Minecraft's Fluids: only what cvp_integration calls, written from its calls.
package net.minecraft.world.level.material;

public final class Fluids {
    /** No fluid: its state is empty. */
    public static final Fluid EMPTY = new Fluid();
    public static final Fluid WATER = new Fluid();

    private Fluids() {
    }
}
