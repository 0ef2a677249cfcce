/*
 * Paints a generator screen's whole 248 by 230 background from its top-left corner, drawing only
 * fills and text. All machine state comes in as arguments, so nothing is kept between frames. Tier
 * chooses the accent colour, status chooses a colour and label, progress over interval fills the
 * work bar, and energy over capacity fills the energy bar. Slot frames for the input, a 4 by 2
 * output grid, the inventory and the hotbar are empty backgrounds; items are drawn elsewhere.
 */
package fr.zennerel.modresources.client;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class GeneratorPanel {
    /**
     * One accent per tier, tier 1 at index 0 through tier 5 at index 4.
     */
    private static final int[] ACCENTS = {0xFFD69870, 0xFFD4DEE5, 0xFFF0C96D, 0xFF71D9ED, 0xFFC1A0F4};
    private static final int TEXT = 0xFFE7EDF5;
    private static final int MUTED = 0xFFABB8C9;

    public static void draw(GuiGraphics g, Font font, int x, int y, int tier, int status, int progress, int interval, int amount, int energy, int energyCapacity, int energyCost) {
        // Clamping keeps any tier inside the array, so tier 0 uses the first colour and tier 9 the
        // last, while the tier label still prints the raw value.
        int accent = ACCENTS[Math.clamp(tier, 1, 5) - 1];
        g.fill(x - 2, y - 2, x + 250, y + 232, 0xFF080D14);
        g.fill(x, y, x + 248, y + 230, 0xFF18212E);
        g.fill(x, y, x + 248, y + 2, accent);
        g.fill(x + 1, y + 2, x + 247, y + 28, 0xFF202D3D);
        g.drawString(font, "ENTROPY", x + 12, y + 9, TEXT, false);
        g.drawString(font, "RESOURCES", x + 67, y + 9, accent, false);
        Component tierText = Component.translatable("gui.modresources.tier", tier);
        // Right-aligned so the label ends at x + 193 whatever its translated width.
        g.drawString(font, tierText, x + 193 - font.width(tierText), y + 9, accent, false);

        g.fill(x + 10, y + 32, x + 61, y + 91, 0xFF111A26);
        g.fill(x + 142, y + 32, x + 238, y + 91, 0xFF111A26);
        text(g, font, "gui.modresources.input", x + 15, y + 39, MUTED);
        text(g, font, "gui.modresources.output", x + 151, y + 38, MUTED);
        slot(g, x + 28, y + 62, accent);
        // A small plus sign inside the empty input slot when status is 0.
        if (status == 0) {
            g.fill(x + 34, y + 69, x + 38, y + 71, 0xFF68778C);
            g.fill(x + 35, y + 68, x + 37, y + 72, 0xFF68778C);
        }
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 4; col++) {
                slot(g, x + 152 + col * 18, y + 51 + row * 18, 0xFF45566B);
            }
        }

        g.fill(x + 72, y + 64, x + 123, y + 72, 0xFF09111C);
        // The fraction is clamped to 0..1 and scaled to the 49-pixel interior of the 51-pixel
        // track; Math.max avoids division by zero. For example, progress 30 of interval 60 gives
        // 24.5, truncated to 24 pixels.
        int width = (int)(Math.clamp(progress / (double)Math.max(1, interval), 0.0, 1.0) * 49);
        if (width > 0) g.fill(x + 73, y + 65, x + 73 + width, y + 71, accent);
        // Five one-pixel columns with heights 10, 8, 6, 4 and 2 form a right-pointing arrow head.
        for (int i = 0; i < 5; i++) g.fill(x + 124 + i, y + 63 + i, x + 125 + i, y + 73 - i, accent);

        // Interval ticks become seconds, so amount 4 every 50 ticks reads "4 / 2.50 s".
        String rate = amount + " / " + String.format(Locale.ROOT, "%.2f", interval / 20.0) + " s";
        g.drawCenteredString(font, rate, x + 101, y + 49, TEXT);
        g.drawCenteredString(font, energyCost + " FE/t", x + 101, y + 79, MUTED);
        // Status 1 and 0 get their own colours; any other value shares the third colour, and the
        // translation key uses the raw number.
        int statusColor = status == 1 ? 0xFF8BD4AD : status == 0 ? MUTED : 0xFFF0C96D;
        g.fill(x + 12, y + 99, x + 16, y + 103, statusColor);
        g.drawString(font, Component.translatable("gui.modresources.status." + status), x + 22, y + 97, statusColor, false);

        g.fill(x + 12, y + 110, x + 236, y + 123, 0xFF09111C);
        // Scaled to the 222-pixel interior, so 5000 of 20000 FE fills 55 pixels.
        int charged = (int)(222 * Math.clamp(energy / (double)Math.max(1, energyCapacity), 0.0, 1.0));
        if (charged > 0) g.fill(x + 13, y + 111, x + 13 + charged, y + 122, 0xFF216A7A);
        // Locale.US adds comma grouping, as in "12,500 / 20,000 FE".
        g.drawCenteredString(font, String.format(Locale.US, "%,d / %,d FE", energy, energyCapacity), x + 124, y + 112, TEXT);

        g.fill(x + 12, y + 126, x + 236, y + 127, 0xFF344256);
        text(g, font, "gui.modresources.inventory", x + 43, y + 132, MUTED);
        // Three rows of nine inventory slots; the hotbar row below uses a lighter frame.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) slot(g, x + 43 + col * 18, y + 144 + row * 18, 0xFF45566B);
        for (int col = 0; col < 9; col++) slot(g, x + 43 + col * 18, y + 202, 0xFF64768C);
    }

    private static void text(GuiGraphics g, Font font, String key, int x, int y, int color) { g.drawString(font, Component.translatable(key), x, y, color, false); }

    /**
     * The coordinates are the 16-pixel item area, framed by a one-pixel border in the given
     * colour, which matches the 18-pixel slot spacing used above.
     */
    private static void slot(GuiGraphics g, int x, int y, int color) {
        g.fill(x - 1, y - 1, x + 17, y + 17, color);
        g.fill(x, y, x + 16, y + 16, 0xFF0D1520);
    }
}
