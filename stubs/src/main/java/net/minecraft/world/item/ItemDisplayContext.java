// Stand-in for Minecraft's ItemDisplayContext: only what cvp_integration calls, written from its calls.
package net.minecraft.world.item;

/** Where an item is being drawn: on the ground or in a GUI slot. */
public enum ItemDisplayContext {
    GROUND, GUI
}
