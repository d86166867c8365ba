// Stand-in for JEI's RecipeType: only what cvp_integration calls, written from its calls.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

/** Names a kind of JEI recipe and its class; equal when uid and class are equal. */
public record RecipeType<T>(ResourceLocation uid, Class<? extends T> recipeClass) {
    public static <T> RecipeType<T> create(String namespace, String path, Class<? extends T> recipeClass) {
        return new RecipeType<>(ResourceLocation.fromNamespaceAndPath(namespace, path), recipeClass);
    }
}
