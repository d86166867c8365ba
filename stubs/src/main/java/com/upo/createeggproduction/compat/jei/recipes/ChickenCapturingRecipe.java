// Stand-in for Create Egg Production's ChickenCapturingRecipe: only what cvp_integration calls, written from its calls.
package com.upo.createeggproduction.compat.jei.recipes;

import java.util.List;

/** A JEI display recipe for capturing a chicken. The stand-in knows none. */
public record ChickenCapturingRecipe() {
    public static List<ChickenCapturingRecipe> getRecipes() {
        return List.of();
    }
}
