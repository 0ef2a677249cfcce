/*
 * Builds small worlds through the TestWorld harness, ticks them and checks how much energy reaches
 * each cell and which arm state each cable face shows. line() lays out a charged cell feeding a
 * row of cables with two empty cells along it, and the first two tests share it. The third test
 * builds its own pair of cables and also reads their CableNetwork objects and buffers directly.
 * The helpers read a face's CableConnection from the block state and a cell entity's stored
 * energy.
 */
package fr.zennerel.modresources.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.registry.ModComponents;
import fr.zennerel.modresources.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

/** E1, E2: cables carry a cell's output to the receivers along them; the wrench seals an arm. */
class CableTest {
    private static final BlockPos SOURCE = new BlockPos(0, 1, 0);
    private static final BlockPos FIRST = new BlockPos(1, 1, 0);
    private static final BlockPos MIDDLE = new BlockPos(2, 1, 0);
    private static final BlockPos LAST = new BlockPos(3, 1, 0);
    private static final BlockPos ABOVE = new BlockPos(1, 2, 0);
    private static final BlockPos END = new BlockPos(4, 1, 0);

    /**
     * Tiers are one-based while ModItems.CABLES is indexed from zero, so tier 1 reads index 0.
     */
    static ItemStack cable(int tier) {
        return new ItemStack(ModItems.CABLES.get(tier - 1).get());
    }

    /**
     * Looks up the property for the given face in CableConnection.PROPERTIES and reads its value
     * from the block state at pos.
     */
    static CableConnection arm(TestWorld world, BlockPos pos, Direction face) {
        return world.level.getBlockState(pos).getValue(CableConnection.PROPERTIES.get(face));
    }

    /**
     * The cast assumes pos holds an energy cell entity.
     */
    static int stored(TestWorld world, BlockPos pos) {
        return ((EnergyCellEntity) world.level.getBlockEntity(pos)).stored();
    }

    /** Charged tier-1 cell facing east (its OUTPUT front) → tier 2, 2, 1 cables; empty cells above the first and at the end. */
    private static void line(TestWorld world) {
        // The placed block ends up facing opposite the player, so facing west here makes the
        // source cell face east, with its OUTPUT front toward FIRST.
        world.player.setDirection(Direction.WEST);
        ItemStack charged = new ItemStack(ModItems.CELLS.get(0).get());
        // The energy component is set before placing, so the cell starts with 1,000,000 FE.
        charged.set(ModComponents.ENERGY.get(), 1_000_000);
        world.place(charged, SOURCE);
        world.place(cable(2), FIRST);
        world.place(cable(2), MIDDLE);
        world.place(cable(1), LAST);
        // The cells go in after the cables, so FIRST's UP arm and LAST's EAST arm must be updated
        // when a neighbour appears, not only when a cable is placed.
        world.place(new ItemStack(ModItems.CELLS.get(0).get()), ABOVE);
        world.place(new ItemStack(ModItems.CELLS.get(0).get()), END);
    }

    @Test
    void cablesSplitTheSourceFairlyAtTheSlowestRateUntilOneBreaks() {
        try (TestWorld world = new TestWorld()) {
            line(world);
            // FIRST touches the source on the west, MIDDLE on the east, ABOVE on top and nothing
            // below, while LAST touches END on the east.
            assertEquals(CableConnection.BLOCK, arm(world, FIRST, Direction.WEST));
            assertEquals(CableConnection.CABLE, arm(world, FIRST, Direction.EAST));
            assertEquals(CableConnection.BLOCK, arm(world, FIRST, Direction.UP), "set when the cell came next to it");
            assertEquals(CableConnection.NONE, arm(world, FIRST, Direction.DOWN));
            assertEquals(CableConnection.BLOCK, arm(world, LAST, Direction.EAST));

            // Ten ticks at the tier-1 cap give 10 × 4,000 = 40,000 out of the source and 10 ×
            // 2,000 = 20,000 into each receiver.
            world.tick(10);
            // The tier-1 cable caps the line at 4,000 FE/t, shared 2,000 / 2,000.
            assertEquals(1_000_000 - 40_000, stored(world, SOURCE));
            assertEquals(20_000, stored(world, ABOVE));
            assertEquals(20_000, stored(world, END));

            // Breaking the middle cable clears the facing arm on both neighbours and leaves FIRST
            // and LAST in separate networks.
            world.player.gameMode.destroyBlock(MIDDLE);
            assertEquals(CableConnection.NONE, arm(world, FIRST, Direction.EAST));
            assertEquals(CableConnection.NONE, arm(world, LAST, Direction.WEST));
            // With no tier-1 cable left on the source's side, ABOVE gains 10 × 8,000 = 80,000 to
            // reach 100,000.
            world.tick(10);
            // The source's part is tier 2 only: the cell's own 8,000 FE/t all go up; the end is cut off.
            assertEquals(20_000 + 80_000, stored(world, ABOVE));
            assertEquals(20_000, stored(world, END));
        }
    }

    @Test
    void theWrenchSealsTheClickedArmAndOpensItAgain() {
        try (TestWorld world = new TestWorld()) {
            line(world);
            world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRENCH.get()));
            // The hit point is at the top of the block's centre column, so it picks the UP arm
            // even though the clicked face is NORTH.
            Vec3 upperArm = new Vec3(1.5, 1.9, 0.5);
            world.use(FIRST, Direction.NORTH, upperArm);
            assertEquals(CableConnection.NONE, arm(world, FIRST, Direction.UP));
            // With ABOVE sealed off, END takes the line's whole 4,000 FE/t: 5 × 4,000 = 20,000.
            world.tick(5);
            assertEquals(0, stored(world, ABOVE));
            assertEquals(20_000, stored(world, END), "the whole 4,000 FE/t goes to the end");

            world.use(FIRST, Direction.NORTH, upperArm);
            assertEquals(CableConnection.BLOCK, arm(world, FIRST, Direction.UP));
            // After reopening, the split is 2,000 each again: ABOVE gets 5 × 2,000 = 10,000 and
            // END gets 20,000 + 10,000 = 30,000.
            world.tick(5);
            assertEquals(10_000, stored(world, ABOVE));
            assertEquals(30_000, stored(world, END));
        }
    }

    @Test
    void connectionRules() {
        try (TestWorld world = new TestWorld()) {
            BlockPos a = new BlockPos(0, 1, 0);
            BlockPos b = new BlockPos(1, 1, 0);
            world.place(cable(1), a);
            world.place(cable(1), b);
            // Puts 1,000 FE into b's network buffer through its top face before the two cables are
            // split.
            world.level.getCapability(Capabilities.EnergyStorage.BLOCK, b, Direction.UP).receiveEnergy(1_000, false);
            world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRENCH.get()));
            // x = 0.95 lies next to a's east face, so the click seals the arm toward b even though
            // the clicked face is UP.
            world.use(a, Direction.UP, new Vec3(0.95, 1.5, 0.5));
            // A face sealed on one side unlinks both ends, splits the network and exposes no energy there.
            assertEquals(CableConnection.NONE, arm(world, a, Direction.EAST));
            assertEquals(CableConnection.NONE, arm(world, b, Direction.WEST));
            CableNetwork left = ((CableEntity) world.level.getBlockEntity(a)).network();
            CableNetwork right = ((CableEntity) world.level.getBlockEntity(b)).network();
            assertNotSame(left, right);
            // However the two halves share the buffer, their sum must still equal the 1,000
            // inserted.
            assertEquals(1_000, left.buffer() + right.buffer(), "the split keeps the buffered energy");
            // Only the sealed side loses its capability; b's west side still exposes one although
            // its arm is NONE.
            assertNull(world.level.getCapability(Capabilities.EnergyStorage.BLOCK, a, Direction.EAST));
            assertNotNull(world.level.getCapability(Capabilities.EnergyStorage.BLOCK, b, Direction.WEST));
            // A cable placed against the sealed face reads the seal too.
            world.player.gameMode.destroyBlock(b);
            // The re-placed b builds its arms from its neighbours and reads a's sealed east face
            // as NONE.
            world.place(cable(1), b);
            assertEquals(CableConnection.NONE, arm(world, b, Direction.WEST));

            // Non-cable neighbours: a plain block gives nothing, a solar panel connects but not through its top.
            world.place(new ItemStack(ModItems.ENTROPY_BLOCK.get()), new BlockPos(0, 1, 1));
            // The panel at (0,0,0) lies under a, so a meets the panel's top; the panel at z = -1
            // meets a with its side.
            world.place(new ItemStack(ModItems.SOLAR_PANELS.get(0).get()), new BlockPos(0, 0, 0));
            world.place(new ItemStack(ModItems.SOLAR_PANELS.get(0).get()), new BlockPos(0, 1, -1));
            assertEquals(CableConnection.NONE, arm(world, a, Direction.SOUTH));
            assertEquals(CableConnection.NONE, arm(world, a, Direction.DOWN));
            assertEquals(CableConnection.BLOCK, arm(world, a, Direction.NORTH));

            // The network's buffer never holds more than its rate.
            var entry = world.level.getCapability(Capabilities.EnergyStorage.BLOCK, b, Direction.UP);
            assertEquals(4_000, entry.receiveEnergy(10_000, false));
            assertEquals(0, entry.receiveEnergy(10_000, false));
        }
    }
}
