// Stand-in for JEI's IDrawable: only what cvp_integration calls, written from its calls.
package mezz.jei.api.gui.drawable;

/** Something JEI can draw, such as a category icon. */
public interface IDrawable {
}
