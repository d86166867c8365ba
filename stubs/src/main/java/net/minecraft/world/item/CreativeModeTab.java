// Stand-in for Minecraft's CreativeModeTab: a creative tab, known to cvp only by its registry key.
package net.minecraft.world.item;

/** A creative-inventory tab; the host names tabs by ResourceKey<CreativeModeTab> only. */
public final class CreativeModeTab {
    private CreativeModeTab() {
    }
}
