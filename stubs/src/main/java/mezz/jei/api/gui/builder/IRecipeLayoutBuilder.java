// Stand-in for JEI's IRecipeLayoutBuilder: only what cvp_integration calls, written from its calls.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    /** A slot at x, y in the recipe's area. */
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
