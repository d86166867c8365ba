// Stand-in for Minecraft's ParticleStatus: only what cvp_integration calls, written from its calls.
package net.minecraft.client;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
