// Stand-in for Minecraft's SoundSource: only what cvp_integration calls, written from its calls.
package net.minecraft.sounds;

/** The volume channels of the sound options. */
public enum SoundSource {
    MASTER,
    BLOCKS
}
