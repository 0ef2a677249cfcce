// Stand-in for REI's Widget: one recorded element of a display (its kind and bounds); labels and slots render
// their text and item through GuiGraphics, other widgets draw nothing.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Rectangle;

import net.minecraft.client.gui.GuiGraphics;

public class Widget {
    public final String kind;
    public final Rectangle bounds;

    public Widget(String kind, Rectangle bounds) {
        this.kind = kind;
        this.bounds = bounds;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {}
}
