package fr.zennerel.modresources.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** I5: the item tooltips carry the values of the world's server config. */
class TooltipsTest {
    /** Each line after the name as key[args] (a component argument by its key), or its text for a literal. */
    private static List<String> tooltip(TestWorld world, ItemLike item) {
        List<Component> lines = new ItemStack(item).getTooltipLines(
                Item.TooltipContext.of(world.server.registryAccess()), world.player, TooltipFlag.NORMAL);
        return lines.subList(1, lines.size()).stream().map(line -> line.getContents() instanceof TranslatableContents t
                ? t.getKey() + Arrays.stream(t.getArgs()).map(String::valueOf).collect(Collectors.joining(",", "[", "]"))
                : line.getString()).toList();
    }

    @Test
    void tooltipsShowTheConfigValues(@TempDir Path folder) throws Exception {
        Files.createDirectories(folder.resolve("serverconfig"));
        Files.writeString(folder.resolve("serverconfig/modresources-server.toml"), """
                [generator.tier1]
                ticksPerCycle = 30
                [cells.tier1]
                transfer = 1234567
                """);
        try (TestWorld world = new TestWorld(folder)) {
            assertEquals(List.of("tooltip.modresources.generator.stats[1.50,20]"), tooltip(world, ModItems.generator(1).get()));
            assertEquals(List.of("tooltip.modresources.compressor.info[]"), tooltip(world, ModItems.COMPRESSOR.get()));
            assertEquals(List.of("tooltip.modresources.cable.rate[4,000]"), tooltip(world, ModItems.CABLES.get(0).get()));
            assertEquals(List.of("0 / 4,000,000 FE", "tooltip.modresources.cell.transfer[1,234,567]"),
                    tooltip(world, ModItems.CELLS.get(0).get()));
            assertEquals(List.of("gui.modresources.cell.infinite[]"), tooltip(world, ModItems.CREATIVE_CELL.get()));
            assertEquals(List.of("tooltip.modresources.solar.info[5,0]"), tooltip(world, ModItems.SOLAR_PANELS.get(0).get()));
            assertEquals(List.of("tooltip.modresources.solar.info_night[200,25]"),
                    tooltip(world, ModItems.SOLAR_PANELS.get(4).get()));
            assertEquals(List.of("tooltip.modresources.network.controller[]"), tooltip(world, ModItems.CONTROLLER.get()));
            assertEquals(List.of("tooltip.modresources.network.plug[]"), tooltip(world, ModItems.PLUG.get()));
            assertEquals(List.of("tooltip.modresources.network.point[]"), tooltip(world, ModItems.POINT.get()));
            assertEquals(List.of("tooltip.modresources.yield_module[]", "tooltip.modresources.module.max[2]"),
                    tooltip(world, ModItems.MODULES.get(ModuleType.YIELD).get()));
            assertEquals(List.of("tooltip.modresources.upgrade[2,3]", "tooltip.modresources.upgrade.preserve[]"),
                    tooltip(world, ModItems.UPGRADE_CARDS.get(1).get()));
        }
    }
}
