/*
 * Runs after the gun mod builds a modified Gun for a stack. When GunTempo applies to the stack's
 * id, it rewrites the gun's base fire rate to GunTempo.baseline. GunRateMixin later reads that
 * rewritten rate when computing its minimum.
 */
package cvp.mixin;

import cvp.combat.GunTempo;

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
public abstract class GunTempoDataMixin {
    @Inject(method = "getModifiedGun", at = @At("RETURN"))
    private void cvp$baseTempo(
        ItemStack stack,
        CallbackInfoReturnable<Gun> returnable
    ) {
        String id = GunTempo.id(stack);
        if (!GunTempo.applies(id)) return;

        // The General is changed in place through GunGeneralAccessor, so callers of getModifiedGun
        // see the new rate without the return value being replaced.
        Gun.General general = returnable.getReturnValue().getGeneral();
        int tempered = GunTempo.baseline(id, general.getRate());
        // The setter is skipped when the baseline already equals the current rate.
        if (general.getRate() != tempered)
            ((GunGeneralAccessor) general).cvp$setRate(tempered);
    }
}
