// Stand-in for Minecraft's SimpleParticleType: only what cvp_integration calls, written from its calls.
package net.minecraft.core.particles;

/** A particle type with no data: the type is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
