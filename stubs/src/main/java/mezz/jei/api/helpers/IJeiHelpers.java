// Stand-in for JEI's IJeiHelpers: only what cvp_integration calls, written from its calls.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
