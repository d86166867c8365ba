// Stand-in for Minecraft's GuiGraphics: only what cvp_integration calls, written from its calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

/**
 * Draws nothing: keeps a list of what was drawn, in GUI pixels after the current pose, so a
 * screen's output can be read back.
 */
public class GuiGraphics {
    /**
     * One drawing: kind is "fill", "blit", "text", "item" or "tooltip"; text is null for fills
     * and blits, texture null except for blits.
     */
    public record Drawn(String kind, int x, int y, int width, int height, int colour, String text,
                        ResourceLocation texture) {
    }

    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    public List<Drawn> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    public void fill(int x1, int y1, int x2, int y2, int colour) {
        record("fill", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1),
                colour, null, null);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        record("blit", x, y, width, height, 0xFFFFFFFF, null, texture);
    }

    /** Returns the x just past the text. */
    public int drawString(Font font, String text, int x, int y, int colour, boolean dropShadow) {
        record("text", x, y, font.width(text), font.lineHeight, colour, text, null);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int colour, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, colour, dropShadow);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) record("item", x, y, 16, 16, 0xFFFFFFFF, stack.getHoverName().getString(), null);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        String line = text.getString();
        record("tooltip", mouseX + 12, mouseY - 12, font.width(line), font.lineHeight, 0xFFFFFFFF, line, null);
    }

    private void record(String kind, int x, int y, int width, int height, int colour, String text,
                        ResourceLocation texture) {
        Vector3f from = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        Vector3f to = pose.last().pose().transformPosition(x + width, y + height, 0, new Vector3f());
        int left = Math.round(from.x);
        int top = Math.round(from.y);
        drawn.add(new Drawn(kind, left, top, Math.round(to.x) - left, Math.round(to.y) - top, colour, text, texture));
    }
}
