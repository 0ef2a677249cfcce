/*
 * Client screen for the energy cell menu. It draws a fill bar with a percentage, plus an LCD
 * showing stored and total energy and the average flow in and out. It adds one tab that asks the
 * server to open the device's network view, and feeds the side panel from EnergyMode. Side clicks
 * only send a menu button, and the displayed mode is always read back from the synced menu.
 */
package fr.zennerel.modresources.client;

import fr.zennerel.modresources.energy.EnergyMode;
import fr.zennerel.modresources.machine.SideConfig;
import fr.zennerel.modresources.menu.CellMenu;
import fr.zennerel.modresources.network.NetworkPayloads;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CellScreen extends EntropyScreen<CellMenu> {
    /**
     * Indexed by EnergyMode ordinal, so it needs at least as many entries as EnergyMode.VALUES,
     * because count() uses the enum length while color() indexes this array.
     */
    private static final int[] COLORS = {0xFF5A5A5A, 0xFF3F7FE0, 0xFFE0861F};

    private final SidePanel.Modes modes = new SidePanel.Modes() {
        @Override public int count() { return EnergyMode.VALUES.length; }
        @Override public int color(int index) { return COLORS[index]; }
        @Override public Component name(int index) {
            return Component.translatable("gui.modresources.energy_mode." + EnergyMode.VALUES[index].name().toLowerCase(Locale.ROOT));
        }
        // The face's mode ordinal indexes both COLORS and EnergyMode.VALUES.
        @Override public int current(SideConfig.Face face) { return menu.face(face).ordinal(); }
        // The face ordinal is sent as the menu button id. The screen changes nothing locally, so
        // the new mode shows up only after the menu syncs.
        @Override public void cycle(SideConfig.Face face) { sendButton(face.ordinal()); }
    };

    public CellScreen(final CellMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void addTabs() {
        // Sends a generic action payload named "open_device" with an empty tag as its data.
        addTab(() -> 80, () -> Component.translatable("gui.modresources.network.open"), () -> PacketDistributor.sendToServer(
            new NetworkPayloads.Action("open_device", new CompoundTag())));
    }

    @Override
    protected SidePanel.Modes sideModes() {
        return modes;
    }

    @Override
    protected void renderContent(final GuiGraphics g, final int x, final int y, final int mouseX, final int mouseY) {
        // Tier 0 is treated as creative: both the percentage and the first LCD line show the
        // infinite label instead of numbers.
        final boolean creative = menu.tier() == 0;
        // Both values are converted to double before dividing, so integer division cannot
        // truncate. With zero stored and zero capacity the result is NaN; Math.clamp keeps the
        // NaN, Math.round of NaN gives 0, and the bar stays empty.
        final double fraction = (double) menu.energyStored() / menu.energyCapacity();

        final int bx = x + 32;
        final int by = y + 22;
        final int bw = 134;
        final int bh = 30;
        Ui.screen(g, bx - 1, by - 1, bx + bw + 1, by + bh + 1);
        // The fill spans the inner width, 134 minus a 1-pixel border on each side, which is 132.
        // For example, a fraction of 0.5 fills 66 pixels, and an over-full cell clamps to 132.
        final int filled = (int) Math.round((bw - 2) * Math.clamp(fraction, 0.0, 1.0));
        if (filled > 0) {
            g.fillGradient(bx + 1, by + 1, bx + 1 + filled, by + bh - 1, 0xFF46E27E, 0xFF1F9A4C);
        }
        final Component percent = creative
            ? Component.translatable("gui.modresources.cell.infinite")
            : Component.literal(String.format(Locale.ROOT, "%.1f %%", fraction * 100));
        g.drawCenteredString(font, percent, bx + bw / 2, by + bh / 2 - 4, 0xFFFFFFFF);

        final Component first = creative
            ? Component.translatable("gui.modresources.cell.infinite")
            : Component.literal(String.format(Locale.US, "%,d / %,d FE", menu.energyStored(), menu.energyCapacity()));
        final Component second = Component.translatable("gui.modresources.cell.flow",
            String.format(Locale.US, "%,d", menu.averageIn()), String.format(Locale.US, "%,d", menu.averageOut()));
        lcd(g, x, y, first, Holo.GOOD, second);
    }
}
