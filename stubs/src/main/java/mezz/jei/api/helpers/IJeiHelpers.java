// Stand-in for JEI's IJeiHelpers: gives plugins the viewer's helpers.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
