/*
 * Builds singularity stacks in a test world and checks the name, glint and tooltip lines they take
 * from the loaded definition and from the data on the stack. tooltip() turns the lines into plain
 * strings with the name included, and LegacyItemsTest reuses it.
 */
package fr.zennerel.modresources.item;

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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

/** I2: the singularity stack's name, tooltip and glint from its data and the loaded definition. */
class SingularityItemTest {
    static List<String> tooltip(ItemStack stack, TestWorld world, TooltipFlag flag) {
        return stack.getTooltipLines(Item.TooltipContext.of(world.server.registryAccess()), world.player, flag).stream()
                .map(Component::getString).toList();
    }

    @Test
    void stackShowsItsDefinition() {
        try (TestWorld world = new TestWorld()) {
            // Looks up the iron definition in the server registries, and orElseThrow fails the
            // test if it is missing.
            ItemStack iron = Singularities.createStack(Singularities.get(world.server.registryAccess(),
                    ModResources.id("iron")).orElseThrow());

            assertEquals("Iron Ingot Singularity", iron.getHoverName().getString());
            assertTrue(iron.getItem().isFoil(iron));
            // The NORMAL tooltip holds the name, the product, the rarity and the required
            // generator tier, in that order.
            assertEquals(List.of("Iron Ingot Singularity", "Produces Iron Ingot", "Standard",
                    "Needs a tier 1 generator or better"), tooltip(iron, world, TooltipFlag.NORMAL));
            // ADVANCED adds the definition id as the fifth line, at index 4.
            assertEquals("modresources:iron", tooltip(iron, world, TooltipFlag.ADVANCED).get(4));

            ItemStack unknown = new ItemStack(ModItems.SINGULARITY.get());
            // The data points at an id with no definition; the name and product still come from
            // the Coal item held in the data, and the rarity and tier lines are gone.
            unknown.set(ModComponents.SINGULARITY.get(), new SingularityData(ModResources.id("gone"), Items.COAL, 0));
            assertEquals(List.of("Coal Singularity", "Produces Coal", "Unknown singularity: no definition has this id"),
                    tooltip(unknown, world, TooltipFlag.NORMAL));
        }
    }
}
