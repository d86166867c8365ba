// Stand-in for JEI's IModPlugin: only what cvp_integration calls, written from its calls.
package mezz.jei.api;

import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

/** A JEI plugin; JEI calls each register method once, then onRuntimeAvailable. */
public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerIngredientAliases(IIngredientAliasRegistration registration) {
    }

    default void registerCategories(IRecipeCategoryRegistration registration) {
    }

    default void registerRecipes(IRecipeRegistration registration) {
    }

    default void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
    }

    default void onRuntimeAvailable(IJeiRuntime runtime) {
    }
}
