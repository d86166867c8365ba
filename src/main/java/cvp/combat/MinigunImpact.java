/*
 * Reduces knockback for player-versus-player minigun hits. hurt() marks the target in a per-thread
 * slot for the length of its target.hurt call. knockback() acts only when the event's entity is
 * that marked target, so every other hit keeps normal knockback.
 */
package cvp.combat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;

import ttv.migami.jeg.entity.projectile.ProjectileEntity;

public final class MinigunImpact {
    private static final ThreadLocal<Entity> TARGET = new ThreadLocal<>();
    // Game tick of the last knockback each target took, held weakly.
    private static final WeakIdentityMap<Entity, Long> LAST = new WeakIdentityMap<>();
    /** Marks player-on-player minigun hits so knockback can be reduced while they are applied. */
    public static boolean hurt(Entity target, DamageSource source, float amount) {
        boolean relevant = !target.level().isClientSide() && target instanceof Player
                && source.getEntity() instanceof Player
                && source.getDirectEntity() instanceof ProjectileEntity p && p.getWeapon() != null
                && BuiltInRegistries.ITEM.getKey(p.getWeapon().getItem()).toString().equals("jeg:minigun");
        if (!relevant) return target.hurt(source, amount);
        // The previous mark is saved and restored rather than just cleared, so a nested hurt on
        // this thread leaves the outer call's mark intact.
        Entity old = TARGET.get(); TARGET.set(target);
        try { return target.hurt(source, amount); }
        finally { if (old == null) TARGET.remove(); else TARGET.set(old); }
    }
    public static void knockback(LivingKnockBackEvent event) {
        LivingEntity target = event.getEntity(); if (TARGET.get() != target) return;
        long time = target.level().getGameTime(); Long last = LAST.get(target);
        // Example: after a knockback at tick 100, a hit at 103 is cancelled and a hit at 105
        // applies at quarter strength and sets LAST to 105; a time earlier than LAST skips the
        // cancel.
        if (last != null && time >= last && time - last < 5) { event.setCanceled(true); return; }
        LAST.put(target, time); event.setStrength(event.getStrength() * .25f);
    }
}
