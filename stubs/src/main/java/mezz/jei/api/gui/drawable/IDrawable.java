// Stand-in for JEI's IDrawable: something the viewer can draw.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
}
