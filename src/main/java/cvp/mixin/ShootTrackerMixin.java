/*
 * Moves the gun mod's shot cooldowns for server players into a ShotSchedule for each player and
 * gun item, timed by the level's game time and the gun's modified rate. getShootTracker tags each
 * returned tracker with its player. A tracker with a server player then answers putCooldown,
 * hasCooldown and getRemaining from the schedules, while other trackers run the mod's own methods.
 * All schedules live in one static WeakIdentityMap shared by every tracker.
 */
package cvp.mixin;

import cvp.combat.ShotSchedule;
import cvp.combat.WeakIdentityMap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ttv.migami.jeg.common.Gun;
import ttv.migami.jeg.common.ShootTracker;
import ttv.migami.jeg.item.GunItem;
import ttv.migami.jeg.util.GunEnchantmentHelper;
import ttv.migami.jeg.util.GunModifierHelper;

@Mixin(value = ShootTracker.class, remap = false)
public abstract class ShootTrackerMixin {
    /**
     * The reference itself does not keep the player reachable. An empty reference marks a tracker
     * that uses the mod's original methods.
     */
    @Unique private WeakReference<ServerPlayer> cvp$owner = new WeakReference<>(null);

    /**
     * This runs on every lookup, so the owner is set again each time a tracker is fetched,
     * replacing any earlier reference.
     */
    @Inject(method = "getShootTracker", at = @At("RETURN"))
    private static void cvp$owner(Player player, CallbackInfoReturnable<ShootTracker> returnable) {
        // Client players get an empty owner, so their trackers keep the original behaviour (the
        // field initialiser above is not merged into the tracker when javac gives the implicit
        // constructor's return a line of its own).
        ((ShootTrackerMixin) (Object) returnable.getReturnValue()).cvp$owner = new WeakReference<>(player instanceof ServerPlayer server ? server : null);
    }

    @Inject(method = "putCooldown", at = @At("HEAD"), cancellable = true)
    private void cvp$put(ItemStack stack, GunItem item, Gun gun, CallbackInfo information) {
        // A client or cleared owner falls through to the mod's own putCooldown.
        ServerPlayer player = cvp$owner.get();
        if (player == null) return;

        // Going through getModifiedRate means GunRateMixin's floor also bounds the rate the
        // schedule receives.
        int rate = GunModifierHelper.getModifiedRate(stack, GunEnchantmentHelper.getRate(stack, gun));
        // The player's map and the item's schedule are created on first use. Schedules are keyed
        // by GunItem, not by stack, so two stacks of the same gun share one schedule.
        cvp$schedules
                .computeIfAbsent(player, ignored -> new HashMap<>())
                .computeIfAbsent(item, ignored -> new ShotSchedule())
                .accepted(player.level().getGameTime(), rate);
        // Cancelling means the mod's own cooldown storage is never written for server players.
        information.cancel();
    }

    @Unique
    private long cvp$remaining(GunItem queriedItem) {
        // Any missing link (no owner, no map for the player, or no schedule for the item) yields
        // 0, meaning no time remains.
        ServerPlayer player = cvp$owner.get();
        Map<GunItem, ShotSchedule> items =
                player == null ? null : cvp$schedules.get(player);
        ShotSchedule schedule = items == null ? null : items.get(queriedItem);
        return schedule == null || player == null ? 0L :
                schedule.remainingMillis(player.level().getGameTime());
    }

    @Inject(method = "hasCooldown", at = @At("HEAD"), cancellable = true)
    private void cvp$has(GunItem item, CallbackInfoReturnable<Boolean> returnable) {
        // Up to 100 ms remaining still counts as ready. For example, 80 ms left reports no
        // cooldown, while 150 ms left reports one.
        if (cvp$owner.get() != null) returnable.setReturnValue(cvp$remaining(item) > 100L);
    }

    @Inject(method = "getRemaining", at = @At("HEAD"), cancellable = true)
    private void cvp$remaining(GunItem item, CallbackInfoReturnable<Long> returnable) {
        // The exact remaining time is returned, so it can be non-zero while hasCooldown already
        // reports false.
        if (cvp$owner.get() != null) returnable.setReturnValue(cvp$remaining(item));
    }

    /**
     * Static, so every tracker tied to the same player reaches the same schedules.
     */
    @Unique
    private static final WeakIdentityMap<ServerPlayer, Map<GunItem, ShotSchedule>> cvp$schedules =
            new WeakIdentityMap<>();
}
