// Stand-in for Just Enough Guns' GunRenderingHandler: only what cvp_integration's mixins target, written from them.
package ttv.migami.jeg.client.handler;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Client gun drawing. There is no renderer: nothing is drawn. */
public final class GunRenderingHandler {
    /** The gun HUD's icon atlas (cvp's GunHudMixin repoints it). */
    protected static final ResourceLocation GUI_ICONS_LOCATION =
            ResourceLocation.fromNamespaceAndPath("jeg", "textures/gui/icons.png");

    /** Draws a gun item in a GUI slot with the given pose, which the caller has placed. */
    public static void renderGuiItem(ItemStack stack, PoseStack poseStack) {
    }

    private GunRenderingHandler() {
    }
}
