// Stand-in for Minecraft's MobCategory: only what cvp_integration calls, written from its calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MISC
}
