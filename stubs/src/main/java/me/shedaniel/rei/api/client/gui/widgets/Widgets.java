// Stand-in for REI's Widgets factory: the widgets a display category builds.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;

import net.minecraft.network.chat.Component;

public final class Widgets {
    /**
     * Draws nothing here, unlike REI's recipe panel and arrow widgets.
     */
    public static Widget createRecipeBase(Rectangle bounds) {
        return new Widget();
    }

    public static Slot createSlot(Point point) {
        return new Slot(point);
    }

    public static Widget createArrow(Point point) {
        return new Widget();
    }

    public static Label createLabel(Point point, Component text) {
        return new Label(point, text);
    }
}
