/*
 * Replaces the gun mod's fire-sound choice outside a client distribution. The silenced sound is
 * used when the stack fires silenced. Otherwise, an enchanted stack fired out of water uses the
 * enchanted sound. Anything else, including a missing sound, falls back to the plain fire sound.
 */
package cvp.mixin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLEnvironment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ttv.migami.jeg.common.Gun;
import ttv.migami.jeg.util.GunModifierHelper;

@Mixin(
    targets = "ttv.migami.jeg.common.network.ServerPlayHandler",
    remap = false
)
public abstract class GunSoundMixin {
    @Inject(method = "getFireSound", at = @At("HEAD"), cancellable = true)
    private static void cvp$serverSound(
        Player player,
        ItemStack stack,
        Gun gun,
        CallbackInfoReturnable<ResourceLocation> returnable
    ) {
        // This checks the physical distribution. An integrated server inside a client distribution
        // therefore also returns here and keeps the mod's own method.
        if (FMLEnvironment.dist.isClient()) return;

        ResourceLocation sound = null;
        if (GunModifierHelper.isSilencedFire(stack))
            sound = gun.getSounds().getSilencedFire();
        else if (!player.isUnderWater() && stack.isEnchanted())
            sound = gun.getSounds().getEnchantedFire();
        // A null choice, such as an enchanted gun with no enchanted sound, falls back to getFire.
        returnable.setReturnValue(sound != null ? sound : gun.getSounds().getFire());
    }
}
