package fr.zennerel.modresources.client;

import fr.zennerel.modresources.machine.SideConfig;
import fr.zennerel.modresources.menu.EntropyMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

/**
 * Base for every Entropy screen: a fixed-size frame drawn with the {@link Ui} helpers, an
 * optional module side panel and an energy gauge.
 *
 * <p>It also owns the vertical tab rail at the left edge. A block whose faces carry no side
 * mode ({@link #sideModes()} returns null) keeps the tab rail and loses only the FACES tab.
 *
 * <p>Subclass contract: draw the scene in {@link #renderContent}, supply tooltips in
 * {@link #renderContentTooltips}, and override {@link #showEnergyGauge} and {@link #sideModes}
 * when the block differs from the defaults.
 */
public abstract class EntropyScreen<M extends EntropyMenu> extends AbstractContainerScreen<M> {

    /** Tabs rendered by this base, rebuilt on each {@link #init()}. */
    private final List<TabButton> tabs = new ArrayList<>();

    /**
     * Runs moduleSlots() before the subclass's fields are initialised, so an override must return
     * a constant and must not read instance state.
     */
    protected EntropyScreen(M menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The side panel is part of the window, not of the inventory: widen the frame for it.
        imageWidth = moduleSlots() > 0 ? 202 : Ui.WIDTH;
        imageHeight = Ui.HEIGHT;
    }

    /** Number of module slots in the side panel; 0 for a machine that has none. */
    protected int moduleSlots() {
        return 0;
    }

    protected boolean showEnergyGauge() {
        return true;
    }

    /** The block's faces, or null when it has none -- the FACES tab appears iff this is non-null. */
    protected @Nullable SidePanel.Modes sideModes() {
        return null;
    }

    /**
     * Draw the screen body. {@code x/y} are the frame's origin (leftPos/topPos); {@code mouseX/mouseY}
     * are absolute, the same origin as {@code render}'s.
     */
    protected abstract void renderContent(GuiGraphics g, int x, int y, int mouseX, int mouseY);

    /** Called when no slot, gauge or legend tooltip applies. Return true when a tooltip was drawn. */
    protected boolean renderContentTooltips(GuiGraphics g, int mouseX, int mouseY) {
        return false;
    }

    /** Add per-screen tabs, top-down from the tab rail's origin. */
    protected void addTabs() {
    }

    /** Per-screen widgets that must be rebuilt with the screen. */
    protected void addContentWidgets() {
    }

    /** Forward a tab/button action to the menu server side through the vanilla button packet. */
    protected void sendButton(int id) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    /** Appends a tab below the previous one; the tab rail is reported by {@link #extraAreas()}. */
    protected TabButton addTab(IntSupplier iconU, Supplier<Component> tooltip, Runnable action) {
        // Tabs sit 24 px left of the frame on a 26 px pitch from topPos + 4, so the third tab
        // (index 2) lands at topPos + 56. extraAreas() repeats this geometry and must change with
        // it.
        TabButton tab = new TabButton(leftPos + Ui.TAB_X, topPos + Ui.TAB_Y + tabs.size() * Ui.TAB_SPACING, iconU, tooltip, action);
        tabs.add(tab);
        addRenderableWidget(tab);
        return tab;
    }

    @Override
    protected void init() {
        super.init();
        // init() runs again on every resize and rebuildWidgets(). Without the clear, the rail
        // would keep old tabs and new ones would stack ever lower.
        tabs.clear();
        addTabs();
        SidePanel.Modes modes = sideModes();
        if (modes != null) {
            // Icon column u = 48 on the widget sheet.
            addTab(() -> 48, () -> Component.translatable("gui.modresources.faces.title"), () -> {
                // Toggling flips the menu's flag and rebuilds the widgets for the new view.
                menu.configurationOpen = !menu.configurationOpen;
                // Re-runs init(), which recreates the face buttons with the new visibility and the
                // tab list from scratch.
                rebuildWidgets();
            });
            for (SideConfig.Face face : SideConfig.Face.VALUES) {
                SidePanel.FaceButton button = new SidePanel.FaceButton(leftPos + SidePanel.x(face),
                        topPos + SidePanel.y(face), face, modes);
                // Face buttons exist whenever the block has faces, but show only while the panel
                // is open.
                button.visible = menu.configurationOpen;
                addRenderableWidget(button);
            }
        }
        // Content widgets come after the tabs and face buttons.
        addContentWidgets();
    }

    /**
     * Areas outside {@link #imageWidth} that belong to this screen: the tab rail drawn left of
     * the frame.
     */
    public List<Rect2i> extraAreas() {
        // One rectangle covers the whole rail: 26 px wide like a tab, 26 px per tab tall, so three
        // tabs give 78 px. Empty when the screen has no tabs.
        return tabs.isEmpty()
                ? List.of()
                : List.of(new Rect2i(leftPos + Ui.TAB_X, topPos + Ui.TAB_Y, Ui.TAB_W,
                tabs.size() * Ui.TAB_SPACING));
    }

    @Override
    protected final void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        Ui.background(g, x, y);
        if (moduleSlots() > 0) {
            Ui.sidePanel(g, x + Ui.SIDE_PANEL_X, y + Ui.SIDE_PANEL_Y, moduleSlots());
            for (int row = 0; row < moduleSlots(); row++) {
                Ui.slot(g, x + Ui.sidePanelSlotX(), y + Ui.sidePanelSlotY(row));
            }
        }
        if (showEnergyGauge()) {
            // The max(1, ...) keeps a zero capacity from dividing by zero; the gauge then reads 0.
            Ui.energyGauge(g, x + Ui.GAUGE_X, y + Ui.GAUGE_Y,
                    (double) menu.energyStored() / Math.max(1, menu.energyCapacity()));
        }
        SidePanel.Modes modes = sideModes();
        // The flag alone is not enough: a screen without faces always draws its content.
        if (menu.configurationOpen && modes != null) {
            SidePanel.draw(g, x, y, modes);
        } else {
            renderContent(g, x, y, mouseX, mouseY);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // The panel replaces the screen contents, so its title replaces the machine's.
        Component heading = menu.configurationOpen
                ? Component.translatable("gui.modresources.faces.title")
                : title;
        // Coordinates here are relative to the frame origin. The title is fitted into 160 px so a
        // long name cannot overrun the 176 px frame.
        Ui.fitText(g, font, heading, 8, 6, 160, Holo.TEXT);
        g.drawString(font, Component.translatable("gui.modresources.inventory"), 8, 91, Holo.TEXT, false);
    }

    /** Energy gauge tooltip: exact stored/capacity values. */
    protected List<Component> energyTooltip() {
        return List.of(
                Component.literal(String.format(Locale.US, "%,d / %,d FE", menu.energyStored(), menu.energyCapacity())),
                Component.translatable("gui.modresources.energy_hint").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Draws the vanilla item tooltip first. The early return below keeps a second tooltip from
        // stacking on it.
        renderTooltip(g, mouseX, mouseY);
        // An item tooltip takes precedence over every other tooltip.
        if (hoveredSlot != null && hoveredSlot.hasItem()) {
            return;
        }
        // isHovering takes frame-relative coordinates: the gauge is the 18x56 box at (7, 16).
        if (showEnergyGauge() && isHovering(Ui.GAUGE_X, Ui.GAUGE_Y, Ui.GAUGE_W, Ui.GAUGE_H, mouseX, mouseY)) {
            g.renderComponentTooltip(font, energyTooltip(), mouseX, mouseY);
            return;
        }
        SidePanel.Modes modes = sideModes();
        if (menu.configurationOpen && modes != null) {
            // The legend lookup works in frame-relative coordinates.
            Component legend = SidePanel.legendAt(mouseX - leftPos, mouseY - topPos, modes);
            if (legend != null) {
                g.renderTooltip(font, legend, mouseX, mouseY);
            }
        } else {
            // The return value is not used here; it only tells an overriding caller whether
            // something was drawn.
            renderContentTooltips(g, mouseX, mouseY);
        }
    }

    /** The central two-line readout shared by the screens. */
    protected void lcd(GuiGraphics g, int x, int y, Component first, int firstColor, Component second) {
        // The readout box spans (29, 65) to (169, 88), 140 px wide. Text is inset 3 px on each
        // side, leaving 134 px, and the second line sits 10 px below the first.
        Ui.screen(g, x + Ui.SCREEN_X1, y + Ui.SCREEN_Y1, x + Ui.SCREEN_X2, y + Ui.SCREEN_Y2);
        Ui.fitText(g, font, first, x + Ui.SCREEN_X1 + 3, y + Ui.SCREEN_Y1 + 3, 134, firstColor);
        Ui.fitText(g, font, second, x + Ui.SCREEN_X1 + 3, y + Ui.SCREEN_Y1 + 13, 134, Holo.MUTED);
    }

    /** One tab: a small holographic button carrying an icon and a live tooltip. */
    public static final class TabButton extends AbstractButton {

        private final IntSupplier iconU;
        private final Supplier<Component> tooltip;
        private final Runnable action;
        private String shownTooltip = "";

        TabButton(int x, int y, IntSupplier iconU, Supplier<Component> tooltip, Runnable action) {
            super(x, y, Ui.TAB_W, Ui.TAB_H, Component.empty());
            this.iconU = iconU;
            this.tooltip = tooltip;
            this.action = action;
        }

        @Override
        public void onPress() {
            action.run();
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // The same label drives the tooltip and the narrated message; rebuilt only when
            // the live value actually changed, not once a frame.
            Component label = tooltip.get();
            // Compared by plain text, so a change of style alone does not rebuild the tooltip.
            if (!label.getString().equals(shownTooltip)) {
                shownTooltip = label.getString();
                setTooltip(Tooltip.create(label));
                setMessage(label);
            }
            boolean hovered = isHoveredOrFocused();
            // Background and border brighten on hover.
            g.fill(getX(), getY(), getX() + Ui.TAB_W - 2, getY() + Ui.TAB_H,
                    hovered ? Holo.alpha(Holo.DEFAULT_ACCENT, 0x70) : 0xE00A0B14);
            Holo.outline(g, getX(), getY(), getX() + Ui.TAB_W - 2, getY() + Ui.TAB_H,
                    Holo.alpha(Holo.DEFAULT_ACCENT, hovered ? 0xF0 : 0x90));
            // The icon is a 16x16 tile from row v = 128 of the widget sheet, inset 4 px. iconU
            // picks the column and is read every frame, so it follows live state.
            g.blit(Ui.WIDGETS, getX() + 4, getY() + 4, iconU.getAsInt(), 128, 16, 16);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
