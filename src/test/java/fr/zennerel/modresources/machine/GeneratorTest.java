/*
 * Tests the tier 1 generator in a test world. Each test feeds it a singularity and FE, then
 * watches its menu status, output slots 1 to 8 and stored energy tick by tick. Module tests put
 * modules in slots 9 to 11 and compare the produced items and energy drain with the cycle formula.
 * One of them writes a server config into a temporary folder so that the clamped limits show. The
 * comparator test reads the block's analog signal as the outputs fill, and also checks a
 * compressor beside it.
 */
package fr.zennerel.modresources.machine;

import static fr.zennerel.modresources.machine.Machines.POS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.item.ModuleType;
import fr.zennerel.modresources.menu.GeneratorMenu;
import fr.zennerel.modresources.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** M1, M2, M8: the generator's ticker turns a singularity and FE into items; modules; comparator. */
class GeneratorTest {
    @Test
    void generatorTurnsSingularityAndEnergyIntoItems() {
        try (TestWorld world = new TestWorld()) {
            GeneratorEntity generator = Machines.place(world, ModItems.generator(1).get(), POS);
            GeneratorMenu menu = Machines.open(world, POS);
            world.tick(1);
            // With an empty input, the first tick reports idle.
            assertEquals(GeneratorEntity.STATUS_IDLE, menu.status());
            assertTrue(Machines.items(world, POS, Direction.UP).insertItem(0, Machines.singularity(world, "iron"), false).isEmpty());
            world.tick(1);
            // A singularity but no stored FE gives the no-energy status.
            assertEquals(GeneratorEntity.STATUS_NO_ENERGY, menu.status());

            // The north face's energy capability takes all 5000 FE in one call.
            IEnergyStorage energy = world.level.getCapability(Capabilities.EnergyStorage.BLOCK, POS, Direction.NORTH);
            assertEquals(5000, energy.receiveEnergy(5000, false));
            // At 20 FE per tick over a 100-tick cycle, nothing is out after 99 ticks.
            world.tick(99);
            assertEquals(0, outputs(generator));
            // Tick 100 yields the first iron ingot and has drawn 100 × 20 = 2000 FE.
            world.tick(1);
            assertTrue(generator.inventory().getStackInSlot(1).is(Items.IRON_INGOT));
            assertEquals(1, outputs(generator));
            assertEquals(5000 - 100 * 20, energy.getEnergyStored());

            // Slots 1 to 8 each hold 64 ingots, so no output slot has room.
            fill(generator, 1, 8);
            world.tick(1);
            assertEquals(GeneratorEntity.STATUS_OUTPUT_FULL, menu.status());
            // The blocked tick draws nothing: still 5000 − 2000 = 3000 FE.
            assertEquals(3000, energy.getEnergyStored());
            // A diamond singularity needs a higher tier than this tier 1 generator.
            generator.inventory().setStackInSlot(0, Machines.singularity(world, "diamond"));
            world.tick(1);
            assertEquals(GeneratorEntity.STATUS_TIER_TOO_LOW, menu.status());
        }
    }

    @Test
    void speedAndYieldModulesChangeTheCycle() {
        try (TestWorld world = new TestWorld()) {
            GeneratorEntity generator = Machines.place(world, ModItems.generator(1).get(), POS);
            // Speed goes in slot 9 and yield in slot 10, one module each.
            generator.inventory().insertItem(9, module(ModuleType.SPEED, 1), false);
            generator.inventory().insertItem(10, module(ModuleType.YIELD, 1), false);
            generator.inventory().insertItem(0, Machines.singularity(world, "iron"), false);
            generator.energy().receiveEnergy(5000, false);
            // 100 ticks × 0.75; 20 FE × (1 + 0.5) × 2 = 60 FE per tick; 1 + 1 items.
            world.tick(74);
            // The shortened cycle is 75 ticks, so after 74 ticks nothing is out yet.
            assertEquals(0, outputs(generator));
            world.tick(1);
            assertEquals(2, outputs(generator));
            // 75 ticks × 60 FE = 4500 FE drawn, leaving 500.
            assertEquals(5000 - 75 * 60, generator.energy().getEnergyStored());
        }
    }

    @Test
    void moduleSlotsAreLimitedAndTheFormulaIsClamped(@TempDir Path folder) throws Exception {
        // The config is written before the world opens on this folder. It sets the speed factor to
        // 0.05 and the efficiency reduction to 0.9.
        Files.createDirectories(folder.resolve("serverconfig"));
        Files.writeString(folder.resolve("serverconfig/modresources-server.toml"),
                "[modules]\nspeedIntervalFactor = 0.05\nefficiencyEnergyReduction = 0.9\n");
        try (TestWorld world = new TestWorld(folder)) {
            GeneratorEntity generator = Machines.place(world, ModItems.generator(1).get(), POS);
            var inventory = generator.inventory();
            // Each insert returns its remainder: 16 − 12 = 4 speed and 4 efficiency modules go in,
            // and 16 − 14 = 2 yield modules.
            assertEquals(12, inventory.insertItem(9, module(ModuleType.SPEED, 16), false).getCount());
            assertEquals(12, inventory.insertItem(10, module(ModuleType.EFFICIENCY, 16), false).getCount());
            assertEquals(14, inventory.insertItem(11, module(ModuleType.YIELD, 16), false).getCount());
            // Slot 12 refuses the whole yield stack because yield already sits in slot 11.
            assertEquals(16, inventory.insertItem(12, module(ModuleType.YIELD, 16), false).getCount(), "one slot per type");
            assertEquals(1, inventory.insertItem(1, module(ModuleType.SPEED, 1), false).getCount(), "outputs take no module");
            // 100 × 0.05⁴ rounds to 0: one tick. 20 FE × (1 + 0.5 × 4) × max(0.1, 1 − 3.6) × 2² = 24.
            assertEquals(new GeneratorEntity.Stats(1, 24, 3), generator.currentStats());
        }
    }

    @Test
    void comparatorFollowsOutputFullness() {
        try (TestWorld world = new TestWorld()) {
            GeneratorEntity generator = Machines.place(world, ModItems.generator(1).get(), POS);
            // With empty outputs the signal is 0, while a single ingot in any of the eight slots
            // already gives 1.
            assertEquals(0, signal(world));
            generator.inventory().setStackInSlot(8, new ItemStack(Items.IRON_INGOT));
            assertEquals(1, signal(world));
            fill(generator, 1, 4);
            generator.inventory().setStackInSlot(8, ItemStack.EMPTY);
            // Slots 1 to 4 are full and 5 to 8 empty: half the output capacity reads 8.
            assertEquals(8, signal(world), "half full");
            fill(generator, 5, 8);
            // With all eight slots full, the signal reaches the maximum of 15.
            assertEquals(15, signal(world));

            // The compressor's output slot holds one singularity: that is full.
            BlockPos compressorPos = POS.offset(2, 0, 0);
            CompressorEntity compressor = Machines.place(world, ModItems.COMPRESSOR.get(), compressorPos);
            compressor.inventory().setStackInSlot(1, Machines.singularity(world, "iron"));
            assertEquals(15, signal(world, compressorPos));
        }
    }

    private static int signal(TestWorld world) {
        return signal(world, POS);
    }

    private static int signal(TestWorld world, BlockPos pos) {
        // Reads the comparator value from the block state at pos, as a comparator would.
        return world.level.getBlockState(pos).getAnalogOutputSignal(world.level, pos);
    }

    private static void fill(GeneratorEntity generator, int first, int last) {
        // Overwrites every slot from first to last, both inclusive, with a full stack of 64 iron
        // ingots.
        IntStream.rangeClosed(first, last).forEach(slot -> generator.inventory().setStackInSlot(slot, new ItemStack(Items.IRON_INGOT, 64)));
    }

    private static ItemStack module(ModuleType type, int count) {
        return new ItemStack(ModItems.MODULES.get(type).get(), count);
    }

    private static int outputs(GeneratorEntity generator) {
        // Adds the counts of output slots 1 to 8, leaving out input slot 0 and the module slots.
        return IntStream.rangeClosed(1, 8).map(slot -> generator.inventory().getStackInSlot(slot).getCount()).sum();
    }
}
