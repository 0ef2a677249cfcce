/*
 * Base menu for machines with configurable sides and a redstone mode; each subclass passes where
 * those values begin in its synced data. Buttons 0 up to the face count cycle one face,
 * BUTTON_REDSTONE cycles the redstone mode, and any other id falls through to handleMachineButton
 * for machine-specific actions.
 */
package fr.zennerel.modresources.menu;

import fr.zennerel.modresources.machine.AbstractMachineEntity;
import fr.zennerel.modresources.machine.RedstoneMode;
import fr.zennerel.modresources.machine.SideConfig;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

public abstract class MachineMenu extends EntropyMenu {

    public static final int BUTTON_REDSTONE = 6;
    public static final int BUTTON_CANCEL = 10;

    protected final @Nullable AbstractMachineEntity machine;
    private final int sideDataIndex;
    private final int redstoneDataIndex;

    protected MachineMenu(MenuType<?> type, int id, @Nullable AbstractMachineEntity machine, ContainerData data,
            int sideDataIndex, int redstoneDataIndex) {
        super(type, id, machine, data);
        this.machine = machine;
        this.sideDataIndex = sideDataIndex;
        this.redstoneDataIndex = redstoneDataIndex;
    }

    public SideConfig.Mode sideMode(SideConfig.Face face) {
        // The raw value is clamped into the Mode range, so an out-of-range number selects the
        // first or last mode instead of throwing.
        return SideConfig.Mode.VALUES[Math.clamp(data.get(sideDataIndex + face.ordinal()), 0, SideConfig.Mode.VALUES.length - 1)];
    }

    public RedstoneMode redstoneMode() {
        return RedstoneMode.byId(data.get(redstoneDataIndex));
    }

    @Override
    protected boolean handleButton(Player player, int id) {
        // A client-side menu has no machine, so every button is refused there.
        if (machine == null) {
            return false;
        }
        if (id >= 0 && id < SideConfig.Face.VALUES.length) {
            machine.cycleSide(SideConfig.Face.VALUES[id]);
            return true;
        }
        if (id == BUTTON_REDSTONE) {
            machine.cycleRedstone();
            return true;
        }
        return handleMachineButton(player, id);
    }

    protected boolean handleMachineButton(Player player, int id) {
        return false;
    }
}
