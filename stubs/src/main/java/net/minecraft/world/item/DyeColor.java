// Stand-in for Minecraft's DyeColor: only what cvp_integration calls, written from its calls.
package net.minecraft.world.item;

/** Dye colours, each with a plain RGB value (stand-in values, not the game's). */
public enum DyeColor {
    WHITE(0xFFFFFF),
    RED(0xFF0000),
    GREEN(0x00FF00),
    BLUE(0x0000FF),
    YELLOW(0xFFFF00),
    BLACK(0x000000);

    private final int textureDiffuseColor;

    DyeColor(int textureDiffuseColor) {
        this.textureDiffuseColor = textureDiffuseColor;
    }

    /** The colour as 0xRRGGBB. */
    public int getTextureDiffuseColor() {
        return textureDiffuseColor;
    }
}
