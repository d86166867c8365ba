// Stand-in for JEI's IRecipeSlotsView: only what cvp_integration calls, written from its calls.
package mezz.jei.api.gui.ingredient;

/** The laid-out slots of a recipe as it is drawn. */
public interface IRecipeSlotsView {
}
