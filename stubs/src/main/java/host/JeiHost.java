// Host-side stand-in for JEI itself: calls IModPlugin instances as JEI would and keeps what they register.
package host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientVisibility;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

/**
 * One JEI: every registration object and the runtime. Recipes and catalysts need a category of
 * their type, registered first, as in JEI.
 */
public final class JeiHost implements IIngredientAliasRegistration, IRecipeCategoryRegistration, IRecipeRegistration,
        IRecipeCatalystRegistration, IJeiRuntime, IIngredientVisibility, IJeiHelpers, IGuiHelper {
    private final Map<Item, List<String>> aliases = new LinkedHashMap<>();
    private final Map<Item, List<Component>> info = new LinkedHashMap<>();
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final Map<UidContext, List<Object>> hidden = new EnumMap<>(UidContext.class);

    /** Runs the plugins: aliases, categories, recipes, catalysts, then the runtime. */
    public static JeiHost run(List<? extends IModPlugin> plugins) {
        // Only these five plugin hooks are called; JEI also calls others, such as
        // registerItemSubtypes and registerGuiHandlers, which no plugin receives here.
        JeiHost jei = new JeiHost();
        plugins.forEach(plugin -> plugin.registerIngredientAliases(jei));
        plugins.forEach(plugin -> plugin.registerCategories(jei));
        plugins.forEach(plugin -> plugin.registerRecipes(jei));
        plugins.forEach(plugin -> plugin.registerRecipeCatalysts(jei));
        plugins.forEach(plugin -> plugin.onRuntimeAvailable(jei));
        return jei;
    }

    @Override
    public void addAliases(Item item, Collection<String> words) {
        aliases.computeIfAbsent(item, ignored -> new ArrayList<>()).addAll(words);
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) {
            if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                throw new IllegalArgumentException("Duplicate recipe category " + category.getRecipeType());
            }
        }
    }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        recipes.computeIfAbsent(requireCategory(type), ignored -> new ArrayList<>()).addAll(added);
    }

    @Override
    public void addIngredientInfo(Item item, Component... lines) {
        info.computeIfAbsent(item, ignored -> new ArrayList<>()).addAll(List.of(lines));
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... types) {
        for (RecipeType<?> type : types) {
            catalysts.computeIfAbsent(requireCategory(type), ignored -> new ArrayList<>()).add(catalyst);
        }
    }

    @Override
    public IIngredientVisibility getIngredientVisibility() {
        return this;
    }

    @Override
    public <V> void hideIngredients(IIngredientType<V> type, Collection<V> ingredients,
                                   Collection<UidContext> contexts) {
        for (UidContext context : contexts) {
            hidden.computeIfAbsent(context, ignored -> new ArrayList<>()).addAll(ingredients);
        }
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        // The returned drawable only keeps the stack so a caller can inspect it; nothing is
        // rendered.
        return new DrawableStack(stack);
    }

    private RecipeType<?> requireCategory(RecipeType<?> type) {
        if (!categories.containsKey(type)) {
            throw new IllegalArgumentException("No recipe category for " + type);
        }
        return type;
    }

    public Map<Item, List<String>> aliases() {
        return Collections.unmodifiableMap(aliases);
    }

    public Map<Item, List<Component>> info() {
        return Collections.unmodifiableMap(info);
    }

    public Map<RecipeType<?>, IRecipeCategory<?>> categories() {
        return Collections.unmodifiableMap(categories);
    }

    public List<Object> recipes(RecipeType<?> type) {
        return recipes.getOrDefault(type, List.of());
    }

    public List<ItemStack> catalysts(RecipeType<?> type) {
        return catalysts.getOrDefault(type, List.of());
    }

    public List<Object> hidden(UidContext context) {
        return hidden.getOrDefault(context, List.of());
    }

    /** The slots the category lays out for the recipe, in the order added. */
    public static <T> List<Slot> layout(IRecipeCategory<T> category, T recipe) {
        List<Slot> slots = new ArrayList<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> {
            Slot slot = new Slot(role, x, y);
            slots.add(slot);
            return slot;
        };
        // An empty focus group, so the category lays out the recipe as if nothing were focused in
        // JEI.
        category.setRecipe(builder, recipe, new IFocusGroup() {
        });
        return slots;
    }

    /** An item stack icon. */
    public record DrawableStack(ItemStack stack) implements IDrawable {
    }

    /** A laid-out slot: what it shows and which background it has ("standard", "output" or null). */
    public static final class Slot implements IRecipeSlotBuilder {
        public final RecipeIngredientRole role;
        public final int x;
        public final int y;
        public final List<ItemStack> stacks = new ArrayList<>();
        public Fluid fluid;
        public long fluidAmount;
        public long fluidCapacity;
        public String background;

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> added) {
            stacks.addAll(added);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addFluidStack(Fluid added, long amount) {
            // JEI keeps each added fluid as another ingredient of the slot; here a later call
            // overwrites the earlier fluid and amount.
            fluid = added;
            fluidAmount = amount;
            return this;
        }

        @Override
        public IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height) {
            // Only the capacity is kept; showCapacity, width and height are ignored, while JEI
            // uses them to size and label the fluid gauge.
            fluidCapacity = capacity;
            return this;
        }

        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            background = "standard";
            return this;
        }

        @Override
        public IRecipeSlotBuilder setOutputSlotBackground() {
            background = "output";
            return this;
        }
    }
}
