// Stand-in for Minecraft's OverlayTexture: only what cvp_integration calls, written from its calls.
package net.minecraft.client.renderer.texture;

/** The packed overlay coordinate for "no hurt or white flash". */
public final class OverlayTexture {
    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {
    }
}
