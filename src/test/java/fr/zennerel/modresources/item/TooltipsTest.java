/*
 * Writes a server config into the world folder, starts a world on it and checks each item's
 * tooltip text with the name line dropped. The file sets the tier-1 generator cycle and the tier-1
 * cell transfer, and both must show in the lines. The other expected lines are what the world
 * loads for the remaining items.
 */
package fr.zennerel.modresources.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** I5: the item tooltips carry the values of the world's server config. */
class TooltipsTest {
    /** The English text of each line after the name. */
    private static List<String> tooltip(TestWorld world, ItemLike item) {
        // Renders the tooltip with the world's registries and the NORMAL flag.
        List<Component> lines = new ItemStack(item).getTooltipLines(
                Item.TooltipContext.of(world.server.registryAccess()), world.player, TooltipFlag.NORMAL);
        return lines.subList(1, lines.size()).stream().map(Component::getString).toList();
    }

    @Test
    void tooltipsShowTheConfigValues(@TempDir Path folder) throws Exception {
        // The config goes in the world folder's serverconfig directory as
        // modresources-server.toml, before the world is created.
        Files.createDirectories(folder.resolve("serverconfig"));
        Files.writeString(folder.resolve("serverconfig/modresources-server.toml"), """
                [generator.tier1]
                ticksPerCycle = 30
                [cells.tier1]
                transfer = 1234567
                """);
        try (TestWorld world = new TestWorld(folder)) {
            // 30 ticks per cycle at 20 ticks per second gives 1.50 s.
            assertEquals(List.of("One cycle every 1.50 s, uses 20 FE/t"), tooltip(world, ModItems.generator(1).get()));
            assertEquals(List.of("Compresses items into singularities"), tooltip(world, ModItems.COMPRESSOR.get()));
            assertEquals(List.of("Carries up to 4,000 FE/t"), tooltip(world, ModItems.CABLES.get(0).get()));
            // The configured 1234567 is shown with grouping as 1,234,567, and an unplaced cell
            // shows 0 stored.
            assertEquals(List.of("0 / 4,000,000 FE", "Transfer: 1,234,567 FE/t"), tooltip(world, ModItems.CELLS.get(0).get()));
            assertEquals(List.of("Infinite"), tooltip(world, ModItems.CREATIVE_CELL.get()));
            assertEquals(List.of("Up to 5 FE/t in sunlight, nothing at night"), tooltip(world, ModItems.SOLAR_PANELS.get(0).get()));
            // The tier-5 night share of 25 % matches the 50 FE/t night rate of a 200 FE/t panel.
            assertEquals(List.of("Up to 200 FE/t in sunlight, 25% of that at night"),
                    tooltip(world, ModItems.SOLAR_PANELS.get(4).get()));
            assertEquals(List.of("Heart of a wireless network: holds its energy buffer"), tooltip(world, ModItems.CONTROLLER.get()));
            assertEquals(List.of("Pulls energy from its neighbours into a network"), tooltip(world, ModItems.PLUG.get()));
            assertEquals(List.of("Gives a network's energy to its neighbours"), tooltip(world, ModItems.POINT.get()));
            assertEquals(List.of("One more item per cycle, higher energy cost", "Up to 2 per machine"),
                    tooltip(world, ModItems.MODULES.get(ModuleType.YIELD).get()));
            // UPGRADE_CARDS index 1 is the card that turns a tier 2 generator into tier 3.
            assertEquals(List.of("Sneak-use on a tier 2 generator to make it tier 3", "Keeps the generator's contents and settings"),
                    tooltip(world, ModItems.UPGRADE_CARDS.get(1).get()));
        }
    }
}
