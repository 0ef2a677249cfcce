// Stand-in for REI's Label widget: text centred on its point, with its light-mode colour and an optional shadow.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class Label extends Widget {
    public final Point point;
    public final Component text;
    public int color = 0xFFFFFFFF;
    public boolean shadow = true;

    Label(Point point, Component text) {
        this.point = point;
        this.text = text;
    }

    /**
     * Ignores darkModeColor, unlike REI, which uses it when dark mode is on.
     */
    public Label color(int lightModeColor, int darkModeColor) {
        color = lightModeColor;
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
