/*
 * Client screen for the compressor menu. It draws the input and output slots, a progress arrow and
 * a stored/required counter, plus a status LCD whose colour and second line depend on the synced
 * status code. It adds a cancel tab that sends a menu button and has one module slot. Tooltips
 * cover a hover rectangle for progress and a hint over an empty slot.
 */
package fr.zennerel.modresources.client;

import fr.zennerel.modresources.machine.CompressorEntity;
import fr.zennerel.modresources.menu.CompressorMenu;
import fr.zennerel.modresources.menu.MachineMenu;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class CompressorScreen extends MachineScreen<CompressorMenu> {
    /**
     * Hover rectangle for the progress tooltip, relative to the GUI's top-left corner and checked
     * through isHovering. It is defined separately from the ARROW_X/Y coordinates used to draw the
     * arrow.
     */
    public static final int BAR_X = 70;
    public static final int BAR_Y = 35;
    public static final int BAR_W = 24;
    public static final int BAR_H = 17;

    public CompressorScreen(final CompressorMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected int moduleSlots() {
        return 1;
    }

    @Override
    protected void addMachineTabs() {
        // The cancel request is only the button id; the menu's server side decides what it does.
        addTab(() -> 64, () -> Component.translatable("gui.modresources.compressor.cancel_tab"), () -> sendButton(MachineMenu.BUTTON_CANCEL));
    }

    @Override
    protected void renderContent(final GuiGraphics g, final int x, final int y, final int mouseX, final int mouseY) {
        Ui.slot(g, x + CompressorMenu.INPUT_X, y + CompressorMenu.INPUT_Y);
        Ui.bigSlot(g, x + CompressorMenu.OUTPUT_X, y + CompressorMenu.OUTPUT_Y);
        Ui.arrow(g, x + CompressorMenu.ARROW_X, y + CompressorMenu.ARROW_Y, (double) menu.work() / menu.duration());

        // The counter appears only when a positive requirement is synced, so a zero requirement
        // hides both lines.
        final int required = menu.required();
        if (required > 0) {
            final String count = String.format(Locale.US, "%,d", menu.stored());
            final String total = String.format(Locale.US, "/ %,d", required);
            final int tint = Holo.TEXT;
            Ui.fitText(g, font, Component.literal(count), x + 135, y + 31, 36, tint);
            Ui.fitText(g, font, Component.literal(total), x + 135, y + 41, 36, tint);
        }

        final int status = menu.status();
        // Idle is muted, ready and compressing are shown as good, and every other status code,
        // including unknown ones, falls through to the warning colour.
        final int color = switch (status) {
            case CompressorEntity.STATUS_IDLE -> Holo.MUTED;
            case CompressorEntity.STATUS_READY, CompressorEntity.STATUS_COMPRESSING -> Holo.GOOD;
            default -> Holo.WARN;
        };
        Ui.screen(g, x + Ui.SCREEN_X1, y + Ui.SCREEN_Y1, x + Ui.SCREEN_X2, y + Ui.SCREEN_Y2);
        final int textWidth = 134;
        // The translation key ends with the raw status number, so each status code needs its own
        // lang entry.
        Ui.fitText(g, font, Component.translatable("gui.modresources.compressor.status." + status), x + Ui.SCREEN_X1 + 3, y + Ui.SCREEN_Y1 + 3, textWidth, color);
        Component second;
        if (status == CompressorEntity.STATUS_COMPRESSING) {
            final int speed = menu.speedLevel();
            // The remaining ticks are divided by 20 ticks per second, then by the speed
            // multiplier. For example, duration 200, work 80 and speed 1 give 120 / 20 / 2 = 3.0
            // seconds. Math.max keeps the result from going negative if work passes duration.
            final double seconds = Math.max(0, menu.duration() - menu.work()) / 20.0 / (speed + 1);
            second = Component.translatable("gui.modresources.compressor.remaining", String.format(Locale.ROOT, "%.1f", seconds));
            if (speed > 0) {
                // copy() produces a mutable component that the suffix can be appended to; speed
                // level 2 appends "x3".
                second = second.copy().append("  \u00b7  x" + (speed + 1));
            }
        } else if (!menu.preview().isEmpty()) {
            second = menu.preview().getHoverName();
        } else {
            second = Component.translatable("gui.modresources.compressor.choose");
        }
        Ui.fitText(g, font, second, x + Ui.SCREEN_X1 + 3, y + Ui.SCREEN_Y1 + 13, textWidth, Holo.MUTED);
    }

    @Override
    protected boolean renderContentTooltips(final GuiGraphics g, final int mouseX, final int mouseY) {
        if (isHovering(BAR_X, BAR_Y, BAR_W, BAR_H, mouseX, mouseY)) {
            // The percentage is truncated, not rounded: work 50 of duration 199 gives 25.
            final int percent = (int) (100.0 * menu.work() / menu.duration());
            g.renderTooltip(font, Component.translatable("gui.modresources.progress", percent), mouseX, mouseY);
            return true;
        }
        // The hint shows only over an empty slot at menu index 2, and it takes precedence over the
        // default slot tooltip because this method returns true.
        if (hoveredSlot != null && !hoveredSlot.hasItem() && hoveredSlot.index == 2) {
            g.renderTooltip(font, Component.translatable("gui.modresources.compressor.module_hint"), mouseX, mouseY);
            return true;
        }
        return false;
    }
}
