package fr.zennerel.modresources.client;

import com.mojang.blaze3d.systems.RenderSystem;

import fr.zennerel.modresources.ModResources;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The Entropy rendering vocabulary: one place for the icon sheet, the palette and the
 * translucent layers of the holographic interface.
 */
public final class Holo {

    public static final ResourceLocation ICONS =
            ModResources.id("textures/gui/network_icons.png");

    /** Icon sheet geometry: every glyph is a 16x16 tile on a 128x32 sheet (8 columns, 2 rows). */
    public static final int ICON_SHEET_W = 128;
    public static final int ICON_SHEET_H = 32;

    // Palette.
    public static final int DEFAULT_ACCENT = 0x8A5CF6;
    public static final int TEXT = 0xFFECE9F7;
    public static final int MUTED = 0xFF8E89A6;
    public static final int GOOD = 0xFF4BE08A;
    public static final int WARN = 0xFFF2C53D;
    public static final int BAD = 0xFFF0524A;
    /** Directed-flow colors: flow entering vs leaving. */
    public static final int IN = 0xFF4BE08A;
    public static final int OUT = 0xFFF09A3E;

    // Icon tiles on the sheet (x = column * 16, y = row * 16).
    public static final int ICON_HOME = 0;
    public static final int ICON_NETWORKS = 1;
    public static final int ICON_CONNECTIONS = 2;
    public static final int ICON_STATS = 3;
    public static final int ICON_MEMBERS = 4;
    public static final int ICON_SETTINGS = 5;
    public static final int ICON_WIRELESS = 6;
    public static final int ICON_PLUS = 7;
    public static final int ICON_PLUG = 8;
    public static final int ICON_POINT = 9;
    public static final int ICON_CONTROLLER = 10;
    public static final int ICON_STORAGE = 11;
    public static final int ICON_LOCK = 12;
    public static final int ICON_KEY = 13;
    public static final int ICON_GLOBE = 14;
    public static final int ICON_CHECK = 15;

    private Holo() {
    }

    /** A color with the given alpha. */
    public static int alpha(int rgb, int alpha) {
        // Any alpha already in rgb is dropped and the new alpha masked to 8 bits: alpha(0x8A5CF6,
        // 0x70) = 0x708A5CF6.
        return (alpha & 0xFF) << 24 | (rgb & 0xFFFFFF);
    }

    /** Lightens a color toward white (borders catching the light). */
    public static int lighten(int rgb, float amount) {
        // Each channel moves the given fraction of its distance to 255, truncated. Lightening
        // 0x8A5CF6 by 0.5 gives 0xC4ADFA. The result has zero alpha, so callers pass it through
        // alpha().
        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int b = rgb & 0xFF;
        r += (int) ((255 - r) * amount);
        g += (int) ((255 - g) * amount);
        b += (int) ((255 - b) * amount);
        return r << 16 | g << 8 | b;
    }

    /** A 1px rectangle built from fills. */
    public static void outline(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // The side strips stop short of the top and bottom rows, so no corner pixel is filled
        // twice. A translucent colour would otherwise show darker corners.
        g.fill(x1, y1, x2, y1 + 1, color);
        g.fill(x1, y2 - 1, x2, y2, color);
        g.fill(x1, y1 + 1, x1 + 1, y2 - 1, color);
        g.fill(x2 - 1, y1 + 1, x2, y2 - 1, color);
    }

    /** Floating window: glass surface, a glowing frame and four bright corners. */
    public static void window(GuiGraphics g, int x1, int y1, int x2, int y2, int accent, long time) {
        // Haze around the frame
        outline(g, x1 - 2, y1 - 2, x2 + 2, y2 + 2, alpha(accent, 24));
        outline(g, x1 - 1, y1 - 1, x2 + 1, y2 + 1, alpha(accent, 64));
        // Dark tinted glass
        g.fill(x1, y1, x2, y2, 0xE60A0B14);
        // Accent gradients at the top and bottom, stacked over the glass.
        g.fillGradient(x1, y1, x2, y1 + 40, alpha(accent, 56), alpha(accent, 0));
        g.fillGradient(x1, y2 - 24, x2, y2, alpha(accent, 0), alpha(accent, 28));
        // Glass grain: faint horizontal scanlines over the whole surface.
        for (int y = y1 + 2; y < y2; y += 3) {
            g.fill(x1, y, x2, y + 1, 0x07FFFFFF);
        }
        // A 12px bright band that sweeps down the frame over time.
        int span = y2 - y1;
        // The band advances one pixel per 30 time units over a cycle of span + 30. Its edge runs
        // from y1 - 15 to y2 + 14, so it enters and leaves the frame fully, and the two clamps
        // below keep it inside.
        int band = y1 + (int) ((time / 30L) % (span + 30)) - 15;
        int bandStart = Math.max(y1, band - 12);
        int bandEnd = Math.min(y2, band);
        g.fillGradient(x1, bandStart, x2, bandEnd, alpha(accent, 0), alpha(accent, 20));
        // The frame: 1px border, then four bright corners
        outline(g, x1, y1, x2, y2, alpha(accent, 0xB0));
        int bright = alpha(lighten(accent, 0.5f), 0xFF);
        corner(g, x1, y1, 1, 1, bright);
        corner(g, x2 - 1, y1, -1, 1, bright);
        corner(g, x1, y2 - 1, 1, -1, bright);
        corner(g, x2 - 1, y2 - 1, -1, -1, bright);
    }

    private static void corner(GuiGraphics g, int x, int y, int dx, int dy, int color) {
        // Each corner is an L with 7 px arms; dx and dy point the arms into the frame.
        for (int i = 0; i < 7; i++) {
            g.fill(x + i * dx, y, x + i * dx + 1, y + 1, color);
            g.fill(x, y + i * dy, x + 1, y + i * dy + 1, color);
        }
    }

    /** A glass card: low contrast against the window, honest border. */
    public static void card(GuiGraphics g, int x1, int y1, int x2, int y2, int accent) {
        g.fill(x1, y1, x2, y2, 0x70000000);
        outline(g, x1, y1, x2, y2, alpha(accent, 0x55));
    }

    /** A text field: a sunken slot, the classic container-input look. */
    public static void field(GuiGraphics g, int x1, int y1, int x2, int y2, int accent, boolean focused) {
        g.fill(x1, y1, x2, y2, 0xA0000000);
        outline(g, x1, y1, x2, y2, alpha(accent, focused ? 0xE0 : 0x70));
    }

    /** A button. {@code accent} gives the idle color; hover brightens it. */
    public static void button(GuiGraphics g, Font font, int x1, int y1, int x2, int y2,
                              Component label, int accent, boolean hovered, boolean enabled) {
        int base = enabled ? accent : 0x606070;
        g.fill(x1, y1, x2, y2, alpha(base, hovered && enabled ? 0x70 : 0x34));
        outline(g, x1, y1, x2, y2, alpha(enabled ? lighten(base, hovered ? 0.4f : 0.1f) : base,
                enabled ? 0xD0 : 0x80));
        int w = font.width(label);
        int color = enabled ? TEXT : MUTED;
        int avail = x2 - x1 - 4;
        // Usable width leaves 2 px padding each side. Vertical centring assumes 8 px tall glyphs.
        if (w > avail) {
            // Too wide: fit the label into the button instead of truncating it.
            Ui.fitText(g, font, label, x1 + 2, y1 + (y2 - y1 - 8) / 2, avail, color);
        } else {
            g.drawString(font, label, x1 + (x2 - x1 - w) / 2, y1 + (y2 - y1 - 8) / 2, color, false);
        }
    }

    /** An on/off switch. */
    public static void toggle(GuiGraphics g, int x, int y, boolean on, int accent, boolean hovered) {
        g.fill(x, y, x + 16, y + 8, on ? alpha(accent, hovered ? 0xD0 : 0xA0) : (hovered ? 0x80505060 : 0x80303040));
        outline(g, x, y, x + 16, y + 8, on ? alpha(lighten(accent, 0.4f), 0xFF) : 0xFF606070);
        int knob = on ? x + 9 : x + 1;
        g.fill(knob, y + 1, knob + 6, y + 7, on ? 0xFFFFFFFF : 0xFFA0A0B0);
    }

    /** Draws one icon of the sheet tinted to a color with a given alpha (shader color multiply). */
    public static void icon(GuiGraphics g, int icon, int x, int y, int rgb, float alpha) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor((rgb >> 16 & 0xFF) / 255f, (rgb >> 8 & 0xFF) / 255f, (rgb & 0xFF) / 255f, alpha);
        // blit(texture, x, y, u, v, w, h, textureWidth, textureHeight): the sheet is 128x32.
        g.blit(ICONS, x, y, (icon % 8) * 16, (icon / 8) * 16, 16, 16, ICON_SHEET_W, ICON_SHEET_H);
        // The tint is global render state; without resetting it, every later draw would be tinted
        // too.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** An outlined gauge with a proportional fill, in the accent color. */
    public static void bar(GuiGraphics g, int x1, int y1, int x2, int y2, double fraction, int accent) {
        g.fill(x1, y1, x2, y2, 0xA0000000);
        // The fill spans the inner width, 2 px less than the box because of the border. It is
        // clamped so out-of-range fractions cannot overflow the gauge.
        int fill = (int) Math.round((x2 - x1 - 2) * Math.clamp(fraction, 0, 1));
        if (fill > 0) {
            g.fillGradient(x1 + 1, y1 + 1, x1 + 1 + fill, y2 - 1,
                    alpha(lighten(accent, 0.35f), 0xFF), alpha(accent, 0xFF));
        }
        outline(g, x1, y1, x2, y2, alpha(accent, 0x90));
    }

    /** Line graph: maps the samples over the width and fills the area under the curve. */
    public static void graph(GuiGraphics g, int x1, int y1, int x2, int y2, long[] samples, long max, int accent) {
        // At least two samples are needed for the index mapping, and max must be positive to
        // divide by it.
        if (samples.length < 2 || max <= 0) {
            return;
        }
        int width = x2 - x1;
        // One less than the box height, so a full-scale sample gives py = y1 and stays inside.
        int height = y2 - y1 - 1;
        int prevY = -1;
        for (int px = 0; px < width; px++) {
            // Maps the first and last pixel onto the first and last sample: with width 100 and 11
            // samples, px 99 reads sample 10.
            int i = (int) ((long) px * (samples.length - 1) / Math.max(1, width - 1));
            int h = (int) Math.round(height * Math.clamp((double) samples[i] / max, 0, 1));
            int py = y2 - 1 - h;
            g.fill(x1 + px, py, x1 + px + 1, y2, alpha(accent, 0x22));   // under the curve
            // Segment joining the previous point: without it, a tall spike would dissolve into
            // isolated pixels.
            int top = prevY < 0 ? py : Math.min(prevY, py);
            int bottom = prevY < 0 ? py + 1 : Math.max(prevY, py) + 1;
            // Forces full opacity regardless of any alpha bits in accent.
            g.fill(x1 + px, top, x1 + px + 1, bottom, 0xFF000000 | accent);
            prevY = py;
        }
    }

    /** Blueprint grid: a dark background with faint guide lines, like graph paper. */
    public static void grid(GuiGraphics g, int x1, int y1, int x2, int y2, int accent) {
        g.fill(x1, y1, x2, y2, 0x60000000);
        for (int i = 1; i < 4; i++) {
            int y = y1 + (y2 - y1) * i / 4;
            g.fill(x1, y, x2, y + 1, alpha(accent, 24));
        }
        for (int i = 1; i < 10; i++) {
            int x = x1 + (x2 - x1) * i / 10;
            g.fill(x, y1, x + 1, y2, alpha(accent, 16));
        }
        outline(g, x1, y1, x2, y2, alpha(accent, 96));
    }

    /** Adaptive format: raw integer below 10k, scaled with a unit suffix above. */
    public static String format(long value) {
        // Math.abs(Long.MIN_VALUE) stays negative, so that value is printed raw.
        long absolute = Math.abs(value);
        if (absolute < 10_000) {
            return String.format(Locale.ROOT, "%d", value);
        }
        final String[] suffixes = {"k", "M", "G", "T", "P", "E"};
        double scaled = value;
        int i = -1;
        // Divides by 1000 per suffix: 1_234_567 gives "1.23M" and 250_000 gives "250k". Values of
        // 100 or more drop the decimals. Long.MAX_VALUE stops at about "9.22E".
        while (Math.abs(scaled) >= 1000 && i < suffixes.length - 1) {
            scaled /= 1000.0;
            i++;
        }
        return String.format(Locale.ROOT, Math.abs(scaled) >= 100 ? "%.0f%s" : "%.2f%s", scaled, suffixes[i]);
    }

    /** Inside a rectangle test usable from a render (screen coordinates). */
    public static boolean inside(double mx, double my, int x1, int y1, int x2, int y2) {
        // Half-open: x2 and y2 themselves are outside, matching how fill() treats its corners.
        return mx >= x1 && mx < x2 && my >= y1 && my < y2;
    }
}
