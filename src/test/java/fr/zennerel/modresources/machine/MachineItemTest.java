/*
 * Checks that a generator's state survives leaving the world as an item. It breaks the generator
 * and places the drop back, upgrades it in place with a card, and loads a save whose tag is in an
 * older layout. The first test changes a face and the redstone mode through the menu before
 * breaking, so those settings can be compared after placing. The upgrade test checks that the card
 * for the wrong tier is refused and that the right card keeps facing, contents and energy. The
 * last test boots a world in a temporary folder, edits its saved block file, then boots it again.
 */
package fr.zennerel.modresources.machine;

import static fr.zennerel.modresources.machine.Machines.POS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.machine.SideConfig.Face;
import fr.zennerel.modresources.machine.SideConfig.Mode;
import fr.zennerel.modresources.menu.GeneratorMenu;
import fr.zennerel.modresources.menu.MachineMenu;
import fr.zennerel.modresources.registry.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** M9, M10, M12: a machine's contents travel with its item, through an upgrade card and from older saves. */
class MachineItemTest {
    @Test
    void brokenMachineKeepsItsContentsOnTheItem() {
        try (TestWorld world = new TestWorld()) {
            GeneratorEntity generator = Machines.place(world, ModItems.generator(1).get(), POS);
            generator.inventory().insertItem(0, Machines.singularity(world, "iron"), false);
            generator.energy().receiveEnergy(5000, false);
            GeneratorMenu menu = Machines.open(world, POS);
            // The top face starts in INPUT; one click on its button moves it on, and one click
            // moves the redstone mode.
            menu.clickMenuButton(world.player, Face.TOP.ordinal());
            menu.clickMenuButton(world.player, MachineMenu.BUTTON_REDSTONE);

            // Breaking the block as the player drops the generator item, taken as the first
            // dropped item.
            assertTrue(world.player.gameMode.destroyBlock(POS));
            ItemStack drop = world.level.droppedItems().get(0);
            assertTrue(drop.is(ModItems.generator(1).get()));
            List<Component> lines = new ArrayList<>();
            // The tooltip lists the held singularity as an indented iron ingot line and the energy
            // with a thousands separator.
            drop.getItem().appendHoverText(drop, Item.TooltipContext.of(world.server.registryAccess()), lines, TooltipFlag.NORMAL);
            List<String> texts = lines.stream().map(Component::getString).toList();
            assertTrue(texts.containsAll(List.of("  " + Items.IRON_INGOT.getDescription().getString(), "  5,000 FE")), texts::toString);

            // Placing the drop rebuilds the block entity from the item: contents, energy, face
            // modes and redstone mode.
            world.place(drop, POS);
            GeneratorEntity placed = (GeneratorEntity) world.level.getBlockEntity(POS);
            assertTrue(ItemStack.isSameItemSameComponents(Machines.singularity(world, "iron"), placed.inventory().getStackInSlot(0)));
            assertEquals(5000, placed.energy().getEnergyStored());
            assertEquals(Mode.OUTPUT, placed.sides().get(Face.TOP));
            assertEquals(RedstoneMode.IGNORED, placed.redstoneMode());
        }
    }

    @Test
    void upgradeCardRaisesTheGeneratorByOneTier() {
        try (TestWorld world = new TestWorld()) {
            // A player facing east places the generator facing west. The upgraded block must still
            // face west.
            world.player.setDirection(Direction.EAST);
            GeneratorEntity generator = Machines.place(world, ModItems.generator(1).get(), POS);
            generator.inventory().insertItem(0, Machines.singularity(world, "iron"), false);
            generator.energy().receiveEnergy(5000, false);
            world.player.setShiftKeyDown(true);
            // Card index 1 is the tier 3 card. On a tier 1 generator it is refused: one action bar
            // message, the same block entity and both cards kept.
            ItemStack tier3 = new ItemStack(ModItems.UPGRADE_CARDS.get(1).get(), 2);
            world.place(tier3, POS);
            assertEquals(1, world.player.actionBarMessages.size());
            assertSame(generator, world.level.getBlockEntity(POS));
            assertEquals(2, tier3.getCount());

            // Card index 0 raises tier 1 to tier 2 and uses one card. The block entity is
            // replaced, yet facing, singularity and energy carry over.
            ItemStack tier2 = new ItemStack(ModItems.UPGRADE_CARDS.get(0).get(), 2);
            world.place(tier2, POS);
            assertEquals(1, tier2.getCount());
            GeneratorEntity upgraded = (GeneratorEntity) world.level.getBlockEntity(POS);
            assertEquals(2, upgraded.tier());
            assertEquals(Direction.WEST, upgraded.facing());
            assertTrue(ItemStack.isSameItemSameComponents(Machines.singularity(world, "iron"), upgraded.inventory().getStackInSlot(0)));
            assertEquals(5000, upgraded.energy().getEnergyStored());

            // In creative mode the tier 3 card now applies to the tier 2 generator without using a
            // card.
            world.player.getAbilities().instabuild = true;
            world.place(tier3, POS);
            assertEquals(3, ((GeneratorEntity) world.level.getBlockEntity(POS)).tier());
            assertEquals(2, tier3.getCount(), "kept in creative");
        }
    }

    @Test
    void olderMachineTagLoadsItsItemsAndSides(@TempDir Path folder) throws Exception {
        // A nine-entry item list written over the inventory tag below. Only entries 0 and 4 are
        // filled.
        NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
        HolderLookup.Provider registries;
        // The first boot only saves a generator at POS and keeps the registries needed to encode
        // the stacks after the world has closed.
        try (TestWorld world = new TestWorld(folder)) {
            Machines.place(world, ModItems.generator(1).get(), POS);
            items.set(0, Machines.singularity(world, "gold"));
            items.set(4, new ItemStack(Items.GOLD_INGOT, 7));
            registries = world.server.registryAccess();
        }
        // Reads the saved block file back and takes its first block entity, the generator placed
        // above.
        Path file = folder.resolve("dimensions/minecraft/overworld/blocks.dat");
        CompoundTag root = NbtIo.read(file);
        CompoundTag machine = root.getList("BlockEntities", Tag.TAG_COMPOUND).getCompound(0);
        // The current inventory tag is removed and the items are written with ContainerHelper
        // instead. The loader must still read that older layout.
        machine.remove(AbstractMachineEntity.TAG_INVENTORY);
        ContainerHelper.saveAllItems(machine, items, registries);
        // Absolute sides in Direction order: down, up, north, south, west, east.
        machine.putIntArray("SideModes", new int[] {0, 1, 2, 3, 1, 4});
        NbtIo.write(root, file);

        // Reopening the folder loads the edited tag: the gold singularity is back in slot 0 and
        // the 7 gold ingots in slot 4.
        try (TestWorld world = new TestWorld(folder)) {
            GeneratorEntity generator = (GeneratorEntity) world.level.getBlockEntity(POS);
            assertTrue(ItemStack.isSameItemSameComponents(items.get(0), generator.inventory().getStackInSlot(0)));
            assertEquals(7, generator.inventory().getStackInSlot(4).getCount());
            // Faces as if it faced north; AUTO_OUTPUT (4) is not an older mode.
            assertEquals(List.of(Mode.OUTPUT, Mode.INPUT_OUTPUT, Mode.INPUT_OUTPUT,
                    Mode.INPUT, Mode.INPUT, Mode.DISABLED),
                    List.of(Face.VALUES).stream().map(generator.sides()::get).toList());
        }
    }
}
