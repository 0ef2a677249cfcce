/*
 * Energy cell menu whose getters decode synced ContainerData: four combined values at indices 0,
 * 2, 4 and 6, one mode per face from index 8, and the tier at 14. The client instance gets a null
 * cell and blank data that sync fills in, so face changes only take effect on the server.
 */
package fr.zennerel.modresources.menu;

import fr.zennerel.modresources.energy.EnergyCellEntity;
import fr.zennerel.modresources.energy.EnergyMode;
import fr.zennerel.modresources.machine.SideConfig;
import fr.zennerel.modresources.registry.ModMenus;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

import org.jetbrains.annotations.Nullable;

/**
 * Energy cell container: the player inventory plus the cell's energy readout and per-face modes.
 * Buttons 0 to the number of faces cycle the mode of that face.
 */
public final class CellMenu extends EntropyMenu {

    /**
     * Null on the client, so handleButton refuses every press there.
     */
    private final @Nullable EnergyCellEntity cell;

    public CellMenu(int id, Inventory inventory) {
        this(id, inventory, null, new SimpleContainerData(EnergyCellEntity.DATA_COUNT));
    }

    public CellMenu(int id, Inventory inventory, @Nullable EnergyCellEntity cell, ContainerData data) {
        super(ModMenus.ENERGY_CELL.get(), id, cell, data);
        this.cell = cell;
        addPlayerInventory(inventory);
        addDataSlots(data);
    }

    @Override
    protected boolean handleButton(Player player, int id) {
        if (cell == null) {
            return false;
        }
        // Bounds the index into Face.VALUES; out-of-range ids are refused instead of throwing.
        if (id < 0 || id >= SideConfig.Face.VALUES.length) {
            return false;
        }
        cell.cycleFace(SideConfig.Face.VALUES[id]);
        return true;
    }

    @Override
    public int energyStored() {
        return combined(0);
    }

    @Override
    public int energyCapacity() {
        // Floored at 1 so a ratio against capacity never divides by zero, even while the data
        // still reads 0.
        return Math.max(1, combined(2));
    }

    public int averageIn() {
        return combined(4);
    }

    public int averageOut() {
        return combined(6);
    }

    public EnergyMode face(SideConfig.Face face) {
        return EnergyMode.byId(data.get(8 + face.ordinal()));
    }

    public int tier() {
        return data.get(14);
    }
}
