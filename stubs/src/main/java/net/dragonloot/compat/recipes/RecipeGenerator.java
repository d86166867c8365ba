// Stand-in for DragonLoot's RecipeGenerator: only what cvp_integration calls, written from its calls.
package net.dragonloot.compat.recipes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Generates DragonLoot's recipes as JSON, by recipe id. The stand-in makes one smithing recipe
 * per gear piece cvp names: a dragon scale added to the base gives the piece.
 */
public final class RecipeGenerator {
    public static final Map<ResourceLocation, JsonElement> RECIPES = new LinkedHashMap<>();
    /** Stand-in: the pieces a recipe is made for; drop one to play a DragonLoot without it. */
    public static final List<String> GEAR = new ArrayList<>(List.of("dragon_bow", "dragon_crossbow",
            "dragon_trident", "dragon_horse_armor", "upgraded_dragon_chestplate"));

    public static void addRecipes() {
        for (String path : GEAR) {
            JsonObject recipe = new JsonObject();
            recipe.addProperty("type", "minecraft:smithing_transform");
            recipe.add("addition", item("dragonloot:dragon_scale"));
            JsonObject result = new JsonObject();
            result.addProperty("id", "dragonloot:" + path);
            recipe.add("result", result);
            RECIPES.put(ResourceLocation.fromNamespaceAndPath("dragonloot", path), recipe);
        }
    }

    private static JsonObject item(String id) {
        JsonObject item = new JsonObject();
        item.addProperty("item", id);
        return item;
    }

    private RecipeGenerator() {
    }
}
