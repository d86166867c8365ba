/*
 * Holds back each minigun fire call on the client until the shooting handler's own fire timer has
 * reached the gun's configured fire timer. MinigunDataMixin keeps that configured value at 12 or
 * more. Any other item goes through fire unchanged.
 */
package cvp.mixin;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ttv.migami.jeg.common.Gun;
import ttv.migami.jeg.item.GunItem;

@Mixin(
    targets = "ttv.migami.jeg.client.handler.ShootingHandler",
    remap = false
)
public abstract class MinigunSpinMixin {
    /**
     * Shadow of the handler's own counter. It is only read here, so advancing and resetting it
     * stay with the shooting handler.
     */
    @Shadow
    private int fireTimer;

    @Inject(method = "fire", at = @At("HEAD"), cancellable = true)
    private void cvp$waitForSpin(
        Player player,
        ItemStack stack,
        CallbackInfo information
    ) {
        // The pattern binds item only when the stack holds a GunItem, and the id check limits the
        // gate to jeg:minigun.
        if (!(stack.getItem() instanceof GunItem item)
                || !BuiltInRegistries.ITEM.getKey(
                    stack.getItem()).toString().equals("jeg:minigun")) return;

        Gun gun = item.getModifiedGun(stack);
        // Cancelling at HEAD skips the whole fire call. For example, with a threshold of 12,
        // counter values 0 to 11 fire nothing and 12 onward proceed.
        if (this.fireTimer < gun.getGeneral().getFireTimer())
            information.cancel();
    }
}
