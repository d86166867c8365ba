/*
 * Runs at the tail of DragonLoot's addRecipes and edits five generated recipe JSON objects in
 * place. Each gets a template ingredient naming the dragon upgrade template item. All except the
 * upgraded chestplate also get an addition ingredient from the cvp:dragon_scales tag. A recipe
 * missing from the map stops loading with an exception instead of being skipped.
 */
package cvp.mixin;

import com.google.gson.JsonObject;

import java.util.List;

import net.dragonloot.compat.recipes.RecipeGenerator;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.dragonloot.compat.recipes.RecipeGenerator", remap = false)
public abstract class DragonRecipeMixin {
    @Inject(method = "addRecipes", at = @At("TAIL"))
    private static void cvp$visibleProgression(CallbackInfo information) {
        // These are paths under the dragonloot namespace. Each one must already be in
        // RecipeGenerator.RECIPES when addRecipes reaches its tail.
        List<String> crafted = List.of(
                "dragon_bow",
                "dragon_crossbow",
                "dragon_trident",
                "dragon_horse_armor",
                "upgraded_dragon_chestplate"
        );

        for (String path : crafted) {
            // The cast relies on the map holding JsonObject values. The object is edited in place,
            // so the map entry itself is never replaced.
            JsonObject recipe = (JsonObject) RecipeGenerator.RECIPES.get(ResourceLocation.fromNamespaceAndPath("dragonloot", path));
            if (recipe == null)
                throw new IllegalStateException("Missing pinned DragonLoot recipe: " + path);

            // JsonObject.add overwrites an existing key of the same name, so a second run still
            // leaves a single template.
            JsonObject template = new JsonObject();
            template.addProperty("item", "ender_dragon_loot:dragon_upgrade_template");
            recipe.add("template", template);
            // The chestplate keeps any addition it already had. The other four get their addition
            // overwritten by the scales tag.
            if (!path.equals("upgraded_dragon_chestplate")) {
                JsonObject addition = new JsonObject();
                addition.addProperty("tag", "cvp:dragon_scales");
                recipe.add("addition", addition);
            }
        }
    }
}
