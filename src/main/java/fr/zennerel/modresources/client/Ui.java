package fr.zennerel.modresources.client;

import fr.zennerel.modresources.ModResources;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * UI palette and drawing primitives shared by every Entropy Resources screen.
 *
 * <p>Everything is drawn with primitives in the accent color: holographic
 * window, slot wells, gauges, arrows, small screens and side panel.
 */
public final class Ui {
	/** Widgets texture. */
	public static final ResourceLocation WIDGETS = ModResources.id("textures/gui/widgets.png");

	private Ui() {
	}

	// --- Composition constants ------------------------------------------------

	/** Main panel dimensions. */
	public static final int WIDTH = 176;

	/** See {@link #WIDTH}. */
	public static final int HEIGHT = 184;

	/** Width of the side panel. */
	public static final int SIDE_PANEL_WIDTH = 28;

	/** Palette: title text. */
	public static final int TITLE = 0xFFECE9F7;

	/** Palette: text in a screen. */
	public static final int SCREEN_TEXT = 0xFF4BE08A;

	/** Palette: warning text. */
	public static final int SCREEN_WARN = 0xFFF2C53D;

	/** Palette: secondary text. */
	public static final int SCREEN_MUTED = 0xFF8E89A6;

	/** Palette: accent of strokes. */
	public static final int ACCENT = 0x8A5CF6;

	/** Energy gauge position and size (18×56). */
	public static final int GAUGE_X = 7;

	/** See {@link #GAUGE_X}. */
	public static final int GAUGE_Y = 16;

	/** See {@link #GAUGE_X}. */
	public static final int GAUGE_W = 18;

	/** See {@link #GAUGE_X}. */
	public static final int GAUGE_H = 56;

	/** Bounds of the viewport screen. */
	public static final int SCREEN_X1 = 29;

	/** See {@link #SCREEN_X1}. */
	public static final int SCREEN_Y1 = 65;

	/** See {@link #SCREEN_X1}. */
	public static final int SCREEN_X2 = 169;

	/** See {@link #SCREEN_X1}. */
	public static final int SCREEN_Y2 = 88;

	/** Arrow's bounding box. */
	public static final int ARROW_W = 24;

	/** See {@link #ARROW_W}. */
	public static final int ARROW_H = 17;

	/** Top-left of the side panel. */
	public static final int SIDE_PANEL_X = 174;

	/** See {@link #SIDE_PANEL_X}. */
	public static final int SIDE_PANEL_Y = 4;

	/** Top-left of the player inventory grid. */
	public static final int INVENTORY_X = 8;

	/** See {@link #INVENTORY_X}. */
	public static final int INVENTORY_Y = 102;

	/** Top-left of the tab bar. */
	public static final int TAB_X = -24;

	/** See {@link #TAB_X}. */
	public static final int TAB_Y = 4;

	/** Tab width. */
	public static final int TAB_W = 26;

	/** See {@link #TAB_W}. */
	public static final int TAB_H = 24;

	/** Pitch between two tabs (they touch). */
	public static final int TAB_SPACING = 26;

	// --- Primitives -----------------------------------------------------------

	/**
	 * Draws the background of a machine screen: holographic panel, a thin filet
	 * above the inventory, and the player inventory slot grid. The menu then
	 * adds its own slots on top.
	 *
	 * @param g the GUI graphics
	 * @param x the panel's top-left X
	 * @param y the panel's top-left Y
	 */
	public static void background(GuiGraphics g, int x, int y) {
		// The window is drawn first, so the filet and slot wells paint over it.
		Holo.window(g, x, y, x + WIDTH, y + HEIGHT, ACCENT, System.currentTimeMillis());
		// Filet separating the top area from the inventory grid.
		g.fill(x + 6, y + INVENTORY_Y - 14, x + WIDTH - 6, y + INVENTORY_Y - 13, Holo.alpha(ACCENT, 80));
		// Player grid: procedural slot wells (3 rows + hotbar).
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 9; col++)
				slot(g, x + INVENTORY_X + col * 18, y + INVENTORY_Y + row * 18);
		// The hotbar sits 58 px below the grid top: three 18 px rows (54) plus a 4 px gap.
		for (int col = 0; col < 9; col++)
			slot(g, x + INVENTORY_X + col * 18, y + INVENTORY_Y + 58);
	}

	/**
	 * Draws an 18×18 slot well (16×16 interior). Used for the player grid.
	 *
	 * @param g the GUI graphics
	 * @param x the interior's top-left X
	 * @param y the interior's top-left Y
	 */
	public static void slot(GuiGraphics g, int x, int y) {
		// The well spans x - 1 to x + 17, 18 px around a 16 px interior, so on an 18 px pitch
		// neighbouring wells touch.
		g.fill(x - 1, y - 1, x + 17, y + 17, 0x90000000);
		Holo.outline(g, x - 1, y - 1, x + 17, y + 17, Holo.alpha(ACCENT, 112));
	}

	/**
	 * Draws a prominent 26×26 slot with a bright halo around a 16×16 interior.
	 *
	 * @param g the GUI graphics
	 * @param x the interior's top-left X
	 * @param y the interior's top-left Y
	 */
	public static void bigSlot(GuiGraphics g, int x, int y) {
		// A 5 px margin on each side gives 26×26. The second outline, one pixel further out, makes
		// a 28×28 halo.
		g.fill(x - 5, y - 5, x + 21, y + 21, 0xA0000000);
		g.fillGradient(x - 5, y - 5, x + 21, y + 21,
				Holo.alpha(ACCENT, 48), Holo.alpha(ACCENT, 8));
		Holo.outline(g, x - 5, y - 5, x + 21, y + 21, Holo.alpha(Holo.lighten(ACCENT, 0.3F), 208));
		Holo.outline(g, x - 6, y - 6, x + 22, y + 22, Holo.alpha(ACCENT, 48));
	}

	/**
	 * Draws a thick right arrow (24 wide) filled by {@code fraction} (0..1).
	 *
	 * @param g the GUI graphics
	 * @param x the bounding box's top-left X
	 * @param y the bounding box's top-left Y
	 * @param fraction fill ratio (0..1)
	 */
	public static void arrow(GuiGraphics g, int x, int y, double fraction) {
		final int shaft = 15; // length of the rectangular shaft.
		final int len = 24; // total length (24).
		final int midY = 8; // arrow center.
		// There is one column per pixel, lit while i < filled, so a fraction of 0.5 lights 12 of
		// the 24 columns. Out-of-range fractions are clamped.
		int filled = (int) Math.round(len * Math.clamp(fraction, 0, 1));
		int on = Holo.alpha(Holo.lighten(ACCENT, 0.35F), 255);
		int off = Holo.alpha(ACCENT, 56);
		for (int i = 0; i < len; i++) {
			int top;
			int bottom;
			// Shaft columns 0 to 14 are 5 px tall, from midY - 2 to midY + 2.
			if (i < shaft) {
				top = y + midY - 2;
				bottom = y + midY + 3;
			} else {
				// Head: triangle whose half-height decreases linearly toward the tip.
				int d = len - i;
				// A head column is 2d + 1 tall: 19 px at i = 15, down to 3 px at the tip.
				top = y + midY - d;
				bottom = y + midY + 1 + d;
			}
			g.fill(x + i, top, x + i + 1, bottom, i < filled ? on : off);
		}
	}

	/**
	 * Draws an energy gauge (18×56): well, level from the bottom (gradient from a
	 * bright tone to ACCENT), graduations, frame.
	 *
	 * @param g the GUI graphics
	 * @param x the top-left X
	 * @param y the top-left Y
	 * @param fraction fill ratio (0..1)
	 */
	public static void energyGauge(GuiGraphics g, int x, int y, double fraction) {
		g.fill(x, y, x + GAUGE_W, y + GAUGE_H, 0xA0000000);
		int inner = GAUGE_H - 2;
		// The inner height is 54 px. A fraction of 0.5 fills 27 px, drawn upward from the bottom
		// inner edge.
		int filled = (int) Math.round(inner * Math.clamp(fraction, 0, 1));
		if (filled > 0) {
			g.fillGradient(x + 1, y + GAUGE_H - 1 - filled, x + GAUGE_W - 1, y + GAUGE_H - 1,
					Holo.alpha(Holo.lighten(ACCENT, 0.45F), 255), Holo.alpha(ACCENT, 255));
		}
		for (int i = 1; i < 6; i++) {
			// Integer division puts the five ticks at 9, 18, 28, 37 and 46 px from the top.
			int gy = y + GAUGE_H * i / 6;
			g.fill(x + 1, gy, x + 5, gy + 1, 0x60FFFFFF);
		}
		Holo.outline(g, x, y, x + GAUGE_W, y + GAUGE_H, Holo.alpha(ACCENT, 176));
	}

	/**
	 * Draws the side panel (28 wide): deep glass, top bevel, strong stroke. Its
	 * slots then come from {@link #sidePanelSlotX()} and {@link #sidePanelSlotY(int)}.
	 *
	 * @param g the GUI graphics
	 * @param x the panel's top-left X
	 * @param y the panel's top-left Y
	 * @param slots number of stacked slots
	 */
	public static void sidePanel(GuiGraphics g, int x, int y, int slots) {
		// Height grows by 18 px per slot, so two slots give 50. The glass and stroke start at x +
		// 2, making the body 26 wide. The faint stroke sits one pixel outside it.
		int h = 14 + slots * 18;
		g.fill(x + 2, y, x + SIDE_PANEL_WIDTH, y + h, 0xE60A0B14);
		g.fillGradient(x + 2, y, x + SIDE_PANEL_WIDTH, y + 20,
				Holo.alpha(ACCENT, 48), Holo.alpha(ACCENT, 0));
		Holo.outline(g, x + 2, y, x + SIDE_PANEL_WIDTH, y + h, Holo.alpha(ACCENT, 176));
		Holo.outline(g, x + 1, y - 1, x + SIDE_PANEL_WIDTH + 1, y + h + 1, Holo.alpha(ACCENT, 48));
	}

	/**
	 * X of the side panel's slots.
	 *
	 * @return the X
	 */
	public static int sidePanelSlotX() {
		// This is relative to the screen origin: 179, matching a panel drawn at SIDE_PANEL_X.
		return Ui.SIDE_PANEL_X + 5;
	}

	/**
	 * Y of the {@code i}-th side panel's slot.
	 *
	 * @param i the slot index
	 * @return the Y
	 */
	public static int sidePanelSlotY(int i) {
		// Slot 0 is at 12 and slot 1 at 30. The pitch matches the 18 px per slot that sidePanel
		// adds to its height.
		return Ui.SIDE_PANEL_Y + 8 + i * 18;
	}

	/**
	 * Draws a small holographic screen (deep glass + accent stroke).
	 *
	 * @param g the GUI graphics
	 * @param x1 the top-left X (inclusive)
	 * @param y1 the top-left Y (inclusive)
	 * @param x2 the bottom-right X (exclusive)
	 * @param y2 the bottom-right Y (exclusive)
	 */
	public static void screen(GuiGraphics g, int x1, int y1, int x2, int y2) {
		g.fill(x1, y1, x2, y2, 0xC0000000);
		Holo.outline(g, x1, y1, x2, y2, Holo.alpha(ACCENT, 128));
	}

	/**
	 * Draws a text at ({@code x}, {@code y}), scaled down when wider than
	 * {@code maxWidth}.
	 *
	 * @param g the GUI graphics
	 * @param font the font
	 * @param text the text
	 * @param x the abscissa
	 * @param y the ordinate
	 * @param maxWidth the maximum width (beyond, the text is scaled down)
	 * @param color the ARGB color
	 */
	public static void fitText(GuiGraphics g, Font font, Component text, int x, int y, int maxWidth, int color) {
		int width = font.width(text);
		if (width <= maxWidth) {
			g.drawString(font, text, x, y, color, false);
			return;
		}
		// Too long: scale down to fit the width, vertically centered on the line.
		float s = (float) maxWidth / width;
		// The push and pop keep the scale from leaking into later draws. After the translate, the
		// string is drawn at 0, 0.
		g.pose().pushPose();
		g.pose().translate(x, y + font.lineHeight * (1 - s) / 2f, 0);
		g.pose().scale(s, s, 1);
		g.drawString(font, text, 0, 0, color, false);
		g.pose().popPose();
	}

	/**
	 * Header: machine title + "Inventory" label.
	 *
	 * @param g the GUI graphics
	 * @param font the font
	 * @param title the machine's title
	 * @param x0 the panel's top-left X
	 * @param y0 the panel's top-left Y
	 */
	public static void title(GuiGraphics g, Font font, Component title, int x0, int y0) {
		// The title goes at (8, 6). The inventory label sits at INVENTORY_Y - 11 (91), just below
		// the filet that background draws at 88.
		g.drawString(font, title, x0 + 8, y0 + 6, TITLE, false);
		g.drawString(font, Component.translatable("gui.modresources.inventory"),
				x0 + 8, y0 + INVENTORY_Y - 11, TITLE, false);
	}
}
