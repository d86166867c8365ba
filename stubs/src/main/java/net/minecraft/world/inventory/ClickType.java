// Stand-in for Minecraft's ClickType: only what cvp_integration calls, written from its calls.
package net.minecraft.world.inventory;

/** How a menu slot was clicked. */
public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
