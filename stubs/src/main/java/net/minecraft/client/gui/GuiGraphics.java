// Stand-in for Minecraft's GuiGraphics: records every fill, gradient, string, texture blit, item and tooltip (at its
// screen position after the pose transform) into a public list; nothing is rasterised.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    public enum Kind { FILL, GRADIENT, TEXT, BLIT, ITEM, TOOLTIP }

    // TOOLTIP lines are joined by '\n'.
    public record Drawn(Kind kind, String text, int x1, int y1, int x2, int y2) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int width;
    private final int height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    // Host: the drawn strings in order.
    public List<String> texts() {
        return drawn.stream().filter(d -> d.kind() == Kind.TEXT).map(Drawn::text).toList();
    }

    private void record(Kind kind, String text, int x1, int y1, int x2, int y2) {
        Vector3f a = pose.last().pose().transformPosition(new Vector3f(x1, y1, 0));
        Vector3f b = pose.last().pose().transformPosition(new Vector3f(x2, y2, 0));
        drawn.add(new Drawn(kind, text, Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y)));
    }

    /**
     * The colour is ignored and only the box is recorded, where Minecraft's fill paints the
     * rectangle in that colour.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        record(Kind.FILL, null, x1, y1, x2, y2);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        record(Kind.GRADIENT, null, x1, y1, x2, y2);
    }

    /**
     * Colour and drop shadow are ignored and no glyphs are drawn; only the string and its box (6
     * px a character, 9 px high) are recorded.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        record(Kind.TEXT, text, x, y, x + font.width(text), y + font.lineHeight);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, Font.plain(text), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blit(texture, x, y, (float) u, (float) v, width, height, 256, 256);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        record(Kind.BLIT, texture + " " + (int) u + "," + (int) v, x, y, x + width, y + height);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) record(Kind.ITEM, stack.getHoverName().getString(), x, y, x + 16, y + 16);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        record(Kind.TOOLTIP, text.getString(), x, y, x, y);
    }

    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int x, int y) {
        record(Kind.TOOLTIP, String.join("\n", lines.stream().map(Font::plain).toList()), x, y, x, y);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        record(Kind.TOOLTIP, String.join("\n", lines.stream().map(Component::getString).toList()), x, y, x, y);
    }

    /**
     * Only the stack's hover name is recorded, where Minecraft's version shows the stack's full
     * tooltip lines.
     */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        renderTooltip(font, stack.getHoverName(), x, y);
    }
}
