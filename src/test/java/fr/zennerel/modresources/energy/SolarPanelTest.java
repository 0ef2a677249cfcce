/*
 * Places solar panels, sets the day time and weather, and reads production, status, peak and
 * buffer from the SolarMenu along with the energy that reaches neighbouring cells. at() sets the
 * clock one tick early and ticks once, so the panel works at the wanted time. open() uses the
 * block with an empty hand, and the menu it returns keeps reporting on later ticks. The second
 * test also builds panels in the Nether to check the night rate without sky light.
 */
package fr.zennerel.modresources.energy;

import static fr.zennerel.modresources.energy.SolarPanelEntity.STATUS_ENTROPY;
import static fr.zennerel.modresources.energy.SolarPanelEntity.STATUS_NIGHT;
import static fr.zennerel.modresources.energy.SolarPanelEntity.STATUS_NO_SKY;
import static fr.zennerel.modresources.energy.SolarPanelEntity.STATUS_RAIN;
import static fr.zennerel.modresources.energy.SolarPanelEntity.STATUS_STORM;
import static fr.zennerel.modresources.energy.SolarPanelEntity.STATUS_SUN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.menu.SolarMenu;
import fr.zennerel.modresources.registry.ModBlocks;
import fr.zennerel.modresources.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.Test;

/** E5: solar panels produce by the sun, weather and sky, push sideways and down, and show it on their menu. */
class SolarPanelTest {
    private static final BlockPos PANEL = new BlockPos(0, 1, 0);
    private static final BlockPos EAST = new BlockPos(1, 1, 0);

    /**
     * Tiers are one-based, so the panel comes from index tier − 1 of ModItems.SOLAR_PANELS.
     */
    static ItemStack panel(int tier) {
        return new ItemStack(ModItems.SOLAR_PANELS.get(tier - 1).get());
    }

    /**
     * The level is a parameter so the same read also works in the Nether.
     */
    static int stored(ServerLevel level, BlockPos pos) {
        return ((EnergyCellEntity) level.getBlockEntity(pos)).stored();
    }

    /** The player opens the panel's screen (block use, empty hand). */
    static SolarMenu open(TestWorld world, ServerLevel level, BlockPos pos) {
        // The hand and the stack passed to useItemOn are both empty, so the click opens the
        // block's menu.
        world.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        world.player.gameMode.useItemOn(world.player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
        return (SolarMenu) world.player.containerMenu;
    }

    /** One tick at the given day time; the production and status the menu shows. */
    static int[] at(TestWorld world, long time, SolarMenu menu) {
        // The single tick moves the clock on by one, so at(world, 6000, menu) runs its tick at
        // noon.
        world.level.setDayTime(time - 1);
        world.tick(1);
        return new int[] {menu.production(), menu.status()};
    }

    @Test
    void panelFollowsTheSunAndTheWeatherAndPushesButNotUp() {
        try (TestWorld world = new TestWorld()) {
            world.place(panel(1), PANEL);
            world.place(new ItemStack(ModItems.CELLS.get(0).get()), EAST);
            SolarMenu menu = open(world, world.level, PANEL);
            assertEquals(5, menu.peak());
            assertEquals(5, at(world, 6000, menu)[0]);
            assertEquals(STATUS_SUN, menu.status());
            // The panel pushed its 5 FE from the noon tick into the cell to its east.
            assertEquals(5, stored(world.level, EAST));
            // sin(π/12) ≈ 0.259, and 5 × 0.259 ≈ 1.29 shows as 1.
            assertEquals(1, at(world, 1000, menu)[0], "morning: 5 × sin(π/12)");
            assertEquals(STATUS_NIGHT, at(world, 18000, menu)[1]);
            assertEquals(0, menu.production());
            // At noon, rain scales the output by 0.4 and thunder by 0.15.
            world.level.setRaining(true);
            assertEquals(2, at(world, 6000, menu)[0], "5 × 0.4");
            assertEquals(STATUS_RAIN, menu.status());
            world.level.setThundering(true);
            assertEquals(1, at(world, 6000, menu)[0], "5 × 0.15, rounded");
            assertEquals(STATUS_STORM, menu.status());
            // Each daytime tick pushed its output east, giving 5 + 1 + 2 + 1 = 9; the night tick
            // added 0.
            assertEquals(5 + 1 + 2 + 1, stored(world.level, EAST));

            // Alone, the panel buffers; a cell on its top (which also hides the sky) gets none of it.
            world.level.setRaining(false);
            world.player.gameMode.destroyBlock(EAST);
            // Near noon with no receiver, the panel buffers 4 ticks × 5 = 20.
            world.level.setDayTime(5999);
            world.tick(4);
            assertEquals(20, menu.energyStored());
            // A cell on top both hides the sky and sits on the one side the panel never pushes to.
            world.place(new ItemStack(ModItems.CELLS.get(0).get()), PANEL.above());
            world.tick(20);
            assertEquals(0, stored(world.level, PANEL.above()));
            assertEquals(0, menu.production());
            assertEquals(STATUS_NO_SKY, menu.status());
            int buffered = menu.energyStored();
            assertTrue(buffered >= 20);
            world.place(new ItemStack(ModItems.CELLS.get(0).get()), EAST);
            // Production is 0 now, so the whole buffer arrives at EAST in this single tick.
            world.tick(1);
            assertEquals(buffered, stored(world.level, EAST));
        }
    }

    @Test
    void curveEdgesNightRatesAndSkylessDimensions() {
        try (TestWorld world = new TestWorld()) {
            // other holds a tier-1 panel and PANEL a tier-5 one.
            BlockPos other = new BlockPos(3, 1, 0);
            world.place(panel(5), PANEL);
            world.place(panel(1), other);
            SolarMenu tier1 = open(world, world.level, other);
            // 24,000 is the start of the next day, where the sun curve is 0, and tier 1 has no
            // night rate, so the panel reports NIGHT with 0.
            assertEquals(STATUS_NIGHT, at(world, 24_000, tier1)[1], "dawn: no sun yet");
            assertEquals(0, tier1.production());
            // 12,500 is past sunset, so the output is 0.
            assertEquals(0, at(world, 12_500, tier1)[0]);
            // 30,000 is 6,000 ticks into the next day, so the curve repeats every 24,000 ticks.
            assertEquals(5, at(world, 30_000, tier1)[0], "noon of the next day");

            SolarMenu tier5 = open(world, world.level, PANEL);
            assertEquals(200, at(world, 6000, tier5)[0]);
            // At 500 the sun would give 200 × sin(π/24) ≈ 26, below the night rate of 50 (25 % of
            // 200), so the panel reports ENTROPY and makes 50.
            assertEquals(STATUS_ENTROPY, at(world, 500, tier5)[1], "the night rate beats a low sun");
            assertEquals(50, tier5.production());
            assertEquals(50, at(world, 18_000, tier5)[0]);
            // Rain scales the night rate too: 50 × 0.4 = 20.
            world.level.setRaining(true);
            assertEquals(20, at(world, 18_000, tier5)[0], "50 × 0.4");

            // Without sky light only the night rate counts, whatever the weather, and nothing goes up.
            ServerLevel nether = world.server.getLevel(Level.NETHER);
            // Rain is set here, yet the tier-5 panel below still yields its full 50 per tick.
            nether.setRaining(true);
            nether.setBlock(PANEL, ModBlocks.SOLAR_PANELS.get(4).get().defaultBlockState(), Block.UPDATE_ALL);
            nether.setBlock(other, ModBlocks.SOLAR_PANELS.get(0).get().defaultBlockState(), Block.UPDATE_ALL);
            // The cells above and below the tier-5 panel show which of those sides it pushes to.
            nether.setBlock(PANEL.above(), ModBlocks.CELLS.get(0).get().defaultBlockState(), Block.UPDATE_ALL);
            nether.setBlock(PANEL.relative(Direction.DOWN), ModBlocks.CELLS.get(0).get().defaultBlockState(), Block.UPDATE_ALL);
            world.tick(2);
            // 2 ticks × 50 = 100 reach the cell below, while the cell above gets nothing.
            assertEquals(100, stored(nether, PANEL.relative(Direction.DOWN)));
            assertEquals(0, stored(nether, PANEL.above()));
            assertEquals(STATUS_ENTROPY, open(world, nether, PANEL).status());
            // Tier 1 has no night rate, so without sky it reports NO_SKY, while tier 5 reports
            // ENTROPY.
            assertEquals(STATUS_NO_SKY, open(world, nether, other).status());
        }
    }
}
