// Stand-in for Minecraft's TickableSoundInstance: only what cvp_integration calls, written from its calls.
package net.minecraft.client.resources.sounds;

/** A sound the sound manager ticks while it plays, until it reports stopped. */
public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
