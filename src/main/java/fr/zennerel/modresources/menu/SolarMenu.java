/*
 * Read-only solar panel menu: the player inventory plus synced production, peak, energy, status
 * and tier values, with no buttons.
 */
package fr.zennerel.modresources.menu;

import fr.zennerel.modresources.energy.SolarPanelEntity;
import fr.zennerel.modresources.registry.ModMenus;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

import org.jetbrains.annotations.Nullable;

public final class SolarMenu extends EntropyMenu {

    public SolarMenu(int id, Inventory inventory) {
        this(id, inventory, null, new SimpleContainerData(SolarPanelEntity.DATA_COUNT));
    }

    public SolarMenu(int id, Inventory inventory, @Nullable SolarPanelEntity panel, ContainerData data) {
        super(ModMenus.SOLAR_PANEL.get(), id, panel, data);
        addPlayerInventory(inventory);
        addDataSlots(data);
    }

    @Override
    protected boolean handleButton(Player player, int id) {
        // The panel has nothing to toggle, so every button id is refused.
        return false;
    }

    public int production() {
        return combined(0);
    }

    public int peak() {
        // Peak is floored at 1, like capacity, so a ratio against it never divides by zero even
        // before data arrives.
        return Math.max(1, combined(2));
    }

    @Override
    public int energyStored() {
        return combined(4);
    }

    @Override
    public int energyCapacity() {
        return Math.max(1, combined(6));
    }

    public int status() {
        return data.get(8);
    }

    public int tier() {
        // Unlike the generator's tier, this value is returned as synced, without clamping.
        return data.get(9);
    }
}
