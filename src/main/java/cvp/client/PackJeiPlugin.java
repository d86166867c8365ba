/*
 * Adds the pack's JEI guidance. Once the runtime is ready, it hides the ender_dragon_loot dragon
 * gear. It also gives the tractor item search aliases and attaches info pages to the tractor and
 * to the dragon scale and template items.
 */
package cvp.client;

import cvp.tractor.TractorRegistry;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public final class PackJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.parse("cvp_integration:pack_guide");
    }

    /**
     * Only registered ids are collected, so nothing is hidden when the mod is absent; hiding
     * covers both ingredient and recipe contexts.
     */
    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        List<ItemStack> hidden = new ArrayList<>();
        for (String path : List.of(
                "dragon_armor_helmet",
                "dragon_armor_chestplate",
                "dragon_armor_leggings",
                "dragon_armor_boots",
                "dragon_axe",
                "dragon_pickaxe",
                "dragon_shovel",
                "dragon_hoe",
                "dragon_sword")) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("ender_dragon_loot", path);
            if (BuiltInRegistries.ITEM.containsKey(id)) {
                hidden.add(new ItemStack(BuiltInRegistries.ITEM.get(id)));
            }
        }
        runtime.getIngredientVisibility().hideIngredients(VanillaTypes.ITEM_STACK, hidden,
                List.of(UidContext.Ingredient, UidContext.Recipe));
    }

    @Override
    public void registerIngredientAliases(IIngredientAliasRegistration registration) {
        // Each string becomes an extra search term for the tractor item.
        registration.addAliases(TractorRegistry.TRACTOR_ITEM.get(),
                List.of("tractor", "Traktor", "Werkstatt", "Little Tractor"));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        registration.addIngredientInfo(TractorRegistry.TRACTOR_ITEM.get(),
                Component.translatable("guide.cvp.tractor"));
        // The scales from both dragon mods and the upgrade template share one guide text.
        for (String id : List.of("dragonloot:dragon_scale",
                "ender_dragon_loot:dragon_scale",
                "ender_dragon_loot:dragon_upgrade_template")) {
            registration.addIngredientInfo(
                    BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)),
                    Component.translatable("guide.cvp.dragon"));
        }
    }
}
