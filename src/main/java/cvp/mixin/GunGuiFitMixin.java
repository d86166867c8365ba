package cvp.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import cvp.client.GunGuiFit;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(
    targets = "ttv.migami.jeg.client.handler.GunRenderingHandler",
    remap = false
)
public abstract class GunGuiFitMixin {
    @Inject(method = "renderGuiItem", at = @At("HEAD"))
    private static void cvp$fitGui(ItemStack stack, PoseStack pose, CallbackInfo information) {
        // Fits the pose before the gun is drawn in the GUI slot.
        GunGuiFit.apply(stack, pose);
    }
}
