/*
 * Drives the mod's client screens, colours, block entity renderer and HUD layer against a live
 * test world. It checks that what the screens draw matches the server's block entities and that
 * widget clicks change server state. Each test boots its own TestWorld, attaches a Minecraft
 * client to that world's server and player, places blocks at A and B, and opens them with an empty
 * hand. It then ticks the server so synced data reaches the client before anything is drawn.
 * Screens are read by rendering a frame and collecting its recorded text, item and tooltip draws.
 * Clicks go through the screen's mouse handlers, at positions taken from widgets or from drawn
 * text.
 */
package fr.zennerel.modresources.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.energy.EnergyCellEntity;
import fr.zennerel.modresources.energy.EnergyMode;
import fr.zennerel.modresources.item.EntropyTabletItem;
import fr.zennerel.modresources.machine.CompressorEntity;
import fr.zennerel.modresources.machine.GeneratorEntity;
import fr.zennerel.modresources.machine.RedstoneMode;
import fr.zennerel.modresources.machine.SideConfig;
import fr.zennerel.modresources.menu.GeneratorMenu;
import fr.zennerel.modresources.menu.SolarMenu;
import fr.zennerel.modresources.network.EntropyNetworks;
import fr.zennerel.modresources.network.NetworkDevice;
import fr.zennerel.modresources.network.NetworkInfo;
import fr.zennerel.modresources.registry.ModComponents;
import fr.zennerel.modresources.registry.ModItems;
import fr.zennerel.modresources.registry.ModMenus;
import fr.zennerel.modresources.singularity.Singularities;
import fr.zennerel.modresources.singularity.SingularityData;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.client.gui.GuiLayerManager;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.junit.jupiter.api.Test;

/** C1-C2 and the client side of the machine, energy and network jobs, on the stand-in client. */
class ClientTest {
    /**
     * A and B lie at the same height with one block between them, so the two blocks a test places
     * never touch.
     */
    private static final BlockPos A = new BlockPos(0, 1, 0);
    private static final BlockPos B = new BlockPos(2, 1, 0);

    /** C1: screens, item colours, the generator renderer and the HUD layer answer as registered. */
    @Test
    void clientRegistrationsAnswer() {
        try (TestWorld world = new TestWorld()) {
            Minecraft mc = Minecraft.start(world.server, world.player);
            // Each machine menu type is created from an empty buffer and must map to its own
            // screen class.
            assertInstanceOf(GeneratorScreen.class, screen(mc, ModMenus.GENERATOR.get(), buf -> { }));
            assertInstanceOf(CompressorScreen.class, screen(mc, ModMenus.COMPRESSOR.get(), buf -> { }));
            assertInstanceOf(CellScreen.class, screen(mc, ModMenus.ENERGY_CELL.get(), buf -> { }));
            assertInstanceOf(SolarScreen.class, screen(mc, ModMenus.SOLAR_PANEL.get(), buf -> { }));
            // The network menu is created from a buffer holding a boolean and then a var-int, here
            // false and -1. -1 is also the id the tablet reports when unbound.
            assertInstanceOf(NetworkScreen.class, screen(mc, ModMenus.NETWORK.get(), buf -> {
                buf.writeBoolean(false);
                buf.writeVarInt(-1);
            }));

            ItemStack singularity = new ItemStack(ModItems.SINGULARITY.get());
            // Without singularity data, layer 0 uses a fixed tint.
            assertEquals(0xFF8A5CF6, Minecraft.ITEM_COLORS.getColor(singularity, 0));
            singularity.set(ModComponents.SINGULARITY.get(), new SingularityData(ModResources.id("iron"), Items.IRON_INGOT, 0x336699));
            // With data, layer 0 takes the definition's colour with full alpha, so 0x336699
            // becomes 0xFF336699. Layer 1 stays white, meaning it is not tinted.
            assertEquals(0xFF336699, Minecraft.ITEM_COLORS.getColor(singularity, 0));
            assertEquals(0xFFFFFFFF, Minecraft.ITEM_COLORS.getColor(singularity, 1));
            for (int i = 0; i < ModItems.UPGRADE_CARDS.size(); i++) {
                ItemStack card = new ItemStack(ModItems.UPGRADE_CARDS.get(i).get());
                // Card i is checked against TIER_COLORS[i + 1], so the first card reads the
                // table's second entry, on layer 1 with full alpha.
                assertEquals(0xFF000000 | EntropyClient.TIER_COLORS[i + 1], Minecraft.ITEM_COLORS.getColor(card, 1));
            }
            // The plug's layer 0 uses the same fixed tint as a bare singularity.
            assertEquals(0xFF8A5CF6, Minecraft.ITEM_COLORS.getColor(new ItemStack(ModItems.PLUG.get()), 0));

            // The generator's client copy receives the displayed singularity and its renderer draws it.
            world.place(new ItemStack(ModItems.generator(1).get()), A);
            ((GeneratorEntity) world.level.getBlockEntity(A)).inventory().insertItem(0, singularity, false);
            // One tick carries the server generator's contents to its client copy before that copy
            // is rendered.
            world.tick(1);
            // Clearing first leaves only the items drawn by this one render call to compare.
            mc.getItemRenderer().rendered.clear();
            assertTrue(mc.renderBlockEntity(mc.level.getBlockEntity(A), 0F));
            assertEquals(List.of("Iron Ingot Singularity"), mc.getItemRenderer().rendered.stream()
                    .map(r -> r.stack().getHoverName().getString()).toList());

            List<GuiLayerManager.NamedLayer> layers = GuiLayerManager.LAYERS;
            // The mod's HUD layer must sit directly after the vanilla crosshair layer.
            int crosshair = layers.stream().map(GuiLayerManager.NamedLayer::name).toList().indexOf(VanillaGuiLayers.CROSSHAIR);
            assertEquals(ModResources.id("network_device_info"), layers.get(crosshair + 1).name());
        }
    }

    /** C2 with M4-M7: the machine screens draw the server's values; their tabs and faces reach the server. */
    @Test
    void machineScreensShowTheServerAndSendTheirButtons() {
        try (TestWorld world = new TestWorld()) {
            Minecraft mc = Minecraft.start(world.server, world.player);
            world.place(new ItemStack(ModItems.generator(1).get()), A);
            GeneratorEntity generator = (GeneratorEntity) world.level.getBlockEntity(A);
            // Energy and an iron singularity go in before the screen opens, so the first synced
            // values already show the generator running.
            generator.energy().receiveEnergy(100_000, false);
            generator.inventory().insertItem(0, Singularities.createStack(
                    Singularities.get(world.server.registryAccess(), ModResources.id("iron")).orElseThrow()), false);
            open(world, A);
            // Three ticks let the menu data reach the client screen before it is drawn.
            world.tick(3);
            GeneratorScreen screen = assertInstanceOf(GeneratorScreen.class, mc.screen);
            List<AbstractWidget> tabs = widgets(screen, EntropyScreen.TabButton.class);
            // The panel origin is derived from the first tab, which sits 24 pixels left of the
            // panel and 4 below its top. The two mouse positions used below hover the spots whose
            // tooltips give energy and progress.
            int left = tabs.get(0).getX() + 24;
            int top = tabs.get(0).getY() - 4;
            GuiGraphics frame = mc.render(left + 10, top + 20);
            assertTrue(frame.texts().contains("Running"), frame.texts()::toString);
            assertTrue(frame.texts().contains("1 per cycle, every 5.00 s · 20 FE/t"), frame.texts()::toString);
            assertTrue(items(frame).contains("Iron Ingot Singularity"));
            var energy = generator.energy();
            // Locale.US formatting groups thousands with commas, as the screen does: 100000 prints
            // as 100,000.
            assertEquals(String.format(Locale.US, "%,d / %,d FE", energy.getEnergyStored(), energy.getMaxEnergyStored())
                    + "\nFeed FE through any side", tooltip(frame));
            GeneratorMenu served = (GeneratorMenu) world.player.containerMenu;
            // The expected percentage comes from the server-side menu, using integer division:
            // progress 30 of an interval of 100 reads as 30%, and any fraction is dropped.
            assertEquals("Progress: " + 100 * served.progress() / served.interval() + "%",
                    tooltip(mc.render(left + 60, top + 40)));

            // FACES tab: the side panel replaces the slots; a face click and the redstone tab reach the server.
            assertEquals(List.of("Redstone: runs without a signal", "Side Configuration"), tabs.stream().map(t -> t.getMessage().getString()).toList());
            // Opening the side tab hides the machine slots, so the singularity is no longer among
            // the drawn items.
            click(screen, tabs.get(1));
            frame = mc.render(0, 0);
            assertTrue(frame.texts().contains("Side Configuration"));
            assertFalse(items(frame).contains("Iron Ingot Singularity"));
            // The mode is read before the click, so the check does not depend on which mode a new
            // generator starts in.
            SideConfig.Mode front = generator.sides().get(SideConfig.Face.FRONT);
            click(screen, widgets(screen, SidePanel.FaceButton.class).stream()
                    .filter(b -> b.getMessage().getString().equals("Front")).findFirst().orElseThrow());
            assertEquals(front.next(), generator.sides().get(SideConfig.Face.FRONT));
            click(screen, widgets(screen, EntropyScreen.TabButton.class).get(0));
            assertEquals(RedstoneMode.IGNORED, generator.redstoneMode());
            // The tab's label changes only after a tick carries the new mode to the client and
            // another frame is drawn.
            world.tick(1);
            mc.render(0, 0);
            assertEquals("Redstone: ignored", widgets(screen, EntropyScreen.TabButton.class).get(0).getMessage().getString());

            // M4: the compressor's cancel tab gives the input and the absorbed units back.
            world.place(new ItemStack(ModItems.COMPRESSOR.get()), B);
            CompressorEntity compressor = (CompressorEntity) world.level.getBlockEntity(B);
            compressor.inventory().insertItem(0, new ItemStack(Items.IRON_INGOT, 64), false);
            // Twenty ticks with 64 ingots in the input let the compressor start, so the screen
            // shows Compressing before the cancel tab is pressed.
            world.tick(20);
            open(world, B);
            world.tick(1);
            assertInstanceOf(CompressorScreen.class, mc.screen);
            assertTrue(mc.render(0, 0).texts().contains("Compressing"));
            AbstractWidget cancel = widgets(mc.screen, EntropyScreen.TabButton.class).get(1);
            assertEquals("Cancel: give back the items", cancel.getMessage().getString());
            click(mc.screen, cancel);
            Inventory inventory = world.player.getInventory();
            // The returned ingots are summed over every inventory slot, because they may land
            // split across several stacks.
            assertEquals(64, IntStream.range(0, inventory.getContainerSize()).map(i -> inventory.getItem(i).is(Items.IRON_INGOT)
                    ? inventory.getItem(i).getCount() : 0).sum());
            assertTrue(compressor.inventory().getStackInSlot(0).isEmpty());
        }
    }

    /** C2 with E3, E5 and N1: the cell and solar screens draw the server's values; the cell's tabs reach the server. */
    @Test
    void cellAndSolarScreensShowTheServer() {
        try (TestWorld world = new TestWorld()) {
            Minecraft mc = Minecraft.start(world.server, world.player);
            world.place(new ItemStack(ModItems.CELLS.get(0).get()), A);
            EnergyCellEntity cell = (EnergyCellEntity) world.level.getBlockEntity(A);
            cell.energyHandler(null).receiveEnergy(700, false);
            open(world, A);
            world.tick(1);
            CellScreen screen = assertInstanceOf(CellScreen.class, mc.screen);
            List<String> texts = mc.render(0, 0).texts();
            assertTrue(texts.contains(String.format(Locale.US, "%,d / %,d FE", cell.stored(), cell.capacity())), texts::toString);
            // Both rates read 0, since nothing feeds or drains the cell from tick to tick.
            assertTrue(texts.contains("In 0 / Out 0 FE/t"), texts::toString);

            List<AbstractWidget> tabs = widgets(screen, EntropyScreen.TabButton.class);
            assertEquals(List.of("Wireless network", "Side Configuration"), tabs.stream().map(t -> t.getMessage().getString()).toList());
            click(screen, tabs.get(1));
            // Read before the click, then expected to advance one step through next().
            EnergyMode top = cell.mode(SideConfig.Face.TOP);
            click(screen, widgets(screen, SidePanel.FaceButton.class).stream()
                    .filter(b -> b.getMessage().getString().equals("Top")).findFirst().orElseThrow());
            assertEquals(top.next(), cell.mode(SideConfig.Face.TOP));
            // On the cell, the first tab switches to the network screen instead of cycling a mode.
            click(screen, widgets(screen, EntropyScreen.TabButton.class).get(0));
            assertInstanceOf(NetworkScreen.class, mc.screen);

            // Day time 6000 is noon in the game's day cycle, so the panel has sunlight and its
            // production is above zero.
            world.level.setDayTime(6000);
            world.place(new ItemStack(ModItems.SOLAR_PANELS.get(0).get()), B);
            open(world, B);
            world.tick(2);
            assertInstanceOf(SolarScreen.class, mc.screen);
            SolarMenu served = (SolarMenu) world.player.containerMenu;
            assertTrue(served.production() > 0);
            texts = mc.render(0, 0).texts();
            // The client must draw exactly the production held by the server menu.
            assertTrue(texts.contains(String.format(Locale.US, "%,d FE/t", served.production())), texts::toString);
            assertTrue(texts.contains("Sunlight"), texts::toString);
        }
    }

    /** C2 with N1, N2, N4 and N8: the network screen's form and buttons change the server; pages, tint and HUD show it. */
    @Test
    void networkScreenCreatesConnectsAndShowsTheNetwork() {
        try (TestWorld world = new TestWorld()) {
            Minecraft mc = Minecraft.start(world.server, world.player);
            world.place(new ItemStack(ModItems.CONTROLLER.get()), A);
            world.place(new ItemStack(ModItems.PLUG.get()), B);
            open(world, A);
            assertInstanceOf(NetworkScreen.class, mc.screen);
            // The first click on Create shows the name box, the name is typed into the first
            // visible box, and the second click on Create submits it.
            clickText(mc, "Create");
            type(mc, 0, "Base");
            clickText(mc, "Create");
            EntropyNetworks networks = EntropyNetworks.get(world.server);
            NetworkDevice controller = (NetworkDevice) world.level.getBlockEntity(A);
            NetworkInfo info = networks.info(controller.settings().networkId);
            assertEquals("Base", info.name());
            // The first network created takes the palette's first colour.
            assertEquals(NetworkInfo.PALETTE[0], info.rgb());

            // The device page: the chunk-loading toggle; the settings page: a new name sent with Enter.
            world.tick(2);
            assertTrue(mc.render(0, 0).texts().contains("Base"));
            // The toggle on the device page changes the controller's settings right away.
            clickText(mc, "Chunk loading");
            assertTrue(controller.settings().chunkLoading);
            // Rail slot 5 opens the settings page, whose first visible text box takes the new
            // name.
            rail(mc, 5);
            type(mc, 0, "Main");
            mc.screen.keyPressed(257, 0, 0);
            assertEquals("Main", info.name());

            // A plug joins the network from its own screen (grey until then): select the row, then Connect.
            assertEquals(0xFF6B6B78, Minecraft.BLOCK_COLORS.getColor(mc.level.getBlockState(B), mc.level, B, 0));
            open(world, B);
            NetworkDevice plug = (NetworkDevice) world.level.getBlockEntity(B);
            // Clicking the network's name selects its row; Connect then binds the plug on the
            // server.
            clickText(mc, "Main");
            clickText(mc, "Connect");
            assertEquals(info.id(), plug.settings().networkId);
            world.tick(2);
            // The device count now includes both the controller and the plug.
            assertTrue(mc.render(0, 0).texts().contains("Dev · devices: 2"));
            // The point 250, 10 inside the 264 by 206 panel, which is centred on the screen,
            // hovers the spot whose tooltip gives the network status.
            assertEquals("Online", tooltip(mc.render((mc.screen.width - 264) / 2 + 250, (mc.screen.height - 206) / 2 + 10)));

            // N8 on the client: the plug is tinted with the network colour and the wrench HUD names its network.
            assertEquals(0xFF000000 | info.rgb(), Minecraft.BLOCK_COLORS.getColor(mc.level.getBlockState(B), mc.level, B, 0));
            // Closing the container and holding the wrench with the crosshair on B makes the HUD
            // layer draw the plug's name, network, status and rate.
            world.player.closeContainer();
            world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRENCH.get()));
            world.tick(1);
            mc.hitResult = new BlockHitResult(B.getCenter(), Direction.UP, B, false);
            List<String> hud = mc.render(0, 0).texts();
            assertEquals(List.of("Network Plug", "Main", "Online", "0 FE/t"), hud);
        }
    }

    /** C2 with N1 (tablet), N3, N6 and N8: the tablet's pages bind it, add a member, turn on charging, show the stats. */
    @Test
    void tabletPagesReachTheServer() {
        try (TestWorld world = new TestWorld()) {
            Minecraft mc = Minecraft.start(world.server, world.player);
            // A second player must exist on the server so the members page can add them by name.
            ServerPlayer friend = world.server.addPlayer("Friend");
            world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TABLET.get()));
            // Using the tablet item, rather than a block, opens the network screen with no owner
            // block.
            world.player.gameMode.useItem(world.player, world.level, world.player.getMainHandItem(), InteractionHand.MAIN_HAND);
            assertInstanceOf(NetworkScreen.class, mc.screen);
            assertTrue(mc.render(0, 0).texts().contains("Entropy Tablet"));
            clickText(mc, "Create");
            type(mc, 0, "Home");
            clickText(mc, "Create");
            // Clicking the new network's row binds the held tablet, whose component then holds the
            // id.
            clickText(mc, "Home");
            int id = EntropyTabletItem.network(world.player.getMainHandItem());
            NetworkInfo info = EntropyNetworks.get(world.server).info(id);
            assertEquals("Home", info.name());

            // Rail slot 4 is the members page.
            rail(mc, 4);
            type(mc, 0, "Friend");
            clickText(mc, "Add");
            assertTrue(info.members().containsKey(friend.getUUID()));
            assertTrue(mc.render(0, 0).texts().contains("Friend"));
            // Rail slot 6 is the wireless page. Its button records a wireless entry for this
            // player and network.
            rail(mc, 6);
            clickText(mc, "Charge from here");
            assertEquals(new EntropyNetworks.Wireless(id, 13), EntropyNetworks.get(world.server).wireless(world.player.getUUID()));
            // Rail slot 3 reports the network offline, since this network has no controller block.
            rail(mc, 3);
            assertTrue(mc.render(0, 0).texts().contains("No controller: the network is offline"));
        }
    }

    /**
     * Builds a menu and its screen on the client alone, with window id 1 and a buffer tied to the
     * client level's registries. extra writes whatever the menu type reads while it is created.
     */
    private static Screen screen(Minecraft mc, MenuType<?> type, Consumer<RegistryFriendlyByteBuf> extra) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), mc.level.registryAccess());
        extra.accept(buf);
        Inventory inventory = mc.player.getInventory();
        return MenuScreens.create(type.create(1, inventory, buf), inventory, Component.empty());
    }

    /** The player uses the block with an empty hand. */
    private static void open(TestWorld world, BlockPos pos) {
        // Emptying the hand makes the use reach the block rather than a held item.
        world.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        world.use(pos);
    }

    private static List<AbstractWidget> widgets(Screen screen, Class<?> type) {
        // Filters the screen's children by class. The cast holds for the widget classes these
        // tests pass in.
        return screen.children().stream().filter(type::isInstance).map(AbstractWidget.class::cast).toList();
    }

    private static void click(Screen screen, AbstractWidget widget) {
        // Left-clicks 2 pixels inside the widget's top-left corner and fails if the screen does
        // not handle the click.
        assertTrue(screen.mouseClicked(widget.getX() + 2, widget.getY() + 2, 0));
    }

    /** Draws a frame and clicks the middle of the last string drawn with that text. */
    private static void clickText(Minecraft mc, String text) {
        GuiGraphics frame = mc.render(0, 0);
        // reduce keeps the later of each pair, so the last matching draw wins. If nothing matches,
        // the error lists every text in the frame.
        GuiGraphics.Drawn drawn = frame.drawn.stream().filter(d -> d.kind() == GuiGraphics.Kind.TEXT && text.equals(d.text()))
                .reduce((a, b) -> b).orElseThrow(() -> new AssertionError(text + " not in " + frame.texts()));
        // The click lands at the centre of the drawn text's box.
        assertTrue(mc.screen.mouseClicked((drawn.x1() + drawn.x2()) / 2.0, (drawn.y1() + drawn.y2()) / 2.0, 0));
    }

    /** Draws a frame, clears the index-th shown text box with a right click and types into it. */
    private static void type(Minecraft mc, int index, String text) {
        mc.render(0, 0);
        // Only visible boxes are indexed, so hidden boxes on other pages never shift the index.
        // The frame drawn just before brings visibility up to date.
        AbstractWidget box = widgets(mc.screen, EditBox.class).stream().filter(b -> b.visible).toList().get(index);
        // Button 1 is the right mouse button.
        mc.screen.mouseClicked(box.getX() + 1, box.getY() + 1, 1);
        text.chars().forEach(c -> mc.screen.charTyped((char) c, 0));
    }

    /** Clicks the network screen's rail slot (0 home ... 6 wireless, 7 create). */
    private static void rail(Minecraft mc, int slot) {
        mc.render(0, 0);
        // The rail is a column at x 16 of the 264 by 206 panel, with slot 0 at y 35 and 22 pixels
        // per slot, so slot 5 is clicked at top + 145.
        assertTrue(mc.screen.mouseClicked((mc.screen.width - 264) / 2 + 16, (mc.screen.height - 206) / 2 + 35 + slot * 22, 0));
    }

    private static List<String> items(GuiGraphics frame) {
        return frame.drawn.stream().filter(d -> d.kind() == GuiGraphics.Kind.ITEM).map(GuiGraphics.Drawn::text).toList();
    }

    /**
     * Returns null when the frame drew no tooltip.
     */
    private static String tooltip(GuiGraphics frame) {
        return frame.drawn.stream().filter(d -> d.kind() == GuiGraphics.Kind.TOOLTIP).map(GuiGraphics.Drawn::text)
                .findFirst().orElse(null);
    }
}
