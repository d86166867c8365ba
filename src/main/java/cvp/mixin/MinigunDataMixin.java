/*
 * Adjusts the Gun built by getModifiedGun in place, for the jeg:minigun item only. It clears the
 * withered-disabled flag, bounds how negative the shooter pushback can be, and raises the fire
 * timer to at least 12. MinigunSpinMixin uses that fire timer as its firing threshold.
 */
package cvp.mixin;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ttv.migami.jeg.common.Gun;

@Mixin(
    targets = "ttv.migami.jeg.item.GunItem",
    remap = false
)
public abstract class MinigunDataMixin {
    @Inject(method = "getModifiedGun", at = @At("RETURN"))
    private void cvp$spinData(
        ItemStack stack,
        CallbackInfoReturnable<Gun> returnable
    ) {
        // The registry id is compared as a string, so only that exact item is affected, not other
        // guns sharing the GunItem class.
        if (!BuiltInRegistries.ITEM.getKey(
            stack.getItem()).toString().equals("jeg:minigun")) return;

        Gun.General general = returnable.getReturnValue().getGeneral();
        GunGeneralAccessor accessor =
                (GunGeneralAccessor) general;
        accessor.cvp$setWitheredDisabled(false);
        // Pushback is bounded from below. For example, -0.03 becomes -0.015, while -0.01 or any
        // positive value is kept.
        if (general.getShooterPushback() < -0.015F)
            accessor.cvp$setShooterPushback(-0.015F);
        // A fire timer of 5 becomes 12. Values of 12 or more are left as they were.
        if (general.getFireTimer() < 12)
            accessor.cvp$setFireTimer(12);
    }
}
