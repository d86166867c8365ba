// Stand-in for JEI's IJeiRuntime: only what cvp_integration calls, written from its calls.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientVisibility getIngredientVisibility();
}
