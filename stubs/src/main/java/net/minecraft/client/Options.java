// Stand-in for Minecraft's Options: only what cvp_integration calls, written from its calls.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;
import org.lwjgl.glfw.GLFW;

/** The game's settings: the game keys the mod reads, particles, volumes and the hidden-HUD flag. */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public boolean hideGui;

    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private final Map<SoundSource, OptionInstance<Double>> volumes = new HashMap<>();

    Options() {
    }

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }

    /** Each source's volume, 1.0 until set. */
    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) {
        return volumes.computeIfAbsent(source, s -> new OptionInstance<>(1.0));
    }

    public float getSoundSourceVolume(SoundSource source) {
        return getSoundSourceOptionInstance(source).get().floatValue();
    }

    /** The stand-in keeps no options file: the settings live in these objects. */
    public void save() {
    }
}
