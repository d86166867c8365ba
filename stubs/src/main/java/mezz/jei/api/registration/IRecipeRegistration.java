// Stand-in for JEI's IRecipeRegistration: only what cvp_integration calls, written from its calls.
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> type, List<T> recipes);

    /** An info page for the item. */
    void addIngredientInfo(Item item, Component... lines);
}
