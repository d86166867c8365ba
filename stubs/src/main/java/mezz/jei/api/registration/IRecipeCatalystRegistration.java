// Stand-in for JEI's IRecipeCatalystRegistration: only what cvp_integration calls, written from its calls.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.world.item.ItemStack;

public interface IRecipeCatalystRegistration {
    /** The stack is shown as the place where recipes of these types are made. */
    void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... types);
}
