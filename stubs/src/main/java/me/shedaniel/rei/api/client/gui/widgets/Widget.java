// Stand-in for REI's Widget: one element of a display; labels and slots render their text and item through
// GuiGraphics, other widgets draw nothing.
package me.shedaniel.rei.api.client.gui.widgets;

import net.minecraft.client.gui.GuiGraphics;

public class Widget {
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {}
}
