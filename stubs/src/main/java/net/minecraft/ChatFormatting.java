// Stand-in for Minecraft's ChatFormatting: only what cvp_integration calls, written from its calls.
package net.minecraft;

/** Text colours; a component keeps the ones applied to it. */
public enum ChatFormatting {
    GRAY(0xAAAAAA),
    GOLD(0xFFAA00);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    /** The colour as 0xRRGGBB. */
    public Integer getColor() {
        return color;
    }
}
