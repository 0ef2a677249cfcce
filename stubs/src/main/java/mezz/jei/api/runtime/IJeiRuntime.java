// Stand-in for JEI's IJeiRuntime: the running viewer handed to plugins once it is ready.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
