// Stand-in for Minecraft's ParticleTypes: only what cvp_integration calls, written from its calls.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /** Block fragments (dust); carries the block state. */
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>();
    public static final SimpleParticleType SMOKE = new SimpleParticleType();

    private ParticleTypes() {
    }
}
