/*
 * Replaces the Entity.hurt call inside JEG's ProjectileEntity.onHitEntity with MinigunImpact.hurt,
 * passing the same target, source and amount. The boolean it returns stands as the result of that
 * hurt call.
 */
package cvp.mixin;

import cvp.combat.MinigunImpact;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * With remap false, the target and descriptor strings are used exactly as written.
 */
@Mixin(
    targets = "ttv.migami.jeg.entity.projectile.ProjectileEntity",
    remap = false
)
public abstract class MinigunHurtMixin {
    /**
     * The arguments arrive in the order of hurt's descriptor, with the call's receiver first.
     */
    @Redirect(
        method = "onHitEntity",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"
        )
    )
    private boolean cvp$minigunHurt(Entity target, DamageSource source, float amount) {
        // A bullet hit hurts through MinigunImpact, which marks player-on-player minigun hits.
        return MinigunImpact.hurt(target, source, amount);
    }
}
