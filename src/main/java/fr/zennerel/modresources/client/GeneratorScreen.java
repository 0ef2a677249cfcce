/*
 * Generator screen built on the shared machine base. It asks for a four-slot module panel and
 * draws the singularity input, eight output slots, a progress arrow and the status readout. It
 * also supplies tooltips for the arrow and for empty slots. Every value is read from the menu each
 * frame.
 */
package fr.zennerel.modresources.client;

import fr.zennerel.modresources.machine.GeneratorEntity;
import fr.zennerel.modresources.menu.GeneratorMenu;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class GeneratorScreen extends MachineScreen<GeneratorMenu> {

    public GeneratorScreen(GeneratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * A non-zero count makes the base constructor widen the frame to 202 and makes renderBg draw
     * that many module slots.
     */
    @Override
    protected int moduleSlots() {
        return 4;
    }

    @Override
    protected void renderContent(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        // Input slot and the eight output slots
        Ui.slot(g, x + GeneratorMenu.SINGULARITY_X, y + GeneratorMenu.SINGULARITY_Y);
        // The outputs sit in two rows of four. Slot 5 is at column 5 % 4 = 1 and row 5 / 4 = 1, so
        // it is 18 px right of and 18 px below the output origin.
        for (int slot = 0; slot < 8; slot++) {
            Ui.slot(g, x + GeneratorMenu.OUTPUT_X + (slot % 4) * 18, y + GeneratorMenu.OUTPUT_Y + (slot / 4) * 18);
        }
        Ui.arrow(g, x + GeneratorMenu.ARROW_X, y + GeneratorMenu.ARROW_Y, (double) menu.progress() / menu.interval());
        // Any status other than idle or running is coloured as a warning.
        int lineColor = switch (menu.status()) {
            case GeneratorEntity.STATUS_IDLE -> Holo.MUTED;
            case GeneratorEntity.STATUS_RUNNING -> Holo.GOOD;
            default -> Holo.WARN;
        };
        // The interval is in ticks, and dividing by 20 gives seconds, so 40 ticks reads 2.00.
        lcd(g, x, y, Component.translatable("gui.modresources.status." + menu.status()), lineColor,
                Component.translatable("gui.modresources.rate",
                        menu.itemsPerCycle(),
                        String.format(Locale.ROOT, "%.2f", menu.interval() / 20.0))
                        .append(String.format(Locale.US, " · %,d FE/t", menu.energyPerTick())));
    }

    @Override
    protected boolean renderContentTooltips(GuiGraphics g, int mouseX, int mouseY) {
        if (isHovering(GeneratorMenu.ARROW_X, GeneratorMenu.ARROW_Y, Ui.ARROW_W, Ui.ARROW_H, mouseX, mouseY)) {
            // The integer cast truncates, so progress 30 of interval 120 gives 25.
            int percent = (int) (100.0 * menu.progress() / menu.interval());
            g.renderTooltip(font, Component.translatable("gui.modresources.progress", percent), mouseX, mouseY);
            return true;
        }
        // Role of the empty input and module slots.
        if (hoveredSlot != null && !hoveredSlot.hasItem()) {
            // Index 0 is the singularity input. Indices 9 through 12, four slots like
            // moduleSlots(), get the modules hint instead.
            if (hoveredSlot.index == 0) {
                g.renderTooltip(font, Component.translatable("gui.modresources.insert_hint"), mouseX, mouseY);
                return true;
            }
            if (hoveredSlot.index >= 9 && hoveredSlot.index < 13) {
                g.renderTooltip(font, Component.translatable("gui.modresources.modules_hint"), mouseX, mouseY);
                return true;
            }
        }
        return false;
    }
}
