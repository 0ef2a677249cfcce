package fr.zennerel.modresources.client;

import fr.zennerel.modresources.machine.SideConfig;
import fr.zennerel.modresources.menu.MachineMenu;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Base for the plain Entropy machine screens: the shared side-mode legend (color and
 * translated name) and the redstone mode tab. Subclasses draw their content and may add
 * their own tabs.
 */
public abstract class MachineScreen<M extends MachineMenu> extends EntropyScreen<M> {

    /** Fixed palette by mode ordinal. */
    private static final int[] ITEM_COLORS = {0xFF5A5A5A, 0xFF3F7FE0, 0xFFE0861F, 0xFFA65BE0, 0xFF2EBF5B};

    private final SidePanel.Modes modes = new SidePanel.Modes() {
        @Override
        public int count() {
            return SideConfig.Mode.VALUES.length;
        }

        @Override
        public int color(int mode) {
            // Indexed by mode ordinal, so the palette needs at least as many entries as
            // SideConfig.Mode.VALUES. A further mode would index past its five colours.
            return ITEM_COLORS[mode];
        }

        @Override
        public Component name(int mode) {
            return Component.translatable("gui.modresources.side_mode."
                    + SideConfig.Mode.VALUES[mode].name().toLowerCase(Locale.ROOT));
        }

        @Override
        public int current(SideConfig.Face face) {
            return menu.sideMode(face).ordinal();
        }

        @Override
        public void cycle(SideConfig.Face face) {
            // The button id is the face ordinal, so the redstone tab's id 6 must stay clear of
            // every face's ordinal.
            sendButton(face.ordinal());
        }
    };

    protected MachineScreen(M menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected SidePanel.Modes sideModes() {
        return modes;
    }

    @Override
    protected void addTabs() {
        // Icon column per redstone mode: 0, 16 or 32.
        addTab(() -> switch (menu.redstoneMode()) {
                    case IGNORED -> 0;
                    case HIGH -> 16;
                    case LOW -> 32;
                },
                () -> Component.translatable("gui.modresources.redstone." + menu.redstoneMode().name().toLowerCase(Locale.ROOT)),
                () -> sendButton(MachineMenu.BUTTON_REDSTONE));
        // The redstone tab is added first, so it always sits at the top of the rail and machine
        // tabs follow below it.
        addMachineTabs();
    }

    /** Machine-specific tabs, added after the redstone tab. */
    protected void addMachineTabs() {
    }
}
