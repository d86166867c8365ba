// Stand-in for Create Egg Production's JEI plugin: the methods cvp's EggJeiMixin targets, written from it.
package com.upo.createeggproduction.compat.jei;

import com.upo.createeggproduction.compat.jei.recipes.ChickenCapturingRecipe;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Registers the chicken capturing category, its recipes, and the egg collector as its catalyst. */
@JeiPlugin
public class CreateEggProductionJEIPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("createeggproduction", "jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new ChickenCapturingCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        registration.addRecipes(ChickenCapturingCategory.TYPE, ChickenCapturingRecipe.getRecipes());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(collector(), ChickenCapturingCategory.TYPE);
    }

    static ItemStack collector() {
        return new ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("createeggproduction", "egg_collector_block")));
    }
}
