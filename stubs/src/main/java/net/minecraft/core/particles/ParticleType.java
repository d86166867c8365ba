// Stand-in for Minecraft's ParticleType: only what cvp_integration calls, written from its calls.
package net.minecraft.core.particles;

/** A kind of particle. */
public class ParticleType<T extends ParticleOptions> {
}
