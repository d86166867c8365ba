// Stand-in for Minecraft's Fluid: only what cvp_integration calls, written from its calls.
package net.minecraft.world.level.material;

/** A kind of fluid; its source state is what a full cell of it holds. */
public class Fluid {
    private final FluidState source = new FluidState(this, true);

    public FluidState defaultFluidState() {
        return source;
    }
}
