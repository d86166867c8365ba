// Stand-in for JEI's RecipeIngredientRole: only what cvp_integration calls, written from its calls.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT
}
