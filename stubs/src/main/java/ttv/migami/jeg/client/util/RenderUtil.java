// Stand-in for Just Enough Guns' RenderUtil: only what cvp_integration's mixins target, written from them.
package ttv.migami.jeg.client.util;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Render helpers. There are no item models, so no display transform moves the pose. */
public final class RenderUtil {
    /** Applies the item model's transform for the display context; here there is none. */
    public static void applyTransformType(ItemStack stack, PoseStack poseStack, ItemDisplayContext display, LivingEntity entity) {
    }

    private RenderUtil() {
    }
}
