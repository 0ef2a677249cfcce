/*
 * Generator menu: one singularity input, a grid of output slots, a column of module slots and the
 * player inventory, with synced data read back through typed getters. The client builds it over an
 * empty ItemStackHandler and blank data; the server uses the generator's own inventory. It adds no
 * buttons of its own, so only the base side and redstone buttons apply.
 */
package fr.zennerel.modresources.menu;

import fr.zennerel.modresources.config.EntropyConfig;
import fr.zennerel.modresources.item.ModuleItem;
import fr.zennerel.modresources.machine.GeneratorEntity;
import fr.zennerel.modresources.registry.ModMenus;
import fr.zennerel.modresources.singularity.Singularities;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public final class GeneratorMenu extends MachineMenu {

    public static final int SINGULARITY_X = 32;
    public static final int SINGULARITY_Y = 35;
    public static final int ARROW_X = 55;
    public static final int ARROW_Y = 35;
    public static final int OUTPUT_X = 84;
    public static final int OUTPUT_Y = 26;
    public static final int MODULE_X = 179;
    public static final int MODULE_Y = 12;

    public GeneratorMenu(int id, Inventory inventory) {
        this(id, inventory, null, new ItemStackHandler(GeneratorEntity.SLOTS),
                new SimpleContainerData(GeneratorEntity.DATA_COUNT));
    }

    public GeneratorMenu(int id, Inventory inventory, GeneratorEntity machine, ContainerData data) {
        this(id, inventory, machine, machine.inventory(), data);
    }

    private GeneratorMenu(int id, Inventory inventory, @Nullable GeneratorEntity machine, IItemHandler items,
            ContainerData data) {
        // Redstone mode is read at data index 13 and side modes from 14 onward.
        super(ModMenus.GENERATOR.get(), id, machine, data, 14, 13);

        machineSlot(items, GeneratorEntity.SLOT_SINGULARITY, SINGULARITY_X, SINGULARITY_Y, Singularities::isSingularity);
        // Output slots 1..8 laid out in a 4x2 grid.
        for (int index = 0; index < GeneratorEntity.OUTPUTS; index++) {
            // Column is index % 4 and row is index / 4, so index 5 lands at x 84 + 18 = 102, y 26
            // + 18 = 44.
            machineSlot(items, GeneratorEntity.FIRST_OUTPUT + index,
                    OUTPUT_X + (index % 4) * 18, OUTPUT_Y + (index / 4) * 18, stack -> false);
        }
        // Module slots 9..12 stacked in one column.
        for (int index = 0; index < GeneratorEntity.MODULES; index++) {
            // Any module type is accepted here, unlike the compressor's speed-only slot.
            machineSlot(items, GeneratorEntity.FIRST_MODULE + index,
                    MODULE_X, MODULE_Y + index * 18, stack -> stack.getItem() instanceof ModuleItem);
        }

        addPlayerInventory(inventory);
        addDataSlots(data);
    }

    public int progress() {
        return combined(0);
    }

    public int interval() {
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

    public int energyPerTick() {
        return combined(8);
    }

    public int itemsPerCycle() {
        // Read from a single data slot, not a combined pair, and floored at 1.
        return Math.max(1, data.get(10));
    }

    public int tier() {
        // Clamped to 1..TIERS so a zero from unsynced data or a stray value still maps to a valid
        // tier.
        return Math.clamp(data.get(11), 1, EntropyConfig.TIERS);
    }

    public int status() {
        return data.get(12);
    }

}
