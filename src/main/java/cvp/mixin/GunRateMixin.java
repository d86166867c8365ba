/*
 * Raises the value returned by the gun mod's getModifiedRate to a lower bound. Most items get a
 * floor of 1. A GunItem whose id GunTempo.applies accepts gets its floor from GunTempo.minimum,
 * which uses the gun's modified base rate and its Trigger Finger enchantment level.
 */
package cvp.mixin;

import cvp.combat.GunTempo;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ttv.migami.jeg.common.Gun;
import ttv.migami.jeg.init.ModEnchantments;
import ttv.migami.jeg.item.GunItem;
import ttv.migami.jeg.util.GunEnchantmentHelper;

@Mixin(
    targets = "ttv.migami.jeg.util.GunModifierHelper",
    remap = false
)
public abstract class GunRateMixin {
    @Inject(method = "getModifiedRate", at = @At("RETURN"), cancellable = true)
    private static void cvp$minimumRate(
        ItemStack stack,
        int baseRate,
        CallbackInfoReturnable<Integer> returnable
    ) {
        // This default floor keeps the result at least 1 for any item GunTempo does not cover.
        int floor = 1;
        String id = GunTempo.id(stack);
        if (stack.getItem() instanceof GunItem
            && GunTempo.applies(id)) {
            // getModifiedGun is hooked by GunTempoDataMixin, so for these guns the rate read here
            // is already GunTempo's baseline.
            Gun modified = ((GunItem) stack.getItem()).getModifiedGun(stack);
            floor = GunTempo.minimum(
                id,
                modified.getGeneral().getRate(),
                GunEnchantmentHelper.getEnchantmentLevel(
                    stack,
                    ModEnchantments.TRIGGER_FINGER
                )
            );
        }

        // Math.max can only raise the result. For example, a returned rate of 2 with a floor of 4
        // becomes 4, while 6 with a floor of 4 stays 6.
        returnable.setReturnValue(
            Math.max(floor, returnable.getReturnValue())
        );
    }
}
