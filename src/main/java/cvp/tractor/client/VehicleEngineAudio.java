/*
 * Plays looping engine sounds for occupied tractors near the player, with at most four loops at
 * once. Join and leave events maintain a set of tracked tractor IDs and a rotation queue. Every
 * fifth counted tick, the ridden tractor is considered first with priority, then up to sixteen
 * queued IDs. A loop starts only for a tractor that passes TractorEngineSound.occupied, lies
 * within 24 blocks and is not already playing. Options are read once from the shared JSON file,
 * and a level change or exit stops every loop and clears state.
 */
package cvp.tractor.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cvp.tractor.TractorEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

@EventBusSubscriber(modid = "cvp_integration", value = Dist.CLIENT)
public final class VehicleEngineAudio {
    private static ClientLevel world;
    /**
     * IDs currently in the level; order can still hold departed IDs until the tick drops them.
     */
    private static final Set<Integer> tracked = new HashSet<>();
    private static final ArrayDeque<Integer> order = new ArrayDeque<>();
    /**
     * Loops started here, keyed by entity ID; finished ones are pruned on each pass.
     */
    private static final Map<Integer, TractorEngineSound> playing = new HashMap<>();
    private static int ticks;
    private static boolean configured;
    private static boolean enabled = true;
    private static float gain = 0.45F;

    /**
     * The flag is set before reading, so a failing file is tried once; values read before a
     * failure are kept, e.g. engine_sound still applies if engine_volume throws.
     */
    private static void configure() {
        if (configured) return;
        configured = true;
        Path path = FMLPaths.CONFIGDIR.get().resolve("cvp-vehicle-effects.json");
        try {
            if (Files.isRegularFile(path)) {
                JsonObject object = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
                if (object.has("engine_sound")) enabled = object.get("engine_sound").getAsBoolean();
                if (object.has("engine_volume")) {
                    float configuredGain = object.get("engine_volume").getAsFloat();
                    // Non-finite values are ignored; others are clamped, e.g. 1.8 becomes 1 and
                    // −0.5 becomes 0.
                    if (Float.isFinite(configuredGain)) gain = Math.max(0, Math.min(1, configuredGain));
                }
            }
        } catch (Exception e) {
            System.getLogger("CVP").log(System.Logger.Level.WARNING, "Invalid tractor sound options; using bounded defaults");
        }
    }

    /**
     * Stops each loop through the sound manager before forgetting it.
     */
    private static void reset(ClientLevel level) {
        SoundManager manager = Minecraft.getInstance().getSoundManager();
        for (TractorEngineSound sound : playing.values()) manager.stop(sound);
        playing.clear();
        tracked.clear();
        order.clear();
        world = level;
        ticks = 0;
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ClientLevel level) || !(event.getEntity() instanceof TractorEntity tractor)) return;
        if (world != level) reset(level);
        // Queued only when newly tracked and not still queued from an earlier visit.
        if (tracked.add(tractor.getId()) && !order.contains(tractor.getId())) order.addLast(tractor.getId());
    }

    @SubscribeEvent
    public static void leave(EntityLeaveLevelEvent event) {
        if (event.getLevel() != world || !(event.getEntity() instanceof TractorEntity)) return;
        int id = event.getEntity().getId();
        tracked.remove(id);
        TractorEngineSound sound = playing.remove(id);
        // Stops the departing tractor's loop at once instead of leaving it playing.
        if (sound != null) Minecraft.getInstance().getSoundManager().stop(sound);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            if (world != null) reset(null);
            return;
        }
        if (world != minecraft.level) {
            // A new level is only recorded on this tick.
            reset(minecraft.level);
            return;
        }
        // The counter advances only while unpaused with a player present; work runs on every fifth
        // count.
        if (minecraft.player == null || minecraft.isPaused() || ++ticks % 5 != 0) return;
        configure();
        playing.values().removeIf(AbstractTickableSoundInstance::isStopped);
        // Disabling in config, zero gain, or a muted master or blocks channel stops all loops.
        if (!enabled || gain <= 0 || minecraft.options.getSoundSourceVolume(SoundSource.MASTER) <= 0f
                || minecraft.options.getSoundSourceVolume(SoundSource.BLOCKS) <= 0f) {
            for (TractorEngineSound sound : playing.values()) minecraft.getSoundManager().stop(sound);
            playing.clear();
            return;
        }

        // With priority, the ridden tractor is heard even when four other loops already play.
        if (minecraft.player.getVehicle() instanceof TractorEntity ridden) consider(ridden, true);
        int preferredVisits = 16;
        // With 40 queued, each tractor is reached about every 2.5 passes, or 12.5 counted ticks.
        int visits = Math.min(preferredVisits, order.size());
        for (int index = 0; index < visits; index++) {
            int identity = order.removeFirst();
            // IDs of vehicles that have left are dropped from the rotation here.
            if (!tracked.contains(identity)) continue;
            order.addLast(identity);
            if (world.getEntity(identity) instanceof TractorEntity tractor) consider(tractor, false);
        }
    }

    private static void consider(TractorEntity tractor, boolean priority) {
        Minecraft minecraft = Minecraft.getInstance();
        if (playing.containsKey(tractor.getId()) || !TractorEngineSound.occupied(tractor)
                || tractor.distanceToSqr(minecraft.player) > 24 * 24) return;
        // Non-priority requests give up at the cap; a priority request stops the loop whose sound
        // position is horizontally farthest from the player and takes its slot.
        if (playing.size() >= 4) {
            if (!priority) return;
            Map.Entry<Integer, TractorEngineSound> farthest = playing.entrySet().stream()
                    .max(Comparator.comparingDouble(entry -> Math.pow(entry.getValue().getX() - minecraft.player.getX(), 2)
                            + Math.pow(entry.getValue().getZ() - minecraft.player.getZ(), 2))).orElseThrow();
            minecraft.getSoundManager().stop(farthest.getValue());
            playing.remove(farthest.getKey());
        }
        TractorEngineSound sound = new TractorEngineSound(tractor, gain);
        playing.put(tractor.getId(), sound);
        minecraft.getSoundManager().play(sound);
    }

    /**
     * Returns null when no loop is playing for that ID.
     */
    public static TractorEngineSound soundFor(int tractorId) { return playing.get(tractorId); }
    public static int activeLoops() { return playing.size(); }

    private VehicleEngineAudio() {}
}
