/*
 * Runs after GeckoLib's file loader returns from loadFile, and passes the resource location (as a
 * string) and the loaded JSON object to AnimationRepair.repair.
 */
package cvp.mixin;

import com.google.gson.JsonObject;

import cvp.client.AnimationRepair;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "software.bernie.geckolib.loading.FileLoader", remap = false)
public abstract class AnimationFileMixin {
    @Inject(method = "loadFile", at = @At("RETURN"))
    private static void cvp$repair(
            ResourceLocation location,
            ResourceManager resourceManager,
            CallbackInfoReturnable<JsonObject> returnable
    ) {
        // The return value is never replaced, so a repair reaches the loader's caller only by
        // changing this same JsonObject in place. If loadFile returns null, repair receives null.
        AnimationRepair.repair(location.toString(), returnable.getReturnValue());
    }
}
