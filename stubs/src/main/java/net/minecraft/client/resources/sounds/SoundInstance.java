// Stand-in for Minecraft's SoundInstance: only what cvp_integration calls, written from its calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundSource;

/** A sound to play: where, how loud, at what pitch, looping or not. */
public interface SoundInstance {
    enum Attenuation {
        NONE, LINEAR
    }

    SoundSource getSource();

    boolean isLooping();

    boolean isRelative();

    int getDelay();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    Attenuation getAttenuation();

    /** Whether it may start while its volume is zero. */
    default boolean canStartSilent() {
        return false;
    }
}
