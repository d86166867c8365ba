// Stand-in for Create Egg Production's ChickenCapturingCategory: only what cvp_integration calls, written from its calls.
package com.upo.createeggproduction.compat.jei;

import com.upo.createeggproduction.compat.jei.recipes.ChickenCapturingRecipe;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.network.chat.Component;

/** The chicken capturing JEI page, with the egg collector as its icon and no slots. */
public class ChickenCapturingCategory implements IRecipeCategory<ChickenCapturingRecipe> {
    public static final RecipeType<ChickenCapturingRecipe> TYPE = RecipeType.create(
            "createeggproduction", "chicken_capturing", ChickenCapturingRecipe.class);

    private final IDrawable icon;

    public ChickenCapturingCategory(IGuiHelper helper) {
        this.icon = helper.createDrawableItemStack(CreateEggProductionJEIPlugin.collector());
    }

    @Override
    public RecipeType<ChickenCapturingRecipe> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.createeggproduction.recipe.chicken_capturing");
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public int getWidth() {
        return 130;
    }

    @Override
    public int getHeight() {
        return 66;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, ChickenCapturingRecipe recipe, IFocusGroup focuses) {
    }
}
