// Stand-in for Minecraft's InteractionHand: only what cvp_integration calls, written from its calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
