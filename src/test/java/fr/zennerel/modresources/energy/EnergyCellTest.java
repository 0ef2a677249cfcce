/*
 * Places cells fed by a creative cell, ticks them and checks stored energy, comparator output,
 * face modes set with the CellMenu buttons, the shared per-tick receive budget and what a broken
 * cell's item carries. fed() builds the common layout of a creative cell whose front meets a
 * tier-1 cell's back. The menu is opened with world.use and then read from the player's
 * containerMenu, so it exists only after that call. The helpers read a side's capability, a cell
 * entity's stored energy and the comparator signal from the block state.
 */
package fr.zennerel.modresources.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.machine.SideConfig.Face;
import fr.zennerel.modresources.menu.CellMenu;
import fr.zennerel.modresources.registry.ModComponents;
import fr.zennerel.modresources.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.Test;

/** E3, E4: energy cells store, limit, configure their faces, push, and keep their energy on the item. */
class EnergyCellTest {
    private static final BlockPos CREATIVE = new BlockPos(0, 1, 0);
    private static final BlockPos CELL = new BlockPos(1, 1, 0);

    /**
     * Uses the first entry of ModItems.CELLS, the tier-1 cell.
     */
    static ItemStack cell() {
        return new ItemStack(ModItems.CELLS.get(0).get());
    }

    /**
     * A null result means the side exposes no capability, which the tests use to detect a DISABLED
     * face.
     */
    static IEnergyStorage energy(TestWorld world, BlockPos pos, Direction side) {
        return world.level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, side);
    }

    static int stored(TestWorld world, BlockPos pos) {
        return ((EnergyCellEntity) world.level.getBlockEntity(pos)).stored();
    }

    /**
     * Reads the analog signal that the block state gives a comparator.
     */
    static int comparator(TestWorld world, BlockPos pos) {
        return world.level.getBlockState(pos).getAnalogOutputSignal(world.level, pos);
    }

    /** A creative cell whose OUTPUT front (east) feeds a tier-1 cell's back; both face east. */
    private static void fed(TestWorld world) {
        // Facing west makes both placed blocks face east, so the creative front meets CELL's west
        // side, its back.
        world.player.setDirection(Direction.WEST);
        world.place(new ItemStack(ModItems.CREATIVE_CELL.get()), CREATIVE);
        world.place(cell(), CELL);
    }

    /**
     * Returns the tooltip lines as plain strings, with the name line included.
     */
    private static List<String> tooltip(TestWorld world, ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.of(world.server.registryAccess()), world.player,
                TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void cellFillsAtItsTransferUpToCapacityAndItsButtonsCycleFaces() {
        try (TestWorld world = new TestWorld()) {
            fed(world);
            // 40 ticks × 8,000 FE/t = 320,000, which is 8 % of 4,000,000; 8 % of 14 is 1.12, which
            // gives 1, and adding 1 gives 2.
            world.tick(40);
            assertEquals(320_000, stored(world, CELL), "8,000 FE/t from an endless source");
            assertEquals(2, comparator(world, CELL), "1 + 8 % of 14");
            assertEquals(15, comparator(world, CREATIVE));

            // The hand is emptied first so that world.use opens the cell's menu.
            world.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            world.use(CELL);
            CellMenu menu = (CellMenu) world.player.containerMenu;
            // averageIn reports the 8,000 FE/t that came in during the ticks above.
            assertEquals(8_000, menu.averageIn());
            // The three clicks of button 1 below step the back face INPUT → OUTPUT → DISABLED →
            // INPUT.
            menu.clickMenuButton(world.player, 1);
            assertEquals(EnergyMode.OUTPUT, menu.face(Face.BACK));
            world.tick(2);
            assertEquals(320_000, stored(world, CELL), "two OUTPUT faces meet: nothing moves");
            menu.clickMenuButton(world.player, 1);
            assertNull(energy(world, CELL, Direction.WEST), "DISABLED");
            menu.clickMenuButton(world.player, 1);
            assertEquals(EnergyMode.INPUT, menu.face(Face.BACK));

            // The back was OUTPUT for two ticks, so only 40 + 460 ticks fed the cell: 320,000 +
            // 460 × 8,000 = 4,000,000, exactly the capacity.
            world.tick(460);
            assertEquals(4_000_000, stored(world, CELL));
            assertEquals(0, energy(world, CELL, Direction.WEST).receiveEnergy(1, true), "full");
            assertEquals(15, comparator(world, CELL));

            // The creative cell gives and takes without end.
            IEnergyStorage creative = energy(world, CREATIVE, null);
            // Read with a null side, the creative storage takes and gives a full billion and still
            // reports Integer.MAX_VALUE.
            assertEquals(1_000_000_000, creative.receiveEnergy(1_000_000_000, false));
            assertEquals(1_000_000_000, creative.extractEnergy(1_000_000_000, false));
            assertEquals(Integer.MAX_VALUE, creative.getEnergyStored());
        }
    }

    @Test
    void cellFacesFollowTheFacingAndShareOneReceiveBudget() {
        try (TestWorld world = new TestWorld()) {
            fed(world);
            // The player still faces west, so the south cell faces east as well.
            BlockPos south = CELL.relative(Direction.SOUTH);
            world.place(cell(), south);
            world.use(CELL);
            CellMenu menu = (CellMenu) world.player.containerMenu;
            // Facing east: the front is east, the left (button 2) south, the top (button 4) up.
            assertFalse(energy(world, CELL, Direction.EAST).canReceive());
            // Five ticks from the creative cell put 40,000 into CELL, enough to feed the pushes
            // below.
            world.tick(5);
            // One click of button 2 makes the left face OUTPUT; two clicks of button 4 take the
            // top to DISABLED, hence the null capability on UP.
            menu.clickMenuButton(world.player, 2);
            menu.clickMenuButton(world.player, 4);
            menu.clickMenuButton(world.player, 4);
            assertTrue(energy(world, CELL, Direction.SOUTH).canExtract());
            assertNull(energy(world, CELL, Direction.UP));
            world.tick(2);
            // 16,000 = 2 ticks × 8,000, the cell's transfer.
            assertEquals(16_000, stored(world, south), "the left face pushes south");
            // No face answers to button 6, so the click returns false.
            assertFalse(menu.clickMenuButton(world.player, 6));

            // One budget for every face each tick; simulation spends none of it.
            BlockPos other = new BlockPos(5, 1, 0);
            // other stands alone with its default faces: front OUTPUT and back INPUT.
            world.place(cell(), other);
            // The simulated 8,000 uses none of the budget, so the real 5,000 goes through and DOWN
            // then gets only 8,000 − 5,000 = 3,000.
            assertEquals(8_000, energy(world, other, Direction.UP).receiveEnergy(8_000, true));
            assertEquals(5_000, energy(world, other, Direction.UP).receiveEnergy(5_000, false));
            assertEquals(3_000, energy(world, other, Direction.DOWN).receiveEnergy(5_000, false));
            assertEquals(0, energy(world, other, Direction.WEST).extractEnergy(1_000, false), "INPUT only receives");
            // The next tick renews the budget, so 8,000 of 9,000 goes in; the front then gives
            // 8,000 of the 16,000 stored, capped by the transfer and not by the store.
            world.tick(1);
            assertEquals(8_000, energy(world, other, Direction.UP).receiveEnergy(9_000, false));
            assertEquals(8_000, energy(world, other, Direction.EAST).extractEnergy(20_000, false), "front OUTPUT");
        }
    }

    @Test
    void brokenCellKeepsItsEnergyOnTheItem() {
        try (TestWorld world = new TestWorld()) {
            fed(world);
            // 125 × 8,000 = 1,000,000, a quarter of the capacity.
            world.tick(125);
            world.player.gameMode.destroyBlock(CELL);
            ItemStack dropped = world.level.droppedItems().get(0);
            assertEquals(1_000_000, dropped.get(ModComponents.ENERGY.get()));
            // A quarter-full cell draws a bar 3 wide.
            assertEquals(3, dropped.getItem().getBarWidth(dropped));
            assertTrue(tooltip(world, dropped).contains("1,000,000 / 4,000,000 FE"));

            BlockPos again = new BlockPos(3, 1, 3);
            // Placing the dropped stack restores the stored energy from its component.
            world.place(dropped, again);
            assertEquals(1_000_000, stored(world, again));
        }
    }

    @Test
    void emptyAndCreativeCellItems() {
        try (TestWorld world = new TestWorld()) {
            fed(world);
            // The creative cell leaves no drop, so after the next break get(0) is the tier-1
            // cell's item.
            world.player.gameMode.destroyBlock(CREATIVE);
            assertTrue(world.level.droppedItems().isEmpty(), "the creative cell drops nothing");
            world.player.gameMode.destroyBlock(CELL);
            ItemStack empty = world.level.droppedItems().get(0);
            // An empty cell drops with no ENERGY component at all rather than a 0, and its bar is
            // 0 wide.
            assertNull(empty.get(ModComponents.ENERGY.get()));
            assertEquals(0, empty.getItem().getBarWidth(empty));

            // A fresh creative stack shows no bar.
            ItemStack creative = new ItemStack(ModItems.CREATIVE_CELL.get());
            assertFalse(creative.getItem().isBarVisible(creative));
        }
    }
}
