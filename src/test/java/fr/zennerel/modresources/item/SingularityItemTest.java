package fr.zennerel.modresources.item;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.registry.ModComponents;
import fr.zennerel.modresources.registry.ModItems;
import fr.zennerel.modresources.singularity.Singularities;
import fr.zennerel.modresources.singularity.SingularityData;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

/** I2: the singularity stack's name, tooltip and glint from its data and the loaded definition. */
class SingularityItemTest {
    /** The translation key of a line, or its text for a literal. */
    static String key(Component line) {
        return line.getContents() instanceof TranslatableContents contents ? contents.getKey() : line.getString();
    }

    static Object[] args(Component line) {
        return ((TranslatableContents) line.getContents()).getArgs();
    }

    static List<String> keys(List<Component> lines) {
        return lines.stream().map(SingularityItemTest::key).toList();
    }

    @Test
    void stackShowsItsDefinition() {
        try (TestWorld world = new TestWorld()) {
            Item.TooltipContext context = Item.TooltipContext.of(world.server.registryAccess());
            ItemStack iron = Singularities.createStack(Singularities.get(world.server.registryAccess(),
                    ModResources.id("iron")).orElseThrow());

            Component name = iron.getHoverName();
            assertEquals("item.modresources.singularity.named", key(name));
            assertEquals("item.minecraft.iron_ingot", key((Component) args(name)[0]));
            assertTrue(iron.getItem().isFoil(iron));

            List<Component> lines = iron.getTooltipLines(context, world.player, TooltipFlag.NORMAL);
            assertEquals(List.of("item.modresources.singularity.named", "tooltip.modresources.singularity.produces",
                    "rarity.modresources.standard", "tooltip.modresources.minimum_tier"), keys(lines));
            assertEquals("item.minecraft.iron_ingot", key((Component) args(lines.get(1))[0]));
            assertArrayEquals(new Object[] {1}, args(lines.get(3)));
            List<Component> advanced = iron.getTooltipLines(context, world.player, TooltipFlag.ADVANCED);
            assertEquals("modresources:iron", key(advanced.get(4)));

            ItemStack unknown = new ItemStack(ModItems.SINGULARITY.get());
            unknown.set(ModComponents.SINGULARITY.get(), new SingularityData(ModResources.id("gone"), Items.COAL, 0));
            assertEquals(List.of("item.modresources.singularity.named", "tooltip.modresources.singularity.produces",
                    "tooltip.modresources.singularity.unknown"),
                    keys(unknown.getTooltipLines(context, world.player, TooltipFlag.NORMAL)));
        }
    }
}
