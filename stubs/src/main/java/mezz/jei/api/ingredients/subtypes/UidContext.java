// Stand-in for JEI's UidContext: only what cvp_integration calls, written from its calls.
package mezz.jei.api.ingredients.subtypes;

/** Where an ingredient is shown: in the ingredient list or in recipes. */
public enum UidContext {
    Ingredient,
    Recipe
}
