// Stand-in for Minecraft's LayeredDraw: only the HUD layer type, which the GUI-layer registration takes.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public final class LayeredDraw {
    /** One HUD layer, drawn each frame. */
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }

    private LayeredDraw() {
    }
}
