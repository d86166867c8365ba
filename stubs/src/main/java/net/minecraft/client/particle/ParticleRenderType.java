// Stand-in for Minecraft's ParticleRenderType: only what cvp_integration calls, written from its calls.
package net.minecraft.client.particle;

/** Which sheet a particle draws from. */
public final class ParticleRenderType {
    /** The block atlas. */
    public static final ParticleRenderType TERRAIN_SHEET = new ParticleRenderType("TERRAIN_SHEET");

    private final String name;

    private ParticleRenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
