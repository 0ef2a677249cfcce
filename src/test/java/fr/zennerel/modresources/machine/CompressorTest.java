/*
 * Drives a placed compressor in a test world. The first test feeds iron ingots through the top
 * face on every tick and measures absorption as ingots inserted minus ingots still in input slot
 * 0. The field inserted builds up across feed calls in one test, so each absorbed reading depends
 * on every earlier feed in that method. The second test fills the input directly, lets it run,
 * then presses the menu's cancel button and checks what the player gets back.
 */
package fr.zennerel.modresources.machine;

import static fr.zennerel.modresources.machine.Machines.POS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.item.ModuleType;
import fr.zennerel.modresources.menu.CompressorMenu;
import fr.zennerel.modresources.menu.MachineMenu;
import fr.zennerel.modresources.registry.ModItems;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** M3, M4: the compressor absorbs its input over the resolved time; the cancel button gives it back. */
class CompressorTest {
    /**
     * Running total of ingots the top face accepted. JUnit creates a new instance for each test
     * method, so it starts at zero in each test.
     */
    private int inserted;

    @Test
    void compressorAbsorbsIngotsIntoASingularity() {
        try (TestWorld world = new TestWorld()) {
            CompressorEntity compressor = Machines.place(world, ModItems.COMPRESSOR.get(), POS);
            IItemHandler top = Machines.items(world, POS, Direction.UP);
            // A speed module offered to input slot 0 comes back whole (count 1), so the compressor
            // accepts no module anywhere.
            assertEquals(1, top.insertItem(0, new ItemStack(ModItems.MODULES.get(ModuleType.SPEED).get()), false).getCount(),
                    "no definition takes a module");

            // cost 512 at 16 items per second: 640 ticks, 0.8 ingot per tick.
            feed(world, top, 320);
            // 320 ticks at 0.8 ingots per tick: 320 × 0.8 = 256 ingots absorbed, half the cost.
            assertEquals(256, absorbed(compressor));
            // This brings the total to 639 ticks, one short of the 640-tick cycle, so output slot
            // 1 is still empty.
            feed(world, top, 319);
            assertTrue(compressor.inventory().getStackInSlot(1).isEmpty());
            // The 640th tick completes the cycle: 640 × 0.8 = 512 absorbed, and one singularity
            // appears.
            feed(world, top, 1);
            assertEquals(512, absorbed(compressor));
            assertTrue(ItemStack.isSameItemSameComponents(Machines.singularity(world, "iron"), compressor.inventory().getStackInSlot(1)));

            // Output slot 1 already holds the one singularity it can take, so these 50 ticks
            // absorb nothing.
            feed(world, top, 50);
            assertEquals(512, absorbed(compressor), "stalls while the output is full");
            // Extracting through the bottom face frees the output slot, so the next feed resumes
            // absorbing.
            assertEquals(1, Machines.items(world, POS, Direction.DOWN).extractItem(0, 1, false).getCount());
            feed(world, top, 10);
            assertTrue(absorbed(compressor) > 512);
        }
    }

    @Test
    void cancelButtonGivesInputAndStoredUnitsBack() {
        try (TestWorld world = new TestWorld()) {
            CompressorEntity compressor = Machines.place(world, ModItems.COMPRESSOR.get(), POS);
            compressor.inventory().insertItem(0, new ItemStack(Items.IRON_INGOT, 64), false);
            // 50 ticks at 0.8 per tick absorb 40 ingots, leaving 24 in slot 0.
            world.tick(50);
            CompressorMenu menu = Machines.open(world, POS);
            // The 40 stored units plus the 24 ingots left in slot 0 make up the 64 the player must
            // get back.
            assertEquals(40, menu.stored());
            assertTrue(menu.clickMenuButton(world.player, MachineMenu.BUTTON_CANCEL));
            // Adds up iron ingots across the player's main item list, wherever the returned stacks
            // landed.
            assertEquals(64, world.player.getInventory().items.stream()
                    .filter(stack -> stack.is(Items.IRON_INGOT)).mapToInt(ItemStack::getCount).sum());
            assertTrue(compressor.inventory().getStackInSlot(0).isEmpty());
            assertEquals(0, menu.stored());
            assertEquals(0, menu.required());
        }
    }

    /** Ticks the world, keeping the input full through the top face. */
    private void feed(TestWorld world, IItemHandler top, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // insertItem returns what it refused, so 64 minus that count is what the input took on
            // this tick.
            inserted += 64 - top.insertItem(0, new ItemStack(Items.IRON_INGOT, 64), false).getCount();
            world.tick(1);
        }
    }

    private int absorbed(CompressorEntity compressor) {
        // Ingots that left slot 0 since the test began; this holds only while nothing but the
        // compressor removes input.
        return inserted - compressor.inventory().getStackInSlot(0).getCount();
    }
}
