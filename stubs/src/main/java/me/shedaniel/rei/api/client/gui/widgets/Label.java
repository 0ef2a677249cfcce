// Stand-in for REI's Label widget: text centred on its point, with light/dark colours and an optional shadow.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class Label extends Widget {
    public final Point point;
    public final Component text;
    public int color = 0xFFFFFFFF;
    public int darkColor = 0xFFFFFFFF;
    public boolean shadow = true;

    Label(Point point, Component text) {
        super("label", new Rectangle(point.x, point.y, 0, 9));
        this.point = point;
        this.text = text;
    }

    public Label color(int lightModeColor, int darkModeColor) {
        color = lightModeColor;
        darkColor = darkModeColor;
        return this;
    }

    public Label noShadow() {
        shadow = false;
        return this;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        Font font = Minecraft.getInstance().font;
        graphics.drawString(font, text, point.x - font.width(text) / 2, point.y, color, shadow);
    }
}
