/*
 * Fills a player's inventory and a generator's slot with legacy items looked up by id, then checks
 * that one server tick swaps singularity items for the current singularity stack while compressed
 * items stay as they are. A client is started on the same server and ticked first, and its
 * inventory copy is left unchanged. legacy() resolves an id in the mod's namespace, and
 * singularityId reads the id from a stack's singularity data.
 */
package fr.zennerel.modresources.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.machine.GeneratorEntity;
import fr.zennerel.modresources.registry.ModItems;
import fr.zennerel.modresources.singularity.Singularities;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.Test;

/** I3: older singularity items become the new singularity stack on the server; compressed items only stay. */
class LegacyItemsTest {
    private static Item legacy(String name) {
        return BuiltInRegistries.ITEM.get(ModResources.id(name));
    }

    private static String singularityId(ItemStack stack) {
        return Singularities.data(stack).id().toString();
    }

    @Test
    void legacyItemsConvertOnTheServer() {
        try (TestWorld world = new TestWorld()) {
            Inventory inventory = world.player.getInventory();
            // Three iron singularities in slot 0 check that the stack count carries over.
            inventory.setItem(0, new ItemStack(legacy("iron_singularity"), 3));
            ItemStack custom = new ItemStack(legacy("custom_singularity"));
            CompoundTag tag = new CompoundTag();
            // The custom singularity names its product in custom data, and minecraft:gold_ingot
            // must map to the modresources:gold definition.
            tag.putString("resource", "minecraft:gold_ingot");
            custom.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            inventory.setItem(5, custom);
            // Slot 40 is the offhand, so that slot is checked too.
            inventory.setItem(40, new ItemStack(legacy("compressed_iron")));

            // The client ticks its copy of the inventory first: nothing converts there.
            Minecraft client = Minecraft.start(world.server, world.player);
            client.player.tick();
            assertSame(legacy("iron_singularity"), client.player.getInventory().getItem(0).getItem());

            // A single server tick is enough for the conversion.
            world.tick(1);
            assertEquals(3, inventory.getItem(0).getCount());
            assertEquals("modresources:iron", singularityId(inventory.getItem(0)));
            assertEquals("modresources:gold", singularityId(inventory.getItem(5)));
            ItemStack compressed = inventory.getItem(40);
            assertSame(legacy("compressed_iron"), compressed.getItem());
            // The line after the name marks the compressed item as retired.
            assertEquals("Retired item: no longer used",
                    SingularityItemTest.tooltip(compressed, world, TooltipFlag.NORMAL).get(1));

            BlockPos pos = new BlockPos(0, 1, 0);
            world.place(new ItemStack(ModItems.generator(1).get()), pos);
            GeneratorEntity generator = (GeneratorEntity) world.level.getBlockEntity(pos);
            // Items inside a generator's inventory convert on the next tick as well.
            generator.inventory().setStackInSlot(0, new ItemStack(legacy("copper_singularity")));
            world.tick(1);
            assertEquals("modresources:copper", singularityId(generator.inventory().getStackInSlot(0)));
        }
    }
}
