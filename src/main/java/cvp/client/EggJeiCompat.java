/*
 * Adds two JEI categories: a local one showing seeds and water turned into an egg, and the chicken
 * capturing category from the egg production mod. The three static methods take JEI's category,
 * recipe and catalyst registrations, and all of them refer to the shared TYPE.
 */
package cvp.client;

import com.upo.createeggproduction.compat.jei.ChickenCapturingCategory;
import com.upo.createeggproduction.compat.jei.recipes.ChickenCapturingRecipe;

import java.util.Arrays;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluids;

public final class EggJeiCompat {
    /**
     * Holds no data because the layout is fixed, so one instance is the whole recipe list.
     */
    public record EggRecipe() {
    }

    /**
     * Identified as createeggproduction:egg_production; the recipe, catalyst and category here all
     * use this type.
     */
    public static final RecipeType<EggRecipe> TYPE = RecipeType.create(
            "createeggproduction", "egg_production", EggRecipe.class);

    /**
     * Builds a new stack from the egg collector block's item id on every call.
     */
    private static ItemStack collector() {
        return new ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("createeggproduction", "egg_collector_block")));
    }

    public static void categories(IRecipeCategoryRegistration registration) {
        IGuiHelper helper = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(new Category(helper), new ChickenCapturingCategory(helper));
    }

    /**
     * A single EggRecipe fills the local category; the capturing recipes come from that mod's own
     * list.
     */
    public static void recipes(IRecipeRegistration registration) {
        registration.addRecipes(TYPE, List.of(new EggRecipe()));
        registration.addRecipes(ChickenCapturingCategory.TYPE, ChickenCapturingRecipe.getRecipes());
    }

    /**
     * Only the local category gets the collector as its catalyst.
     */
    public static void catalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(collector(), TYPE);
    }

    /**
     * Fixed 130 by 66 layout: seeds above water on the left, the egg on the right, and text labels
     * added in draw.
     */
    private static final class Category implements IRecipeCategory<EggRecipe> {
        private final IDrawable icon;

        Category(IGuiHelper helper) {
            this.icon = helper.createDrawableItemStack(collector());
        }

        @Override
        public RecipeType<EggRecipe> getRecipeType() {
            return TYPE;
        }

        @Override
        public Component getTitle() {
            return Component.translatable("jei.createeggproduction.recipe.egg_production");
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
        public void setRecipe(IRecipeLayoutBuilder builder, EggRecipe recipe, IFocusGroup group) {
            // Resolves the c:seeds tag into stacks, each shown at count 2, cycling in one slot.
            Ingredient seeds = Ingredient.of(ItemTags.create(
                    ResourceLocation.fromNamespaceAndPath("c", "seeds")));
            builder.addSlot(RecipeIngredientRole.INPUT, 8, 5)
                    .addItemStacks(Arrays.stream(seeds.getItems())
                            .map(stack -> stack.copyWithCount(2))
                            .toList())
                    .setStandardSlotBackground();
            // 100 mB of water against a renderer capacity of 100 fills the 16 by 16 gauge.
            builder.addSlot(RecipeIngredientRole.INPUT, 8, 28)
                    .addFluidStack(Fluids.WATER, 100L)
                    .setFluidRenderer(100L, false, 16, 16)
                    .setStandardSlotBackground();
            // The output sits at x 104, to the right of the arrow drawn at x 65.
            builder.addSlot(RecipeIngredientRole.OUTPUT, 104, 17)
                    .addItemStack(new ItemStack(Items.EGG))
                    .setOutputSlotBackground();
        }

        @Override
        public void draw(EggRecipe recipe, IRecipeSlotsView view, GuiGraphics graphics, double x, double y) {
            var font = Minecraft.getInstance().font;
            // Coordinates are relative to the category area, and 0xFF777777 is opaque gray; the
            // labels are literal strings, not translations.
            graphics.drawString(font, "→", 65, 21, 0xFF777777, false);
            graphics.drawString(font, "100 mB", 31, 32, 0xFF777777, false);
            graphics.drawString(font, "256 RPM: 1 s", 8, 54, 0xFF777777, false);
        }
    }
}
