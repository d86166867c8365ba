/*
 * Takes over all three registration steps of Create Egg Production's JEI plugin. Each hook hands
 * JEI's registration object to the matching EggJeiCompat method and then cancels the plugin's own
 * method. As a result, none of the plugin's original category, recipe or catalyst registration
 * runs.
 */
package cvp.mixin;

import cvp.client.EggJeiCompat;

import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(
    targets = "com.upo.createeggproduction.compat.jei.CreateEggProductionJEIPlugin",
    remap = false
)
public abstract class EggJeiMixin {
    /**
     * Because this runs at HEAD and then cancels, the plugin's body is skipped entirely. If
     * EggJeiCompat.categories throws, cancel is never reached and the exception propagates to JEI.
     */
    @Inject(method = "registerCategories", at = @At("HEAD"), cancellable = true)
    private void cvp$categories(
        IRecipeCategoryRegistration registration,
        CallbackInfo info
    ) {
        EggJeiCompat.categories(registration);
        info.cancel();
    }

    /**
     * Same pattern as above: delegate first, then cancel, so the plugin never registers its own
     * recipe list.
     */
    @Inject(method = "registerRecipes", at = @At("HEAD"), cancellable = true)
    private void cvp$recipes(
        IRecipeRegistration registration,
        CallbackInfo info
    ) {
        EggJeiCompat.recipes(registration);
        info.cancel();
    }

    /**
     * Catalysts likewise come only from EggJeiCompat.catalysts.
     */
    @Inject(method = "registerRecipeCatalysts", at = @At("HEAD"), cancellable = true)
    private void cvp$catalysts(
        IRecipeCatalystRegistration registration,
        CallbackInfo info
    ) {
        EggJeiCompat.catalysts(registration);
        info.cancel();
    }
}
