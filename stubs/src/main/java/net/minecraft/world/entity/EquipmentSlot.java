// Stand-in for Minecraft's EquipmentSlot: only what cvp_integration calls, written from its calls.
package net.minecraft.world.entity;

/** The hands and the four armor slots. */
public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
