package fr.zennerel.modresources.client;

import fr.zennerel.modresources.machine.SideConfig.Face;

import java.util.Locale;
import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * The holographic side configuration panel of a machine. It shows the six
 * faces as a cross of buttons, a legend of the modes with their colors, and a
 * tooltip when hovering one.
 *
 * <p>All the drawing is static and takes the machine's mode catalog
 * ({@link Modes}).
 */
public final class SidePanel {
	/** Top-left position of each face button, relative to the panel origin, by face ordinal. */
	private static final int[][] POSITIONS = {
			{74, 40},
			{118, 40},
			{52, 40},
			{96, 40},
			{74, 18},
			{74, 62},
	};

	private SidePanel() {
	}

	/**
	 * X offset of a face's button relative to the panel origin.
	 *
	 * @param face the face
	 * @return the pixel offset
	 */
	public static int x(Face face) {
		// POSITIONS is indexed by ordinal, so it needs exactly one row per Face constant, in
		// declaration order. A face with no row throws ArrayIndexOutOfBoundsException. The rows
		// form a cross: y 18 is the top, y 40 the middle row and y 62 the bottom.
		return POSITIONS[face.ordinal()][0];
	}

	/**
	 * Y offset of a face's button relative to the panel origin.
	 *
	 * @param face the face
	 * @return the pixel offset
	 */
	public static int y(Face face) {
		return POSITIONS[face.ordinal()][1];
	}

	/**
	 * Draws the panel: the background screen and the color legend. The buttons are
	 * drawn by the widgets themselves ({@link FaceButton}).
	 *
	 * @param g the GUI graphics
	 * @param left the absolute X of the panel origin
	 * @param top the absolute Y of the panel origin
	 * @param modes the mode catalog
	 */
	public static void draw(GuiGraphics g, int left, int top, Modes modes) {
		// Background screen behind the face buttons.
		Ui.screen(g, left + 29, top + 15, left + 169, top + 88);
		// Color legend on the right, one entry per mode.
		for (int i = 0; i < modes.count(); i++) {
			// Legend entries are 8×8 squares on a 12 px pitch, starting at y 20. legendAt repeats
			// this geometry and must change with it.
			int y = top + 20 + i * 12;
			g.fill(left + 146, y, left + 154, y + 8, modes.color(i));
		}
	}

	/**
	 * The legend mode's name if (relX, relY) is on an entry, otherwise null.
	 *
	 * @param relX X relative to the panel origin
	 * @param relY Y relative to the panel origin
	 * @param modes the mode catalog
	 * @return the hovered mode's name or null
	 */
	public static Component legendAt(int relX, int relY, Modes modes) {
		for (int i = 0; i < modes.count(); i++) {
			int y = 20 + i * 12;
			// These half-open bounds match fill's exclusive right and bottom edges, so the 4 px
			// gaps between entries hit nothing.
			if (relX >= 146 && relX < 154 && relY >= y && relY < y + 8) return modes.name(i);
		}
		// This is also returned when the catalog has no modes.
		return null;
	}

	/**
	 * Translated label of a face.
	 *
	 * @param face the face
	 * @return the name
	 */
	public static Component faceName(Face face) {
		return Component.translatable("gui.modresources.face." + face.name().toLowerCase(Locale.ROOT));
	}

	/**
	 * A machine's mode catalog, accessible by index.
	 */
	public interface Modes {
		/**
		 * @return the number of modes
		 */
		int count();

		/**
		 * @param mode the mode index
		 * @return its color (ARGB)
		 */
		int color(int mode);

		/**
		 * @param mode the mode index
		 * @return its name
		 */
		Component name(int mode);

		/**
		 * @param face the face
		 * @return the machine's current mode index for this face
		 */
		int current(Face face);

		/**
		 * Advances a face's mode.
		 *
		 * @param face the face
		 */
		void cycle(Face face);
	}

	/**
	 * Button of one face: a colored square with the face initial, and on hover
	 * the "Face: Mode" tooltip. One click = next mode.
	 */
	public static final class FaceButton extends AbstractButton {
		private final Face face;
		private final Modes modes;
		private final IntSupplier current;
		/**
		 * -1 differs from every mode index, so the first render always builds the tooltip.
		 */
		private int shownMode = -1;

		/**
		 * Creates the button for one face.
		 *
		 * @param x the absolute X
		 * @param y the absolute Y
		 * @param face the face
		 * @param modes the mode catalog
		 */
		public FaceButton(int x, int y, Face face, Modes modes) {
			super(x, y, 20, 20, faceName(face));
			this.face = face;
			this.modes = modes;
			// This is read on every render, so the button follows mode changes made elsewhere, not
			// only its own clicks.
			this.current = () -> modes.current(face);
		}

		@Override
		public void onPress() {
			modes.cycle(face);
		}

		@Override
		protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
			int mode = current.getAsInt();
			// The tooltip is rebuilt only when the mode changes, not once per frame.
			if (mode != shownMode) {
				shownMode = mode;
				setTooltip(Tooltip
						.create(faceName(face).copy().append(": ").append(modes.name(mode))));
			}
			boolean hot = isHoveredOrFocused();
			int border = Holo.alpha(Holo.DEFAULT_ACCENT, hot ? 240 : 128);
			g.fill(getX(), getY(), getX() + 20, getY() + 20, 0xA0000000);
			Holo.outline(g, getX(), getY(), getX() + 20, getY() + 20, border);
			// The mode color fills a 14×14 square inset 3 px inside the 20×20 button.
			g.fill(getX() + 3, getY() + 3, getX() + 17, getY() + 17, modes.color(mode));
			if (hot) g.fill(getX() + 3, getY() + 3, getX() + 17, getY() + 17, 0x30FFFFFF);
			// This takes the first UTF-16 char of the translated name, which must not be empty.
			String letter = faceName(face).getString().substring(0, 1);
			Font font = Minecraft.getInstance().font;
			// The letter is centred on the button's middle column, x + 10.
			g.drawString(font, letter, getX() + 10 - font.width(letter) / 2, getY() + 6, 0xFFFFFFFF, true);
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput output) {
			defaultButtonNarrationText(output);
		}
	}
}
