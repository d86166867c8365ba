/*
 * Cancels the gun mod's ejectCasing at its start whenever the given entity's main-hand item is not
 * a GunItem, so no casing is produced for that call.
 */
package cvp.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ttv.migami.jeg.item.GunItem;

@Mixin(
        targets = "ttv.migami.jeg.event.GunEventBus",
        remap = false
)
public abstract class GunCasingMixin {
    @Inject(
            method = "ejectCasing",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void cvp$staleCasing(Level level, LivingEntity entity, CallbackInfo information) {
        // Only the main hand is checked. An entity holding a gun only in its off hand is treated
        // as holding none, so its casing is cancelled too.
        if (!(entity.getMainHandItem().getItem() instanceof GunItem))
            information.cancel();
    }
}
