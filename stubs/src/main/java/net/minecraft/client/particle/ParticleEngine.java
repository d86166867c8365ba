// Stand-in for Minecraft's ParticleEngine: only what cvp_integration calls, written from its calls.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;

/**
 * Keeps the particles added and ticks them, dropping dead ones. Particles asked for by options
 * (level.addParticle) are kept as emissions: the stand-in has no particle providers.
 */
public class ParticleEngine {
    public record Emission(ParticleOptions options, double x, double y, double z,
                           double xSpeed, double ySpeed, double zSpeed) {
    }

    private final List<Particle> particles = new ArrayList<>();
    private final List<Emission> emissions = new ArrayList<>();

    public void add(Particle particle) {
        particles.add(particle);
    }

    /** Records the emission; returns null as no provider makes a particle for it. */
    public Particle createParticle(ParticleOptions options, double x, double y, double z,
                                   double xSpeed, double ySpeed, double zSpeed) {
        emissions.add(new Emission(options, x, y, z, xSpeed, ySpeed, zSpeed));
        return null;
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            if (particle.isAlive()) particle.tick();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    public List<Particle> particles() {
        return Collections.unmodifiableList(particles);
    }

    public List<Emission> emissions() {
        return Collections.unmodifiableList(emissions);
    }
}
