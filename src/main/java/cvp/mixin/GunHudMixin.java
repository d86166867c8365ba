/*
 * Repoints the gun rendering handler's GUI icon texture at a cvp_integration progress atlas once
 * the handler's static initialiser has finished.
 */
package cvp.mixin;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(
    targets = "ttv.migami.jeg.client.handler.GunRenderingHandler",
    remap = false
)
public abstract class GunHudMixin {
    @Final
    @Mutable
    @Shadow
    protected static ResourceLocation GUI_ICONS_LOCATION;

    /**
     * Injecting at the initialiser's RETURN runs after the handler's own assignment, so that value
     * is overwritten. An earlier injection point would let the handler set it back.
     */
    @Inject(method = "<clinit>", at = @At("RETURN"))
    private static void cvp$ownProgressAtlas(CallbackInfo information) {
        // Point the gun HUD at our own progress atlas.
        GUI_ICONS_LOCATION = ResourceLocation.fromNamespaceAndPath(
            "cvp_integration",
            "textures/gui/gun_progress.png"
        );
    }
}
