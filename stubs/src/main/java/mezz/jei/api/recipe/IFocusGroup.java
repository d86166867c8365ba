// Stand-in for JEI's IFocusGroup: only what cvp_integration calls, written from its calls.
package mezz.jei.api.recipe;

/** The ingredients the player is looking up when a recipe is shown. */
public interface IFocusGroup {
}
