/*
 * Draws the Solar Farm's content area from three menu values (status, production and peak) on top
 * of the frame that EntropyScreen provides at origin (x, y). The status picks the sky box's color
 * and its sun or crescent icon. The production-to-peak ratio fills a horizontal gauge, and the LCD
 * shows the production with a status line.
 */
package fr.zennerel.modresources.client;

import fr.zennerel.modresources.energy.SolarPanelEntity;
import fr.zennerel.modresources.menu.SolarMenu;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * GUI of the Solar Farm: a sky icon reflecting the state, a production gauge
 * scaled to the peak, and the LCD with the throughput and the status.
 */
public final class SolarScreen extends EntropyScreen<SolarMenu> {
	private static final int SKY_DAY = 0xFF6EC6FF;
	private static final int SKY_NIGHT = 0xFF1B2347;
	private static final int SKY_GREY = 0xFF6B7380;

	public SolarScreen(SolarMenu menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title);
	}

	@Override
	protected void renderContent(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
		int status = menu.status();

		// Sky: sky color reflecting the status.
		int sx = x + 32;
		int sy = y + 20;
		int sw = 40;
		int sh = 38;
		// Sun gives the day sky, and rain, storm or no sky give grey. Every other status, night
		// and entropy included, falls to the night sky.
		int sky = switch (status) {
			case SolarPanelEntity.STATUS_SUN -> SKY_DAY;
			case SolarPanelEntity.STATUS_RAIN, SolarPanelEntity.STATUS_STORM, SolarPanelEntity.STATUS_NO_SKY -> SKY_GREY;
			default -> SKY_NIGHT;
		};
		Ui.screen(g, sx - 1, sy - 1, sx + sw + 1, sy + sh + 1);
		g.fill(sx, sy, sx + sw, sy + sh, sky);
		if (status == SolarPanelEntity.STATUS_SUN) {
			g.fill(sx + 14, sy + 10, sx + 26, sy + 22, 0xFFFFE066); // sun
		} else if (status == SolarPanelEntity.STATUS_NIGHT || status == SolarPanelEntity.STATUS_ENTROPY) {
			g.fill(sx + 15, sy + 10, sx + 25, sy + 20, 0xFFE8E8F0); // crescent
			// Repaints the moon square's top-right 6×6 corner in the sky color, leaving an
			// L-shaped crescent.
			g.fill(sx + 19, sy + 10, sx + 25, sy + 16, sky);
		}
		// Entropy adds a violet band under the crescent, so it differs from plain night.
		if (status == SolarPanelEntity.STATUS_ENTROPY) g.fill(sx + 6, sy + 28, sx + 34, sy + 31, 0xFFB48CFF);

		// Gauge: throughput relative to the peak.
		int bx = x + 80;
		int by = y + 30;
		int bw = 86;
		int bh = 12;
		Ui.screen(g, bx - 1, by - 1, bx + bw + 1, by + bh + 1);
		// The ratio is clamped to 0..1. For example, 300 of a 1,200 peak gives 0.25, so round(84 ×
		// 0.25) = 21 of the 84 interior pixels are filled.
		double ratio = Math.clamp(menu.production() / (double) menu.peak(), 0, 1);
		int filled = (int) Math.round((bw - 2) * ratio);
		if (filled > 0) g.fillGradient(bx + 1, by + 1, bx + 1 + filled, by + bh - 1, 0xFFFFE066, 0xFFE0A21F);
		g.drawString(font, Component.translatable("gui.modresources.solar.peak",
				String.format(Locale.US, "%,d", menu.peak())), bx, by - 10, Holo.TEXT, false);

		// LCD: throughput + status.
		Component value = Component.literal(String.format(Locale.US, "%,d FE/t", menu.production()));
		// The value is green while producing and turns to the warning color at zero. The status
		// line's translation key ends with the raw status number.
		lcd(g, x, y, value, menu.production() > 0 ? Holo.GOOD : Holo.WARN,
				Component.translatable("gui.modresources.solar.status." + status));
	}
}
