/*
 * Hooks the JEG gun renderer's renderWeapon right after RenderUtil.applyTransformType has applied
 * the display transform to the pose. In the GUI context it hands the stack and pose to
 * GunGuiFit.apply; any other context leaves the pose untouched. Because the injection sits after
 * the transform call, the fit builds on top of the display transform instead of being replaced by
 * it.
 */
package cvp.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import cvp.client.GunGuiFit;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * With remap false, the target class, method and descriptor strings are matched exactly as
 * written.
 */
@Mixin(
    targets = "ttv.migami.jeg.client.handler.GunRenderingHandler",
    remap = false
)
public abstract class GunGuiFitMixin {
    /**
     * The handler takes renderWeapon's parameters in order, then the callback info, whose Boolean
     * type matches renderWeapon's boolean result.
     */
    @Inject(
        method = "renderWeapon",
        at = @At(
            value = "INVOKE",
            target = "Lttv/migami/jeg/client/util/RenderUtil;applyTransformType(Lnet/minecraft/world/item/ItemStack;"
                + "Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/item/ItemDisplayContext;"
                + "Lnet/minecraft/world/entity/LivingEntity;)V",
            shift = At.Shift.AFTER
        )
    )
    private void cvp$fitGui(LivingEntity entity, ItemStack stack, ItemDisplayContext display, PoseStack pose,
            MultiBufferSource buffers, int light, float partialTicks, CallbackInfoReturnable<Boolean> information) {
        // Fits the pushed pose after the display transform, in the GUI slot only.
        if (display == ItemDisplayContext.GUI) {
            // This pose is the one the handler pops after drawing, so the fit lasts for this draw
            // only.
            GunGuiFit.apply(stack, pose);
        }
    }
}
