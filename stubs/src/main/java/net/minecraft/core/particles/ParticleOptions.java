// Stand-in for Minecraft's ParticleOptions: only what cvp_integration calls, written from its calls.
package net.minecraft.core.particles;

/** A particle to add: its type and any data it carries. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
