/*
 * Checks that the JEI and REI compatibility plugins, loaded through JeiHost and ReiHost after a
 * client is started on a TestWorld, register one compression recipe per singularity definition,
 * along with the compressor as catalyst, the expected slots and captions, and a filtered item
 * list. Both viewer tests first open the compressor screen through openCompressor, because the
 * exclusion-area and click-area checks query that live screen. Shared helpers turn viewer entries
 * into item stacks and singularity ids and assert captions and preview components, so the JEI and
 * REI paths are held to the same expectations. A third test clears the client level and checks
 * that no compression recipes appear.
 */
package fr.zennerel.modresources.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.client.CompressorScreen;
import fr.zennerel.modresources.client.EntropyScreen;
import fr.zennerel.modresources.compat.jei.EntropyJeiPlugin;
import fr.zennerel.modresources.compat.rei.EntropyReiPlugin;
import fr.zennerel.modresources.registry.ModComponents;
import fr.zennerel.modresources.registry.ModItems;
import fr.zennerel.modresources.singularity.Singularities;
import fr.zennerel.modresources.singularity.SingularityData;
import fr.zennerel.modresources.singularity.SingularityDefinition;

import java.util.List;
import java.util.stream.IntStream;

import me.shedaniel.rei.api.client.gui.widgets.Slot;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.host.ReiHost;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.host.JeiHost;
import mezz.jei.host.RecipeLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** V1, V2: the JEI and REI plugins loaded by their viewers after the client starts, as the example does. */
class RecipeViewersTest {
    // Shipped definitions: cost 512, no compression_time, so 512 * 20 / 16 items per second = 640 ticks.
    private static final String TIME = "32.0";

    /** Starts the client and opens the compressor screen by using the block. */
    private static CompressorScreen openCompressor(TestWorld world) {
        // The client must exist before the block is used, since the opened screen is read back
        // from mc.screen.
        Minecraft mc = Minecraft.start(world.server, world.player);
        BlockPos pos = new BlockPos(2, 1, 0);
        world.place(new ItemStack(ModItems.COMPRESSOR.get()), pos);
        // The cast on the return throws ClassCastException if the use opened another screen type,
        // and yields null if it opened none.
        world.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        world.use(pos);
        return (CompressorScreen) mc.screen;
    }

    /**
     * Keeps only singularity items, in list order, and reads each one's component id, so it
     * assumes every singularity passed in carries the singularity component.
     */
    private static List<ResourceLocation> ids(List<ItemStack> stacks) {
        return stacks.stream().filter(s -> s.is(ModItems.SINGULARITY.get()))
                .map(s -> s.get(ModComponents.SINGULARITY.get()).id()).toList();
    }

    /**
     * Assumes every entry wraps an ItemStack; any other entry type fails the cast.
     */
    private static List<ItemStack> items(List<EntryStack<?>> entries) {
        return entries.stream().map(e -> (ItemStack) e.getValue()).toList();
    }

    /** The shown entries: hidden mod items and the bare singularity gone, one singularity per definition. */
    private static void assertViewerList(List<ItemStack> shown, List<ResourceLocation> defined) {
        assertTrue(shown.stream().noneMatch(s -> CompressionEntry.isHidden(s.getItem())));
        assertTrue(shown.stream().noneMatch(s -> s.is(ModItems.SINGULARITY.get()) && !s.has(ModComponents.SINGULARITY.get())));
        // A list comparison, so it checks both the order and that each definition appears exactly
        // once.
        assertEquals(defined, ids(shown));
        // 55 items less 17 legacy ones and the bare singularity, plus the 8 variants.
        assertEquals(45, shown.stream().filter(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getNamespace().equals(ModResources.ID)).count());
        assertTrue(shown.stream().anyMatch(s -> s.is(ModItems.COMPRESSOR.get())));
        // Vanilla items must still be listed, so the filtering only touched mod items.
        assertTrue(shown.stream().anyMatch(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getNamespace().equals("minecraft")));
    }

    /**
     * Captions are compared as resolved translation strings; the expected minimum tier is 4 for
     * the definition whose path is "diamond" and 1 for any other path.
     */
    private static void assertCaptions(List<String> texts, Holder.Reference<SingularityDefinition> def) {
        assertTrue(texts.contains(Component.translatable("jei.modresources.cost", 512).getString()), texts::toString);
        assertTrue(texts.contains(Component.translatable("jei.modresources.time", TIME).getString()), texts::toString);
        assertTrue(texts.contains(Component.translatable("tooltip.modresources.minimum_tier",
                def.key().location().getPath().equals("diamond") ? 4 : 1).getString()), texts::toString);
    }

    /**
     * The preview stack must carry a SingularityData built from the definition's key, output and
     * color.
     */
    private static void assertPreview(ItemStack singularity, Holder.Reference<SingularityDefinition> def) {
        assertEquals(new SingularityData(def.key().location(), def.value().output(), def.value().color()),
                singularity.get(ModComponents.SINGULARITY.get()));
    }

    @Test
    void jeiPluginRegistersCompression() throws Exception {
        try (TestWorld world = new TestWorld()) {
            CompressorScreen screen = openCompressor(world);
            var defs = Singularities.all(world.server.registryAccess());
            List<ResourceLocation> defined = defs.stream().map(d -> d.key().location()).toList();
            JeiHost jei = JeiHost.load(EntropyJeiPlugin.class);

            assertEquals(ModResources.id("compression"), EntropyJeiPlugin.COMPRESSION.uid());
            // Exactly one category is registered, and it is compression.
            assertEquals(List.of(EntropyJeiPlugin.COMPRESSION), List.copyOf(jei.categories.keySet()));
            List<RecipeLayout<?>> layouts = jei.layouts(EntropyJeiPlugin.COMPRESSION);
            // One layout per definition, in the order Singularities.all returns, since index i
            // pairs layouts.get(i) with defs.get(i).
            assertEquals(8, layouts.size());
            for (int i = 0; i < 8; i++) {
                var def = defs.get(i);
                RecipeLayout<?> layout = layouts.get(i);
                assertEquals(def.key().location(), ((CompressionEntry) layout.recipe).id());
                // One input, then two outputs: slot 1 is the singularity preview and slot 2 the
                // definition's output item.
                assertEquals(List.of(RecipeIngredientRole.INPUT, RecipeIngredientRole.OUTPUT, RecipeIngredientRole.OUTPUT),
                        layout.slots.stream().map(s -> s.role).toList());
                assertTrue(def.value().input().test(layout.slots.get(0).stacks.getFirst()));
                assertPreview(layout.slots.get(1).stacks.getFirst(), def);
                assertTrue(ItemStack.matches(new ItemStack(def.value().output()), layout.slots.get(2).stacks.getFirst()));
                // The input and preview share the row at y 12; the output item sits lower, at y
                // 52.
                assertEquals(List.of(12, 12, 52), layout.slots.stream().map(s -> s.y).toList());
                // Drawing at the origin onto a 160 by 76 canvas collects every caption string in
                // texts().
                GuiGraphics g = new GuiGraphics(160, 76);
                layout.draw(g, 0, 0);
                assertCaptions(g.texts(), def);
            }

            ISubtypeInterpreter<ItemStack> subtypes = jei.subtypeInterpreters.get(ModItems.SINGULARITY.get());
            // The definition id is the subtype data, which keeps singularities apart per
            // definition; a bare singularity gives null.
            assertEquals(defined.getFirst(), subtypes.getSubtypeData(Singularities.createStack(defs.getFirst()), UidContext.Ingredient));
            assertNull(subtypes.getSubtypeData(new ItemStack(ModItems.SINGULARITY.get()), UidContext.Ingredient));
            // Extra stacks are one singularity per definition, in definition order.
            assertEquals(defined, ids(jei.extraItemStacks));
            assertEquals(List.of(ModItems.COMPRESSOR.get()),
                    jei.catalysts.get(EntropyJeiPlugin.COMPRESSION).stream().map(ItemStack::getItem).toList());

            // The exclusion area is the screen's tab rail and covers every tab.
            List<Rect2i> areas = jei.guiExtraAreas(screen);
            assertEquals(1, areas.size());
            Rect2i rail = areas.getFirst();
            var tabs = screen.children().stream().filter(c -> c instanceof EntropyScreen.TabButton).toList();
            assertFalse(tabs.isEmpty());
            // Scans every pixel of the rail, mapping p to (x + p % width, y + p / width); with
            // width 20, p 45 gives (x + 5, y + 2), so each tab must overlap the rail somewhere.
            tabs.forEach(tab -> assertTrue(IntStream.range(0, rail.getWidth() * rail.getHeight()).anyMatch(
                    p -> tab.isMouseOver(rail.getX() + p % rail.getWidth(), rail.getY() + p / rail.getWidth()))));
            // Only the bar origin is a click area; 24 pixels to the right nothing is registered.
            assertEquals(List.of(EntropyJeiPlugin.COMPRESSION), jei.clickAreaTypes(screen, CompressorScreen.BAR_X, CompressorScreen.BAR_Y));
            assertEquals(List.of(), jei.clickAreaTypes(screen, CompressorScreen.BAR_X + 24, CompressorScreen.BAR_Y));

            assertViewerList(jei.itemStacks, defined);
            assertEquals(18, jei.removedAtRuntime.size());
        }
    }

    @Test
    void reiPluginRegistersCompression() throws Exception {
        try (TestWorld world = new TestWorld()) {
            CompressorScreen screen = openCompressor(world);
            var defs = Singularities.all(world.server.registryAccess());
            ReiHost rei = ReiHost.load(EntropyReiPlugin.class);

            assertEquals(ModResources.id("compression"), EntropyReiPlugin.COMPRESSION.identifier());
            assertEquals(List.of(EntropyReiPlugin.COMPRESSION), List.copyOf(rei.categories.keySet()));
            assertEquals(List.of(ModItems.COMPRESSOR.get()),
                    items(rei.workstations.get(EntropyReiPlugin.COMPRESSION)).stream().map(ItemStack::getItem).toList());
            List<Display> displays = rei.displays.get(EntropyReiPlugin.COMPRESSION);
            assertEquals(8, displays.size());
            for (int i = 0; i < 8; i++) {
                var def = defs.get(i);
                Display display = displays.get(i);
                // Every stack in the first input entry must satisfy the definition's input
                // ingredient.
                assertTrue(items(display.getInputEntries().getFirst()).stream().allMatch(def.value().input()));
                assertPreview(items(display.getOutputEntries().getFirst()).getFirst(), def);
                List<Widget> widgets = rei.setupDisplay(display);
                List<Slot> slots = widgets.stream().filter(w -> w instanceof Slot).map(w -> (Slot) w).toList();
                // Only the first slot is flagged as input.
                assertEquals(List.of(true, false, false), slots.stream().map(s -> s.input).toList());
                assertTrue(ItemStack.matches(new ItemStack(def.value().output()), items(slots.get(2).entries).getFirst()));
                // REI's canvas is 172 by 86, larger than JEI's, and every widget is rendered to
                // collect captions.
                GuiGraphics g = new GuiGraphics(172, 86);
                widgets.forEach(w -> w.render(g, 0, 0, 0F));
                assertCaptions(g.texts(), def);
            }

            // The singularity is registered as a component item so its variants are told apart by
            // their components.
            assertTrue(rei.componentItems.contains(ModItems.SINGULARITY.get()));
            assertViewerList(items(rei.entries), defs.stream().map(d -> d.key().location()).toList());
            assertEquals(List.of(EntropyReiPlugin.COMPRESSION), rei.clickAreaCategories(screen, CompressorScreen.BAR_X, CompressorScreen.BAR_Y));
            // 17 pixels below the bar origin falls outside the click area.
            assertEquals(List.of(), rei.clickAreaCategories(screen, CompressorScreen.BAR_X, CompressorScreen.BAR_Y + 17));
        }
    }

    @Test
    void withoutClientLevelViewersShowNoCompression() throws Exception {
        try (TestWorld world = new TestWorld()) {
            // A client with no level loaded yet: the plugins find no definitions.
            Minecraft.start(world.server, world.player).level = null;
            // With no client level, the definition lookup yields an empty list.
            assertEquals(List.of(), CompressionEntry.all());
            JeiHost jei = JeiHost.load(EntropyJeiPlugin.class);
            // JEI still gets the category with an empty recipe list, while REI has no display list
            // at all, hence null.
            assertEquals(List.of(), jei.recipes.get(EntropyJeiPlugin.COMPRESSION));
            assertTrue(jei.itemStacks.stream().noneMatch(s -> s.is(ModItems.SINGULARITY.get())));
            ReiHost rei = ReiHost.load(EntropyReiPlugin.class);
            assertNull(rei.displays.get(EntropyReiPlugin.COMPRESSION));
        }
    }
}
