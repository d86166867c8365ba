// Stand-in for JEI's IIngredientVisibility: only what cvp_integration calls, written from its calls.
package mezz.jei.api.runtime;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;

public interface IIngredientVisibility {
    /** Hides the ingredients in each of the given contexts. */
    <V> void hideIngredients(IIngredientType<V> type, Collection<V> ingredients, Collection<UidContext> contexts);
}
