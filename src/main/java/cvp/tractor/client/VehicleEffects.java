/*
 * Lays client-side tyre marks, dust and exhaust smoke behind moving tractors in the current client
 * level. Join events record each tractor's ID and start position in a trace map and a rotation
 * queue. On every other counted tick, up to eight queued IDs are visited: movement since the last
 * visit is measured, and once enough distance is covered, a mark and dust are placed under each
 * side on soft ground. Marks sit in a first-in-first-out deque capped by the configured budget,
 * and every structure and counter is cleared when the client's level changes.
 */
package cvp.tractor.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cvp.tractor.TractorEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

@EventBusSubscriber(modid = "cvp_integration", value = Dist.CLIENT)
public final class VehicleEffects {
    private static ClientLevel world;
    /**
     * Movement state per entity ID; an entry is added on join and removed on leave.
     */
    private static final Map<Integer, Trace> vehicles = new HashMap<>();
    /**
     * Round-robin queue of IDs; tick pops from the front and re-appends only IDs that still have a
     * trace and a loaded tractor, so stale IDs drop out lazily.
     */
    private static final ArrayDeque<Integer> order = new ArrayDeque<>();
    /**
     * Kept in creation order, so removing from the front evicts the oldest mark when the budget is
     * full.
     */
    private static final ArrayDeque<TyreMarkParticle> marks = new ArrayDeque<>();
    /**
     * Counts only ticks that pass the pause and minimal-particle checks; it gates work to even
     * counts and exhaust to multiples of 12 or 24.
     */
    private static int ticks;
    private static long created;
    private static long dust;
    private static long smoke;
    private static Settings settings;

    /**
     * Position sampled on the last visit, plus distance accumulated since the last mark pair.
     */
    private static final class Trace {
        Vec3 previous;
        double distance;

        Trace(Vec3 previous) {
            this.previous = previous;
        }
    }

    private record Settings(boolean tracks, boolean dust, boolean exhaust,
                            int maxMarks, int lifetime, int distance) {}

    /**
     * The cached value is never cleared by reset, so the file is read at most once while a result
     * is cached.
     */
    private static Settings settings() {
        if (settings != null) return settings;
        Path path = FMLPaths.CONFIGDIR.get().resolve("cvp-vehicle-effects.json");
        JsonObject object = new JsonObject();
        // A missing file leaves the empty object, so every key falls back; a parse failure or
        // non-object root logs a warning and also falls back.
        try { if (Files.isRegularFile(path)) object = JsonParser.parseString(Files.readString(path)).getAsJsonObject(); }
        catch (Exception e) { System.getLogger("CVP").log(System.Logger.Level.WARNING, "Invalid cvp-vehicle-effects.json; using bounded defaults"); }
        // Out-of-range values are clamped, for example max_marks 1000 becomes 384 and
        // lifetime_ticks 10 becomes 40.
        settings = new Settings(flag(object, "tracks", true), flag(object, "dust", true),
                flag(object, "exhaust", true), number(object, "max_marks", 160, 16, 384),
                number(object, "lifetime_ticks", 300, 40, 600), number(object, "distance_blocks", 32, 8, 48));
        return settings;
    }

    private static boolean flag(JsonObject object, String key, boolean fallback) {
        // A value Gson cannot read as a boolean throws and yields the fallback.
        try { return object.has(key) ? object.get(key).getAsBoolean() : fallback; }
        catch (Exception e) { return fallback; }
    }

    private static int number(JsonObject object, String key, int fallback, int min, int max) {
        // A non-numeric value such as "abc" throws and returns the unclamped fallback, which
        // already lies inside its range.
        try { return Math.clamp(object.has(key) ? object.get(key).getAsInt() : fallback, min, max); }
        catch (Exception e) { return fallback; }
    }

    /**
     * Live marks are removed from the particle engine before being dropped; level is null when the
     * client has left the world.
     */
    private static void reset(ClientLevel level) {
        for (TyreMarkParticle mark : marks) mark.remove();
        marks.clear();
        vehicles.clear();
        order.clear();
        world = level;
        ticks = 0;
        smoke = dust = created = 0;
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        // Joining a different level first wipes all state left from the old one.
        if (!(event.getLevel() instanceof ClientLevel level) || !(event.getEntity() instanceof TractorEntity tractor)) return;
        if (world != level) reset(level);
        // The trace is always replaced, but the ID enters the rotation only when it had no trace and
        // is not still queued from an earlier visit.
        if (vehicles.put(tractor.getId(), new Trace(tractor.position())) == null && !order.contains(tractor.getId())) order.addLast(tractor.getId());
    }

    @SubscribeEvent
    public static void leave(EntityLeaveLevelEvent event) {
        // Only the trace is dropped; the ID stays queued until tick finds no trace and discards
        // it.
        if (event.getLevel() == world && event.getEntity() instanceof TractorEntity)
            vehicles.remove(event.getEntity().getId());
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            // Resets once on leaving the world, then does nothing until a level exists.
            if (world != null) reset(null);
            return;
        }
        if (minecraft.level != world) {
            // A new level is only recorded on this tick; work resumes on the next one.
            reset(minecraft.level);
            return;
        }
        if (minecraft.player == null || minecraft.isPaused()) return;
        // Drops expired marks so the budget counts only live ones.
        marks.removeIf(mark -> !mark.isAlive());

        var option = minecraft.options.particles().get();
        // The minimal setting clears every mark and skips all emission, and it does so before the
        // tick counter advances.
        if (option == ParticleStatus.MINIMAL) {
            for (TyreMarkParticle mark : marks) mark.remove();
            marks.clear();
            return;
        }
        // Work runs only on even counts, so movement per visit spans at least two ticks.
        if (++ticks % 2 != 0) return;

        Settings configured = settings();
        boolean reduced = option == ParticleStatus.DECREASED;
        // The decreased setting halves the budget, e.g. 160 becomes 80.
        int budget = reduced ? configured.maxMarks / 2 : configured.maxMarks;
        // At most eight tractors per pass; with 20 queued, each is visited about every 2.5 passes,
        // or five ticks.
        int visited = Math.min(8, order.size());
        for (int index = 0; index < visited; index++) {
            int identity = order.removeFirst();
            Trace trace = vehicles.get(identity);
            // An ID that has no trace or loaded tractor is not re-appended, which removes it from
            // the rotation.
            if (!(world.getEntity(identity) instanceof TractorEntity tractor) || trace == null) continue;
            order.addLast(identity);
            Vec3 previous = trace.previous;
            // The baseline is updated before filtering, so a rejected step still becomes the start
            // point for the next visit.
            trace.previous = tractor.position();
            double moved = tractor.position().subtract(previous).horizontalDistance();
            // Being beyond range (32 blocks, compared as 1024 squared), nearly still, moving over
            // 1.5 blocks or changing height by more than 0.35 resets the accumulated distance, so
            // marks resume only after fresh continuous movement.
            if (tractor.distanceToSqr(minecraft.player) > configured.distance * configured.distance
                    || moved < 0.012 || moved > 1.5 || Math.abs(tractor.getY() - previous.y) > 0.35) {
                trace.distance = 0;
                continue;
            }
            trace.distance += moved;
            // Marks are laid once the vehicle has covered a spacing scaled to its size.
            double spacing = 0.26 * tractor.spec.scale;
            // With scale 2 the spacing is 0.52; a tractor moving 0.2 per visit reaches 0.6 and
            // lays a pair on every third visit.
            if (trace.distance < spacing) continue;
            trace.distance = 0;

            // The side offsets rotate a body-local point by the yaw; at yaw 0 and scale 1, x
            // shifts by ±0.54 and z by −0.29, i.e. 4.7/16 behind the centre and 8.7/16 to each
            // side.
            double yaw = Math.toRadians(tractor.getYRot());
            double sin = Math.sin(yaw), cos = Math.cos(yaw);
            double scale = tractor.spec.scale;
            for (int side : new int[] { -1, 1 }) {
                double x = tractor.getX() + cos * side * 8.7 * scale / 16
                        + sin * 4.7 * scale / 16;
                double z = tractor.getZ() + sin * side * 8.7 * scale / 16
                        - cos * 4.7 * scale / 16;
                // Probes the block under a point 0.15 above the feet, so a tractor resting on a
                // block's top finds that block.
                BlockPos ground = BlockPos.containing(x, tractor.getY() + 0.15, z).below();
                // Unloaded chunks are skipped rather than read.
                if (!world.hasChunkAt(ground)) continue;
                BlockState state = world.getBlockState(ground);
                VoxelShape shape = state.getCollisionShape(world, ground);
                boolean soft = state.is(BlockTags.DIRT) || state.is(BlockTags.SAND)
                        || state.is(Blocks.GRAVEL) || state.is(Blocks.FARMLAND)
                        || state.is(Blocks.CLAY) || state.is(Blocks.SNOW)
                        || state.is(Blocks.SNOW_BLOCK);
                // Marks need one of the listed soft blocks, a non-empty collision shape and no
                // fluid directly above.
                if (!soft || shape.isEmpty() || !world.getFluidState(ground.above()).isEmpty()) continue;
                // Using the shape's top places marks correctly on blocks shorter than a full cube,
                // such as farmland.
                double surfaceY = ground.getY() + shape.max(Direction.Axis.Y) + 0.012;
                // Skips ground more than 0.55 from the vehicle's feet.
                if (Math.abs(surfaceY - tractor.getY()) > 0.55) continue;

                if (configured.tracks) {
                    while (marks.size() >= budget) marks.removeFirst().remove();
                    TyreMarkParticle mark = new TyreMarkParticle(world, x, surfaceY, z,
                            tractor.getYRot(), (float) (scale * 0.12),
                            (float) (scale * 0.08), configured.lifetime, ground);
                    marks.addLast(mark);
                    minecraft.particleEngine.add(mark);
                    created++;
                }
                // Dust is suppressed where it rains; the decreased setting keeps only the side 1
                // puff.
                if (configured.dust && !world.isRainingAt(ground.above()) && (!reduced || side == 1)) {
                    // Dirt-tagged blocks and farmland emit plain dirt particles; other soft blocks
                    // use their own state.
                    BlockState particle = state.is(BlockTags.DIRT) || state.is(Blocks.FARMLAND)
                            ? Blocks.DIRT.defaultBlockState() : state;
                    world.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, particle),
                            x, surfaceY + 0.04, z, world.random.nextGaussian() * 0.025, 0.035,
                            world.random.nextGaussian() * 0.025);
                    dust++;
                }
            }

            // The period uses the shared tick count, so only tractors that laid marks in that same
            // pass get a puff, every 12th counted tick or every 24th when reduced.
            if (configured.exhaust && ticks % (reduced ? 24 : 12) == 0) {
                // Occasional exhaust puff above the vehicle.
                world.addParticle(ParticleTypes.SMOKE,
                        tractor.getX() + cos * 0.31 * scale + sin * 0.18 * scale,
                        tractor.getY() + 0.80 * scale,
                        tractor.getZ() + sin * 0.31 * scale - cos * 0.18 * scale,
                        0, 0.015, 0);
                smoke++;
            }
        }
    }

    /**
     * Counts only alive marks, which can be fewer than the deque holds between passes.
     */
    public static int liveMarks() { return (int) marks.stream().filter(Particle::isAlive).count(); }
    /**
     * This and the counters below are totals since the last reset.
     */
    public static long createdMarks() { return created; }
    public static long emittedDust() { return dust; }
    public static long emittedSmoke() { return smoke; }

    private VehicleEffects() {}
}
