// Stand-in for Just Enough Guns' GunRenderingHandler: only what cvp_integration's mixins target, written from them.
package ttv.migami.jeg.client.handler;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import ttv.migami.jeg.client.util.RenderUtil;
import ttv.migami.jeg.item.GunItem;

/** Client gun drawing. There is no renderer: nothing is drawn. */
public final class GunRenderingHandler {
    private static final GunRenderingHandler INSTANCE = new GunRenderingHandler();

    /** The gun HUD's icon atlas (cvp's GunHudMixin repoints it). */
    protected static final ResourceLocation GUI_ICONS_LOCATION =
            ResourceLocation.fromNamespaceAndPath("jeg", "textures/gui/icons.png");

    public static GunRenderingHandler get() {
        return INSTANCE;
    }

    /**
     * Draws a gun in any display context: pushes the pose, applies the display transform, draws
     * the gun (here nothing) and pops the pose. False for an item that is not a gun.
     */
    public boolean renderWeapon(LivingEntity entity, ItemStack stack, ItemDisplayContext display, PoseStack poseStack,
            MultiBufferSource renderTypeBuffer, int light, float partialTicks) {
        if (!(stack.getItem() instanceof GunItem)) {
            return false;
        }
        poseStack.pushPose();
        RenderUtil.applyTransformType(stack, poseStack, display, entity);
        poseStack.popPose();
        return true;
    }

    private GunRenderingHandler() {
    }
}
