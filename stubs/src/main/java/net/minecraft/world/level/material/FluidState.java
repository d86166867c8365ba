// Stand-in for Minecraft's FluidState: only what cvp_integration calls, written from its calls.
package net.minecraft.world.level.material;

/** The fluid in one cell and whether it is a source. */
public final class FluidState {
    private final Fluid fluid;
    private final boolean source;

    FluidState(Fluid fluid, boolean source) {
        this.fluid = fluid;
        this.source = source;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public boolean isSource() {
        return source && !isEmpty();
    }
}
