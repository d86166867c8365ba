// Stand-in for JEI's IIngredientType: only what cvp_integration calls, written from its calls.
package mezz.jei.api.ingredients;

/** A kind of ingredient JEI shows, such as item stacks. */
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
