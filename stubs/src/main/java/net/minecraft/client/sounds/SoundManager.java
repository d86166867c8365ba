// Stand-in for Minecraft's SoundManager: only what cvp_integration calls, written from its calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * No audio: keeps what plays, what was ever played and what stopped. Each unpaused tick ticks the
 * tickable sounds and ends the stopped ones; a sound that neither loops nor ticks lasts one tick.
 */
public class SoundManager {
    private final List<SoundInstance> active = new ArrayList<>();
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> stopped = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof TickableSoundInstance tickable && tickable.isStopped()) return;
        active.add(sound);
    }

    public void stop(SoundInstance sound) {
        if (active.remove(sound)) stopped.add(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance sound : List.copyOf(active)) {
            boolean ended;
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.tick();
                ended = tickable.isStopped();
            } else {
                ended = !sound.isLooping();
            }
            if (ended) stop(sound);
        }
    }

    /** Playing now, in start order. */
    public List<SoundInstance> active() {
        return Collections.unmodifiableList(active);
    }

    public List<SoundInstance> played() {
        return Collections.unmodifiableList(played);
    }

    public List<SoundInstance> stopped() {
        return Collections.unmodifiableList(stopped);
    }
}
