/*
 * Exercises the machine menus in a test world. Tests open a generator and a compressor and read
 * the synced data on the client side, change faces and the redstone mode through menu buttons, and
 * move stacks with shift-click. They also check the plain rules that turn faces into directions
 * and gate running on a redstone signal. The compressor one block east gives the generator's back
 * face a neighbour for the auto-output test. Buttons are pressed with a face's ordinal or a named
 * button constant, and the click helper requires every press to be accepted.
 */
package fr.zennerel.modresources.machine;

import static fr.zennerel.modresources.machine.Machines.POS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.machine.SideConfig.Face;
import fr.zennerel.modresources.machine.SideConfig.Mode;
import fr.zennerel.modresources.item.ModuleType;
import fr.zennerel.modresources.menu.CompressorMenu;
import fr.zennerel.modresources.menu.GeneratorMenu;
import fr.zennerel.modresources.menu.MachineMenu;
import fr.zennerel.modresources.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** M5, M6, M7: machine menus, their side and redstone buttons, shift-click; the face and redstone rules. */
class MachineMenuTest {
    /**
     * One block east of POS: the back of a generator placed by a player facing east.
     */
    static final BlockPos EAST = POS.relative(Direction.EAST);

    @Test
    void usingAMachineOpensItsMenuWithItsData() {
        try (TestWorld world = new TestWorld()) {
            GeneratorEntity generator = Machines.place(world, ModItems.generator(1).get(), POS);
            CompressorEntity compressor = Machines.place(world, ModItems.COMPRESSOR.get(), EAST);
            // Fourteen fills of 5000 FE make 70,000, above the 65,535 that fits in 16 bits.
            for (int i = 0; i < 14; i++) {
                generator.energy().receiveEnergy(5000, false);
            }
            // Starts a client bound to this server and player, so the client copy of each opened
            // menu can be read.
            Minecraft mc = Minecraft.start(world.server, world.player);
            assertSame(generator, Machines.<GeneratorMenu>open(world, POS).owner());
            // One tick lets the server send the open menu's data to the client.
            world.tick(1);
            GeneratorMenu client = assertInstanceOf(GeneratorMenu.class, mc.player.containerMenu);
            assertEquals(70_000, client.energyStored(), "wide values travel as two 16-bit halves");
            // A freshly placed generator's top face starts in INPUT.
            assertEquals(Mode.INPUT, client.sideMode(Face.TOP));

            assertSame(compressor, Machines.<CompressorMenu>open(world, EAST).owner());
            world.tick(1);
            // The compressor's capacity of 50,000 also reaches the client, again above 16 bits.
            assertEquals(50_000, assertInstanceOf(CompressorMenu.class, mc.player.containerMenu).energyCapacity());
        }
    }

    @Test
    void sideButtonsSetTheFacesAndAutoOutputPushes() {
        try (TestWorld world = new TestWorld()) {
            world.player.setDirection(Direction.EAST);
            GeneratorEntity generator = Machines.place(world, ModItems.generator(1).get(), POS);
            CompressorEntity compressor = Machines.place(world, ModItems.COMPRESSOR.get(), EAST);
            GeneratorMenu menu = Machines.open(world, POS);
            // The player faces east, so the generator is placed facing west, toward them.
            assertEquals(Direction.WEST, generator.facing());

            // After one click, the front (west) side exposes all 9 item slots and takes the
            // singularity, while the north side returns the gold singularity whole.
            menu.clickMenuButton(world.player, Face.FRONT.ordinal());
            IItemHandler front = Machines.items(world, POS, Direction.WEST);
            assertEquals(9, front.getSlots());
            assertTrue(front.insertItem(0, Machines.singularity(world, "iron"), false).isEmpty());
            assertEquals(1, Machines.items(world, POS, Direction.NORTH).insertItem(0, Machines.singularity(world, "gold"), false).getCount());
            // Three clicks bring the bottom face to a mode with no item handler, so the down side
            // has no capability.
            click(world, menu, Face.BOTTOM.ordinal(), 3);
            assertNull(Machines.items(world, POS, Direction.DOWN));

            // The back (east) face: OUTPUT → INPUT_OUTPUT → AUTO_OUTPUT, against the compressor's front.
            click(world, menu, Face.BACK.ordinal(), 2);
            assertEquals(Mode.AUTO_OUTPUT, menu.sideMode(Face.BACK));
            // With AUTO_OUTPUT set, the next tick pushes all 10 ingots from output slot 3 into the
            // compressor's input slot 0.
            generator.inventory().setStackInSlot(3, new ItemStack(Items.IRON_INGOT, 10));
            world.tick(1);
            assertTrue(generator.inventory().getStackInSlot(3).isEmpty());
            assertEquals(10, compressor.inventory().getStackInSlot(0).getCount());
            // The next push comes ten ticks after the first: the 5 ingots stay through 9 ticks and
            // leave on the tenth.
            generator.inventory().setStackInSlot(3, new ItemStack(Items.IRON_INGOT, 5));
            world.tick(9);
            assertEquals(5, generator.inventory().getStackInSlot(3).getCount());
            world.tick(1);
            assertTrue(generator.inventory().getStackInSlot(3).isEmpty());
        }
    }

    @Test
    void redstoneButtonAndSignal() {
        try (TestWorld world = new TestWorld()) {
            GeneratorEntity generator = Machines.place(world, ModItems.generator(1).get(), POS);
            generator.inventory().insertItem(0, Machines.singularity(world, "iron"), false);
            generator.energy().receiveEnergy(5000, false);
            GeneratorMenu menu = Machines.open(world, POS);
            // Two redstone clicks reach HIGH.
            click(world, menu, MachineMenu.BUTTON_REDSTONE, 2);
            assertEquals(RedstoneMode.HIGH, menu.redstoneMode());
            // With no signal, the generator holds the redstone status and makes no progress over 5
            // ticks.
            world.tick(5);
            assertEquals(GeneratorEntity.STATUS_REDSTONE, menu.status());
            assertEquals(0, menu.progress());
            // A level 15 signal at the north neighbour lets it run, and each of the next 5 ticks
            // adds 1 progress.
            world.level.setSignal(POS.relative(Direction.NORTH), 15);
            world.tick(5);
            assertEquals(GeneratorEntity.STATUS_RUNNING, menu.status());
            assertEquals(5, menu.progress());
        }
    }

    @Test
    void shiftClickMovesBetweenMachineAndPlayerSlots() {
        try (TestWorld world = new TestWorld()) {
            GeneratorEntity generator = Machines.place(world, ModItems.generator(1).get(), POS);
            GeneratorMenu menu = Machines.open(world, POS);
            Inventory inventory = world.player.getInventory();
            // Menu slots: 13 machine slots, the 27 main slots (inventory 9-35), then the hotbar (0-8).
            inventory.setItem(9, new ItemStack(ModItems.MODULES.get(ModuleType.SPEED).get(), 6));
            menu.clicked(13, 0, ClickType.QUICK_MOVE, world.player);
            assertEquals(4, generator.inventory().getStackInSlot(9).getCount(), "speed modules cap at 4");
            assertEquals(2, inventory.getItem(0).getCount(), "the rest goes to the hotbar");
            // Menu slot 40 is hotbar slot 0. Its 2 modules move up into main inventory slot 9.
            menu.clicked(13 + 27, 0, ClickType.QUICK_MOVE, world.player);
            assertEquals(2, inventory.getItem(9).getCount(), "hotbar back to the main inventory");

            generator.inventory().setStackInSlot(1, new ItemStack(Items.IRON_INGOT, 10));
            // Shift-clicking output slot 1 sends all 10 ingots to the player.
            menu.clicked(1, 0, ClickType.QUICK_MOVE, world.player);
            assertTrue(generator.inventory().getStackInSlot(1).isEmpty());
            assertEquals(10, inventory.getItem(8).getCount(), "outputs go to the last hotbar slot first");
        }
    }

    @Test
    void facesFollowTheFacingAndRedstoneModesGate() {
        // For each horizontal facing, every face turns into a direction and back into itself. LEFT
        // is the facing's clockwise neighbour and BACK its opposite.
        for (Direction facing : List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST)) {
            for (Face face : Face.VALUES) {
                assertEquals(face, Face.of(face.toDirection(facing), facing), face + " facing " + facing);
            }
            assertEquals(facing.getClockWise(), Face.LEFT.toDirection(facing));
            assertEquals(facing.getOpposite(), Face.BACK.toDirection(facing));
        }
        // Pairs are (mode, powered): IGNORED allows both, HIGH only when powered, LOW only when
        // unpowered.
        assertEquals(List.of(true, true, true, false, false, true), List.of(RedstoneMode.IGNORED.allows(true),
                RedstoneMode.IGNORED.allows(false), RedstoneMode.HIGH.allows(true), RedstoneMode.HIGH.allows(false),
                RedstoneMode.LOW.allows(true), RedstoneMode.LOW.allows(false)));
    }

    private static void click(TestWorld world, MachineMenu menu, int button, int times) {
        for (int i = 0; i < times; i++) {
            // Every press must return true, so a refused button fails the test at once.
            assertTrue(menu.clickMenuButton(world.player, button));
        }
    }
}
