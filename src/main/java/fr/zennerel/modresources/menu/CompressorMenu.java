/*
 * Compressor menu: three filtered machine slots, the player inventory, then a display-only slot
 * that shows the pending result, followed by the synced data. On the server the preview container
 * reads machine.preview() on every getItem, and ordinary slot syncing carries that stack to the
 * client, whose preview container is a plain empty one. Clicks and shift-clicks on the preview
 * slot are swallowed here so nothing can move through it, and the cancel button is passed to the
 * compressor.
 */
package fr.zennerel.modresources.menu;

import fr.zennerel.modresources.item.ModuleItem;
import fr.zennerel.modresources.item.ModuleType;
import fr.zennerel.modresources.machine.CompressorEntity;
import fr.zennerel.modresources.registry.ModMenus;
import fr.zennerel.modresources.singularity.Singularities;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public final class CompressorMenu extends MachineMenu {

    public static final int INPUT_X = 44;
    public static final int INPUT_Y = 35;
    public static final int ARROW_X = 70;
    public static final int ARROW_Y = 35;
    public static final int OUTPUT_X = 108;
    public static final int OUTPUT_Y = 35;
    public static final int MODULE_X = 179;
    public static final int MODULE_Y = 12;

    private final Slot previewSlot;
    private final IItemHandler items;

    public CompressorMenu(int id, Inventory inventory) {
        this(id, inventory, null, new ItemStackHandler(CompressorEntity.SLOTS),
                new SimpleContainerData(CompressorEntity.DATA_COUNT));
    }

    public CompressorMenu(int id, Inventory inventory, CompressorEntity machine, ContainerData data) {
        // Server path: the machine must be non-null here, since its inventory() is read before
        // delegating.
        this(id, inventory, machine, machine.inventory(), data);
    }

    private CompressorMenu(int id, Inventory inventory, @Nullable CompressorEntity machine, IItemHandler items,
            ContainerData data) {
        // Side modes start at data index 15 and the redstone mode sits at 14, after the
        // compressor's own values.
        super(ModMenus.COMPRESSOR.get(), id, machine, data, 15, 14);
        this.items = items;

        // Singularities are refused as input; the output slot accepts nothing from the player, and
        // the module slot takes only speed modules.
        machineSlot(items, CompressorEntity.SLOT_INPUT, INPUT_X, INPUT_Y, stack -> !Singularities.isSingularity(stack));
        machineSlot(items, CompressorEntity.SLOT_OUTPUT, OUTPUT_X, OUTPUT_Y, stack -> false);
        machineSlot(items, CompressorEntity.SLOT_MODULE, MODULE_X, MODULE_Y,
                stack -> stack.getItem() instanceof ModuleItem module && module.type() == ModuleType.SPEED);

        addPlayerInventory(inventory);

        SimpleContainer preview = machine == null
                ? new SimpleContainer(1)
                : new SimpleContainer(1) {
                    @Override
                    public ItemStack getItem(int slot) {
                        return machine.preview();
                    }
                };
        // Read-only preview of the result, shown over the output slot while it is empty; it can be
        // neither filled nor taken from.
        previewSlot = addSlot(new Slot(preview, 0, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean isActive() {
                // Hidden while the side configuration overlay is open or the real output holds a
                // stack, so the two slots at the same position never show at once.
                return !configurationOpen && items.getStackInSlot(CompressorEntity.SLOT_OUTPUT).isEmpty();
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                return false;
            }
        });
        addDataSlots(data);
    }

    public ItemStack preview() {
        return previewSlot.getItem();
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // The preview slot's index comes after the player inventory; returning early skips the
        // default click handling for it.
        if (slotId == previewSlot.index) {
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return index == previewSlot.index ? ItemStack.EMPTY : super.quickMoveStack(player, index);
    }

    @Override
    protected boolean handleMachineButton(Player player, int id) {
        // The instanceof test also binds the typed compressor; a null machine never gets here
        // because the base class returns first.
        if (id == BUTTON_CANCEL && machine instanceof CompressorEntity compressor) {
            compressor.cancel(player);
            return true;
        }
        return false;
    }

    public int stored() {
        return combined(0);
    }

    public int required() {
        return combined(2);
    }

    public int work() {
        return combined(4);
    }

    public int duration() {
        // Clamped to at least 1 so progress as work over duration never divides by zero, including
        // before the first sync when every data slot is 0.
        return Math.max(1, combined(6));
    }

    public int status() {
        return data.get(8);
    }

    @Override
    public int energyStored() {
        return combined(9);
    }

    @Override
    public int energyCapacity() {
        return Math.max(1, combined(11));
    }

    public int speedLevel() {
        return data.get(13);
    }

}
