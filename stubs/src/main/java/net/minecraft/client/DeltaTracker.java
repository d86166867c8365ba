// Stand-in for Minecraft's DeltaTracker: only what cvp_integration calls, written from its calls.
package net.minecraft.client;

/** The fraction of a tick elapsed at this frame. */
@FunctionalInterface
public interface DeltaTracker {
    DeltaTracker ZERO = runsNormally -> 0.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
