/*
 * Turns tractor movement into collision damage for players and animals. tick receives the
 * vehicle's position from before its move; while a valid driver moves it on the ground, the path
 * since the last check is kept and every fourth tick the tractor's rotated hull is swept along it.
 * Targets hit take speed-scaled damage of the collision type with the driver as attacker, are
 * knocked back, and are then kept from being hit again for 20 game ticks through nextHit. Any
 * rejected tick clears the stored start point so the next segment starts fresh.
 */
package cvp.tractor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import xaero.pac.common.server.api.OpenPACServerAPI;

/** Damages and knocks back players and animals the driven tractor runs into. */
public final class TractorImpact {
    /**
     * The level's damage type registry must hold this key; getHolderOrThrow throws otherwise when
     * a hit is dealt.
     */
    public static final ResourceKey<DamageType> TYPE = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.parse("cvp_integration:tractor_collision"));
    /**
     * Game tick until which each target is immune; expired entries are pruned before each sweep,
     * and eligible refuses new targets once 64 are tracked.
     */
    private final Map<UUID, Long> nextHit = new HashMap<>();
    /**
     * Start point and tick of the segment not yet checked; null means no segment is open.
     */
    private Vec3 from;
    private int fromTick;

    public void tick(TractorEntity vehicle, ServerPlayer driver, Vec3 before) {
        if (!(vehicle.level() instanceof ServerLevel level)) return;
        double distance = Math.hypot(vehicle.getX() - before.x, vehicle.getZ() - before.z);
        // A negligible move, or one larger than the spec speed plus 0.03, does not count as
        // driving and closes the segment.
        if (driver == null || vehicle.getFirstPassenger() != driver || !driver.isAlive() || driver.isSpectator()
                || !vehicle.mayUse(driver) || vehicle.handbrake() || !vehicle.onGround() || distance < 0.0001 || distance > vehicle.spec.speed + 0.03) {
            from = null;
            return;
        }
        // Collisions are checked every 4 ticks along the path moved since the last check.
        if (from == null) { from = before; fromTick = vehicle.tickCount - 1; }
        if (vehicle.tickCount % 4 != 0) return;
        Vec3 previous = from, now = vehicle.position();
        // Average horizontal speed per tick over the segment, e.g. 0.6 blocks in 4 ticks gives
        // 0.15; below 0.035 nothing is hit.
        double elapsed = Math.max(1, vehicle.tickCount - fromTick);
        double speed = Math.hypot(now.x - previous.x, now.z - previous.z) / elapsed;
        from = now; fromTick = vehicle.tickCount;
        if (speed < 0.035) return;
        long tick = level.getGameTime();
        nextHit.entrySet().removeIf(entry -> entry.getValue() <= tick);

        double yaw = Math.toRadians(vehicle.getYRot()), sin = Math.sin(yaw), cos = Math.cos(yaw);
        // The hull reaches width*0.46 to each side and scale*0.75 front and back; spanX and spanZ
        // are its world-axis half-extents after rotation, e.g. at yaw 90 (sin 1, cos 0) spanX =
        // length and spanZ = half.
        double half = vehicle.spec.width * 0.46, length = vehicle.spec.scale * 0.75;
        double spanX = half * Math.abs(cos) + length * Math.abs(sin), spanZ = half * Math.abs(sin) + length * Math.abs(cos);
        // A coarse box covering both segment ends, from 0.05 to 1.25 above the feet, used only to
        // gather candidates.
        AABB trail = new AABB(previous.x - spanX, previous.y + 0.05, previous.z - spanZ, previous.x + spanX, previous.y + 1.25, previous.z + spanZ)
                .minmax(new AABB(now.x - spanX, now.y + 0.05, now.z - spanZ, now.x + spanX, now.y + 1.25, now.z + spanZ));
        List<LivingEntity> candidates = new ArrayList<>(16);
        // At most 16 candidates are gathered per check.
        level.getEntities(EntityTypeTest.forClass(LivingEntity.class), trail, living ->
                eligible(vehicle, driver, living, tick), candidates, 16);
        for (LivingEntity target : candidates) {
            AABB box = target.getBoundingBox();
            Vec3 center = box.getCenter();
            // Half-extents of the target's box measured along the tractor's rotated axes.
            double cx = (box.getXsize() * Math.abs(cos) + box.getZsize() * Math.abs(sin)) / 2.0;
            double cz = (box.getXsize() * Math.abs(sin) + box.getZsize() * Math.abs(cos)) / 2.0;
            // Tractor hull in its own rotated frame, grown by the target's box, tested against the target's path.
            AABB local = new AABB(-half - cx, 0.05 - box.getYsize() / 2.0, -length - cz, half + cx,
                    1.25 + box.getYsize() / 2.0, length + cz);
            // Target centre relative to the tractor at the segment's start and end, rotated by the
            // current yaw; the line between them is the target's path as seen from the tractor.
            Vec3 oldRel = local(center.subtract(previous), sin, cos);
            Vec3 nowRel = local(center.subtract(now), sin, cos);
            if (!local.contains(oldRel) && !local.contains(nowRel) && local.clip(oldRel, nowRel).isEmpty()) continue;
            // When the openpartiesandclaims mod is loaded, a true result from its
            // entity-interaction check skips the target.
            if (ModList.get().isLoaded("openpartiesandclaims") && OpenPACServerAPI.get(driver.server)
                    .getChunkProtection().onEntityInteraction(driver, vehicle, target, ItemStack.EMPTY,
                            InteractionHand.MAIN_HAND, true, false, true)) continue;
            // Damage is speed*80 clamped to 2..8: 0.035 gives 2.8, 0.05 gives 4, and 0.1 or more
            // gives 8.
            float damage = (float) Math.max(2.0, Math.min(8.0, speed * 80.0));
            if (target.hurt(new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(TYPE), vehicle, driver), damage)) {
                // The cooldown starts only when hurt succeeds; knockback pushes away from the
                // given vector, so the target moves along the direction of travel.
                nextHit.put(target.getUUID(), tick + 20);
                target.knockback(0.35, previous.x - now.x, previous.z - now.z);
            }
        }
    }

    private boolean eligible(TractorEntity vehicle, ServerPlayer driver, LivingEntity target, long tick) {
        // Only living players and animals that are not the driver, riding nothing, not spectators
        // and off cooldown qualify.
        if ((!(target instanceof Player) && !(target instanceof Animal)) || !target.isAlive() || target == driver || target.isPassenger()
                || target.isSpectator() || nextHit.getOrDefault(target.getUUID(), 0L) > tick) return false;
        if (nextHit.size() >= 64 && !nextHit.containsKey(target.getUUID())) return false;
        // Players are hit only when not invulnerable, PvP is enabled on the server and the driver
        // may harm them.
        return !(target instanceof Player player) || (!player.getAbilities().invulnerable && driver.server.isPvpAllowed()
                && driver.canHarmPlayer(player));
    }

    /**
     * Rotates a world offset into the tractor's frame, where local z runs along its length; at yaw
     * 0 it is unchanged, at yaw 90 (sin 1, cos 0) (x, z) becomes (z, -x).
     */
    private static Vec3 local(Vec3 relative, double sin, double cos) {
        return new Vec3(relative.x * cos + relative.z * sin, relative.y, -relative.x * sin + relative.z * cos);
    }
}
