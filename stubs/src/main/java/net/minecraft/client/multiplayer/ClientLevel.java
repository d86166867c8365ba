// Stand-in for Minecraft's ClientLevel: only what cvp_integration calls, written from its calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

/** The client's own copy of a level (client side); its particles go to the client's engine. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z,
                            double xSpeed, double ySpeed, double zSpeed) {
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}
