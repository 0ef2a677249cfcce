/*
 * Exercises the wireless energy networks end to end through a NetKit. Devices are placed and
 * opened as the player would do it. Actions are sent as the network screen's payloads, and results
 * are read from the server's EntropyNetworks data, from the device entities and from the
 * ClientNetworks fields the client keeps. Most sends follow an open of the device they act on, and
 * playAs changes which player the client speaks for, so the order of open, playAs and send
 * matters. Networks are numbered from 1, so the first network a test creates is always addressed
 * as 1.
 */
package fr.zennerel.modresources.network;

import static fr.zennerel.modresources.network.NetKit.keys;
import static fr.zennerel.modresources.network.NetKit.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.energy.EnergyCellEntity;
import fr.zennerel.modresources.menu.CellMenu;
import fr.zennerel.modresources.menu.NetworkMenu;
import fr.zennerel.modresources.registry.ModComponents;
import fr.zennerel.modresources.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.EnergyStorage;

import org.junit.jupiter.api.Test;

/** N1-N9: the wireless network jobs, driven through the payloads the network screen sends. */
class NetworkJobsTest {
    /**
     * Three device spots two blocks apart along z; tests that need more devices place them
     * elsewhere.
     */
    private static final BlockPos CONTROLLER = new BlockPos(2, 0, 0), PLUG = new BlockPos(2, 0, 2),
            POINT = new BlockPos(2, 0, 4);

    @Test
    void n1TheScreenOpensFromEachDeviceTheCellTabAndTheTablet() {
        try (NetKit kit = new NetKit()) {
            BlockPos cell = new BlockPos(-2, 0, 0);
            kit.place(ModItems.CONTROLLER, CONTROLLER);
            kit.place(ModItems.PLUG, PLUG);
            kit.place(ModItems.POINT, POINT);
            kit.place(ModItems.CELLS.get(0), cell);
            // The controller, plug and point each open the network menu straight away, and the
            // client learns each one's position and kind.
            Map.of(CONTROLLER, DeviceKind.CONTROLLER, PLUG, DeviceKind.PLUG, POINT, DeviceKind.POINT).forEach((pos, kind) -> {
                kit.open(pos);
                assertOpenOn(kit, pos, kind);
            });
            // A cell first opens its own CellMenu; the open_device action then switches to the
            // network menu as a STORAGE device.
            kit.open(cell);
            assertInstanceOf(CellMenu.class, kit.world.player.containerMenu);
            send("open_device");
            assertOpenOn(kit, cell, DeviceKind.STORAGE);

            // The network must exist before the tablet action can bind the held tablet to network
            // 1.
            kit.open(CONTROLLER);
            send("create", "Name", "Base");
            kit.world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TABLET));
            send("tablet", "Network", 1);
            // Using the tablet in the air, with no block, opens the network menu on the client.
            kit.world.player.gameMode.useItem(kit.world.player, kit.world.level, kit.world.player.getMainHandItem(),
                    InteractionHand.MAIN_HAND);
            NetworkMenu client = assertInstanceOf(NetworkMenu.class, kit.mc.player.containerMenu);
            assertTrue(client.fromTablet());
            assertEquals(1, client.watched, "the tablet watches the network it was bound to");
        }
    }

    private static void assertOpenOn(NetKit kit, BlockPos pos, DeviceKind kind) {
        // Checks both sides: the server menu is bound to the block entity at pos, and the client
        // menu knows that position and device kind.
        NetworkMenu server = assertInstanceOf(NetworkMenu.class, kit.world.player.containerMenu);
        assertSame(kit.world.level.getBlockEntity(pos), server.device().entity());
        NetworkMenu client = assertInstanceOf(NetworkMenu.class, kit.mc.player.containerMenu);
        assertEquals(pos, client.devicePos());
        assertEquals(kind, client.deviceKind());
    }

    @Test
    void n2NetworksAreCreatedEditedAndDeletedByTheirOwner() {
        try (NetKit kit = new NetKit()) {
            ControllerEntity controller = kit.place(ModItems.CONTROLLER, CONTROLLER);
            kit.open(CONTROLLER);
            // The name is trimmed and cut to 32 characters; the password's plain text must not
            // reach the saved tag.
            send("create", "Name", "  A network name that is far too long ", "Rgb", 0x123456, "Security", 1,
                    "Password", "secret");
            NetworkInfo info = kit.data().info(1);
            assertEquals(kit.world.player.getUUID(), info.owner());
            assertEquals("A network name that is far too l", info.name());
            assertEquals(1, controller.networkId(), "the screen's device joins the network it creates");
            assertFalse(info.save().toString().contains("secret"), "only a hash is kept");
            assertTrue(info.checkPassword("secret"));

            // Setting PUBLIC security also drops the password, and the edit reaches the client's
            // copy of the network.
            send("edit", "Network", 1, "Name", "Base", "Rgb", 0xFF0000, "Security", NetworkInfo.PUBLIC);
            assertEquals(List.of("Base", 0xFF0000, NetworkInfo.PUBLIC, false),
                    List.of(info.name(), info.rgb(), info.security(), info.hasPassword()));
            assertEquals("Base", ClientNetworks.network.name());

            // Bob is not a member, so both his edit and his delete are denied, and the name stays
            // Base.
            ServerPlayer bob = kit.world.server.addPlayer("Bob");
            kit.playAs(bob);
            kit.open(bob, CONTROLLER);
            send("edit", "Network", 1, "Name", "Mine");
            assertEquals("denied", ClientNetworks.messageKey);
            send("delete", "Network", 1);
            assertEquals("Base", kit.data().info(1).name());

            // Back as the owner: the delete removes network 1 and clears the controller's network,
            // now -1.
            kit.playAs(kit.world.player);
            send("delete", "Network", 1);
            assertNull(kit.data().info(1));
            assertEquals(-1, controller.networkId());
            assertEquals("deleted", ClientNetworks.messageKey);
        }
    }

    @Test
    void n3MembersGetRolesAndThePasswordLetsOthersJoin() {
        try (NetKit kit = new NetKit()) {
            kit.place(ModItems.CONTROLLER, CONTROLLER);
            LinkEntity plug = kit.place(ModItems.PLUG, PLUG);
            kit.open(CONTROLLER);
            send("create", "Name", "Base", "Security", NetworkInfo.PASSWORD, "Password", "pw");
            NetworkInfo info = kit.data().info(1);
            ServerPlayer dev = kit.world.player, bob = kit.world.server.addPlayer("Bob"),
                    carl = kit.world.server.addPlayer("Carl");
            // member_add finds a player on the server by name and adds him as USER; an unknown
            // name reports player_not_found.
            send("member_add", "Network", 1, "Name", "Carl");
            assertEquals(NetworkRole.USER, info.role(carl));
            send("member_add", "Network", 1, "Name", "Nobody");
            assertEquals("player_not_found", ClientNetworks.messageKey);

            // Bob connects the plug himself. The wrong password changes nothing, while the right
            // one makes him a USER and joins the plug to network 1.
            kit.playAs(bob);
            kit.open(bob, PLUG);
            send("connect", "Network", 1, "Password", "nope");
            assertEquals("wrong_password", ClientNetworks.messageKey);
            assertEquals(NetworkRole.NONE, info.role(bob));
            send("connect", "Network", 1, "Password", "pw");
            assertEquals(NetworkRole.USER, info.role(bob));
            assertEquals(1, plug.networkId());
            // Roles travel as NetworkRole ordinals and are judged against the role of the player
            // who sends them.
            role(bob, NetworkRole.ADMIN);
            assertEquals(NetworkRole.USER, info.role(bob), "a user cannot promote himself");

            kit.playAs(dev);
            // The owner promotes Bob and demotes him again; NONE removes Carl from the members.
            role(bob, NetworkRole.ADMIN);
            assertEquals(NetworkRole.ADMIN, info.role(bob));
            role(bob, NetworkRole.USER);
            assertEquals(NetworkRole.USER, info.role(bob));
            role(carl, NetworkRole.NONE);
            assertFalse(info.members().containsKey(carl.getUUID()));
            // Giving OWNER to Bob hands ownership over and leaves the old owner as an ADMIN.
            role(bob, NetworkRole.OWNER);
            assertEquals(List.of(bob.getUUID(), NetworkRole.ADMIN), List.of(info.owner(), info.role(dev)));
            // dev, now an admin, cannot remove the new owner but can remove himself, which leaves
            // Bob alone.
            role(bob, NetworkRole.NONE);
            assertEquals("denied", ClientNetworks.messageKey, "the owner cannot be removed");
            role(dev, NetworkRole.NONE);
            assertEquals(Set.of(bob.getUUID()), info.members().keySet(), "anyone may leave");
        }
    }

    private static void role(ServerPlayer member, NetworkRole role) {
        send("member_role", "Network", 1, "Id", member.getUUID(), "Role", role.ordinal());
    }

    @Test
    void n4DevicesConnectWithOneControllerAndTakeTheirSettings() {
        try (NetKit kit = new NetKit()) {
            BlockPos second = new BlockPos(2, 0, -2), pointPos = new BlockPos(-2, 0, 2);
            kit.place(ModItems.CONTROLLER, CONTROLLER);
            ControllerEntity other = kit.place(ModItems.CONTROLLER, second);
            LinkEntity plug = kit.place(ModItems.PLUG, PLUG), point = kit.place(ModItems.POINT, pointPos);
            kit.open(CONTROLLER);
            send("create", "Name", "Base");
            // A network holds one controller, so the second controller is refused and stays off
            // any network.
            kit.connect(second, 1);
            assertEquals("has_controller", ClientNetworks.messageKey);
            assertEquals(-1, other.networkId());
            kit.connect(PLUG, 1);
            assertEquals(1, plug.networkId());
            // The name is trimmed and priority 500,000 is clamped to 100,000, while limit 250 and
            // the three flags are kept.
            send("device", "Name", "  Pump  ", "Priority", 500_000, "Limit", 250, "Surge", true, "Bypass", true,
                    "Chunk", true);
            DeviceSettings settings = plug.settings();
            assertEquals(List.of("Pump", 100_000, 250, true, true, true), List.of(settings.customName,
                    settings.priority, settings.limit, settings.surge, settings.bypassLimit, settings.chunkLoading));
            kit.connect(pointPos, 1);

            // Lists every connected device except controllers, so a single send from the
            // controller's screen sets both the plug and the point.
            kit.open(CONTROLLER);
            List<String> links = ClientNetworks.connections.stream().filter(d -> d.kind() != DeviceKind.CONTROLLER)
                    .map(ClientNetworks.Device::key).toList();
            // Priority −7 is kept, but limit −5 is stored as −1.
            send("device", "Targets", links, "Priority", -7, "Limit", -5, "Surge", false);
            for (LinkEntity link : List.of(plug, point)) {
                assertEquals(List.of(-7, -1, false),
                        List.of(link.settings().priority, link.settings().limit, link.settings().surge));
            }
            // An unloaded device is kicked by its key: it is off the network when it loads again.
            assertTrue(kit.world.level.unloadChunk(new ChunkPos(pointPos)));
            send("disconnect", "Targets", keys(point));
            // Reloading builds a new block entity, so it is fetched again from the level before
            // its network is read.
            kit.world.level.loadChunk(new ChunkPos(pointPos));
            assertEquals(-1, ((LinkEntity) kit.world.level.getBlockEntity(pointPos)).networkId());

            // A disconnect with no targets acts on the opened plug. The point is already gone, so
            // only the controller's record remains.
            kit.open(PLUG);
            send("disconnect");
            assertEquals(-1, plug.networkId());
            assertEquals(1, kit.data().records(1).size(), "only the controller is left");
        }
    }

    @Test
    void n5EnergyGoesFromPlugsThroughTheControllerToPointsByPriority() throws Exception {
        Path folder = Files.createTempDirectory("modresources-network");
        Files.createDirectories(folder.resolve("serverconfig"));
        // With crossDimension off, a device in another dimension counts as out of range.
        Files.writeString(folder.resolve("serverconfig/modresources-server.toml"), "[network]\ncrossDimension = false\n");
        try (NetKit kit = new NetKit(new TestWorld(folder))) {
            ServerPlayer dev = kit.world.player;
            Item cell = ModItems.CELLS.get(0).get();
            BlockPos controllerPos = new BlockPos(0, 0, -2), storagePos = new BlockPos(-2, 0, 2),
                    plugPos = new BlockPos(2, 0, 0), highPos = new BlockPos(2, 0, 2), lowPos = new BlockPos(2, 0, 4);
            dev.setDirection(Direction.EAST); // the source cell's output face touches the plug
            EnergyCellEntity source = kit.place(cell, plugPos.relative(Direction.EAST));
            dev.setDirection(Direction.WEST); // an input face of each receiver touches its point
            EnergyCellEntity high = kit.place(cell, highPos.relative(Direction.EAST));
            EnergyCellEntity low = kit.place(cell, lowPos.relative(Direction.EAST));
            EnergyCellEntity storage = kit.place(cell, storagePos);
            ControllerEntity controller = kit.place(ModItems.CONTROLLER, controllerPos);
            LinkEntity plug = kit.place(ModItems.PLUG, plugPos);
            LinkEntity highPoint = kit.place(ModItems.POINT, highPos), lowPoint = kit.place(ModItems.POINT, lowPos);
            // 8000 FE in the source cell is the only energy in this grid.
            source.energyHandler(null).receiveEnergy(8000, false);
            kit.open(controllerPos);
            send("create", "Name", "Grid");
            for (BlockPos pos : List.of(plugPos, highPos, lowPos)) kit.connect(pos, 1);
            // The player moves to the Nether to place a cell and a point at the same coordinates,
            // connects that point, then returns.
            dev.setLevel(kit.world.server.getLevel(Level.NETHER)); // out of range: crossDimension is false
            EnergyCellEntity far = kit.place(cell, highPos.relative(Direction.EAST));
            kit.place(ModItems.POINT, highPos);
            kit.connect(highPos, 1);
            dev.setLevel(kit.world.level);

            kit.open(controllerPos);
            // The plug draws at most 100 FE per tick and each point takes at most 60.
            send("device", "Targets", keys(plug), "Limit", 100);
            send("device", "Targets", keys(highPoint, lowPoint), "Limit", 60);
            // Priority 10 serves the high point first: it gets its full 60, the low point gets the
            // other 40, and the controller keeps nothing.
            send("device", "Targets", keys(highPoint), "Priority", 10);
            kit.world.tick(1);
            assertEquals(List.of(7900, 60, 40, 0, 0), List.of(source.stored(), high.stored(), low.stored(),
                    (int) controller.buffered(), far.stored()), "100 FE in, the higher priority served first");
            // The Nether point counts as out of range in network 1's stats.
            assertEquals(1, EntropyNetworks.stats(1).outOfRange);

            // The storage cell joins network 1 through its network tab.
            kit.open(storagePos);
            send("open_device");
            send("connect", "Network", 1);
            // With the plug raised to 300 FE, each point takes its 60 and the cell stores the
            // rest: 300 − 120 = 180.
            send("device", "Targets", keys(plug), "Limit", 300);
            kit.world.tick(1);
            assertEquals(List.of(120, 100, 180), List.of(high.stored(), low.stored(), storage.stored()),
                    "the cell takes the surplus");
            // Without the plug, the cell feeds the points: 60 each leaves it 180 − 120 = 60, and
            // the source has lost 100 + 300 = 400.
            send("disconnect", "Targets", keys(plug));
            kit.world.tick(1);
            assertEquals(List.of(7600, 180, 160, 60), List.of(source.stored(), high.stored(), low.stored(),
                    storage.stored()), "without the plug, the cell gives its energy back");
        }
    }

    /**
     * A plain item whose 30,000 FE capability is registered only by the test below.
     */
    private static final Item BATTERY = new Item(new Item.Properties());

    @Test
    void n6WirelessChargingFillsThePlayersChosenSlots() {
        // One EnergyStorage per stack identity, made on the first lookup, so every query for the
        // same stack sees the same energy.
        Map<ItemStack, EnergyStorage> batteries = new IdentityHashMap<>();
        new RegisterCapabilitiesEvent().registerItem(Capabilities.EnergyStorage.ITEM,
                (stack, context) -> batteries.computeIfAbsent(stack, s -> new EnergyStorage(30_000)), BATTERY);
        try (NetKit kit = new NetKit()) {
            // The controller is placed from an item carrying 100,000 FE.
            ControllerEntity controller = kit.place(NetKit.controller(100_000), CONTROLLER);
            kit.open(CONTROLLER);
            send("create", "Name", "Grid");
            ItemStack hotbar = new ItemStack(BATTERY), backpack = new ItemStack(BATTERY);
            kit.world.player.getInventory().items.set(1, hotbar);
            kit.world.player.getInventory().items.set(9, backpack);
            // Only the hotbar flag is set, so slot 1 charges while slot 9, in the main inventory,
            // stays empty.
            send("wireless", "Network", 1, "Flags", EntropyNetworks.WIRELESS_HOTBAR);
            assertEquals(1, ClientNetworks.wirelessNetwork);
            kit.world.tick(10);
            // The battery is full at 30,000 after 10 ticks, which is exactly what the controller
            // lost.
            assertEquals(30_000, hotbar.getCapability(Capabilities.EnergyStorage.ITEM).getEnergyStored());
            assertEquals(0, backpack.getCapability(Capabilities.EnergyStorage.ITEM).getEnergyStored());
            assertEquals(70_000, controller.buffered());
        }
    }

    @Test
    void n7ChunkLoadingHoldsTheChunkUntilTheDeviceIsRemoved() {
        try (NetKit kit = new NetKit()) {
            BlockPos pos = new BlockPos(-3, 0, 3);
            kit.place(ModItems.POINT, pos);
            kit.open(pos);
            // The point is on no network, yet its Chunk setting already holds a ticket.
            send("device", "Chunk", true);
            assertFalse(kit.world.level.unloadChunk(new ChunkPos(pos)), "the ticket keeps the chunk loaded");
            kit.mc.player.closeContainer();
            kit.world.player.gameMode.destroyBlock(pos);
            assertTrue(kit.world.level.unloadChunk(new ChunkPos(pos)), "the ticket left with the device");

            // A cell keeps its ticket off the network, until it is broken.
            BlockPos cell = new BlockPos(-3, 0, -3);
            kit.place(ModItems.CONTROLLER, CONTROLLER);
            kit.open(CONTROLLER);
            send("create", "Name", "Base");
            kit.place(ModItems.CELLS.get(0), cell);
            kit.open(cell);
            send("open_device");
            send("connect", "Network", 1);
            send("device", "Chunk", true);
            // disconnect takes the cell off network 1 but leaves its Chunk setting in force.
            send("disconnect");
            assertFalse(kit.world.level.unloadChunk(new ChunkPos(cell)), "the ticket stays off the network");
            kit.mc.player.closeContainer();
            kit.world.player.gameMode.destroyBlock(cell);
            assertTrue(kit.world.level.unloadChunk(new ChunkPos(cell)), "the ticket left with the cell");
        }
    }

    @Test
    void n8TheScreenTheDeviceAndTheHudFollowTheNetwork() {
        try (NetKit kit = new NetKit()) {
            // A controller holding 5000 FE is the network's only device.
            kit.place(NetKit.controller(5000), CONTROLLER);
            kit.open(CONTROLLER);
            send("create", "Name", "Grid", "Rgb", 0x3366CC);
            assertEquals("created", ClientNetworks.messageKey);
            // After 20 ticks the client sees the network online, with one device, and its newest
            // history entry holds the 5000 FE.
            kit.world.tick(20);
            assertTrue(ClientNetworks.network.online(), "the header shows the network online");
            assertEquals(1, ClientNetworks.network.devices());
            assertEquals(5000, ClientNetworks.historyEnergy[NetworkStats.HISTORY - 1]);
            // The client's copy of the block entity takes the network's colour.
            assertEquals(0x3366CC, ((NetworkColored) kit.mc.level.getBlockEntity(CONTROLLER)).networkColor());

            kit.mc.player.closeContainer();
            // The readout follows the block under the crosshair. It shows nothing without the
            // wrench, and one tick after the wrench is held it shows the name and Online.
            kit.mc.hitResult = new BlockHitResult(CONTROLLER.getCenter(), Direction.UP, CONTROLLER, false);
            assertEquals(List.of(), kit.mc.render(0, 0).texts(), "no readout without the wrench");
            kit.world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRENCH));
            kit.world.tick(1);
            List<String> hud = kit.mc.render(0, 0).texts();
            assertTrue(hud.containsAll(List.of("Grid", "Online")), hud.toString());
        }
    }

    @Test
    void n9NetworksDevicesAndBindingsSurviveASaveAndLoad() throws Exception {
        // The first world is kept in a variable because its folder and player are still needed
        // after it closes.
        TestWorld first = new TestWorld();
        try (NetKit kit = new NetKit(first)) {
            kit.place(NetKit.controller(5000), CONTROLLER);
            kit.place(ModItems.PLUG, PLUG);
            kit.open(CONTROLLER);
            send("create", "Name", "Home", "Rgb", 0x00FF00, "Security", NetworkInfo.PASSWORD, "Password", "pw");
            // Flags 3 is stored as given and comes back in Wireless(1, 3) after loading.
            send("wireless", "Network", 1, "Flags", 3);
            kit.connect(PLUG, 1);
            send("device", "Priority", 9);
        }
        // A network of an older save: a colour index instead of Rgb, and security 1 meant public.
        Path file = first.folder.resolve("data/modresources_networks.dat");
        // An older network entry is appended to the saved Networks list: id 2, an owner, colour
        // index 3 and security 1.
        CompoundTag root = NbtIo.read(file), old = new CompoundTag();
        old.putInt("Id", 2);
        old.putUUID("Owner", first.player.getUUID());
        old.putInt("Color", 3);
        old.putInt("Security", 1);
        root.getCompound("data").getList("Networks", Tag.TAG_COMPOUND).add(old);
        NbtIo.write(root, file);

        try (TestWorld second = new TestWorld(first.folder)) {
            EntropyNetworks data = EntropyNetworks.get(second.server);
            NetworkInfo home = data.info(1);
            // The password survives only as a hash, and checking "pw" against it still succeeds.
            assertEquals(List.of("Home", 0x00FF00, true), List.of(home.name(), home.rgb(), home.checkPassword("pw")));
            LinkEntity plug = (LinkEntity) second.level.getBlockEntity(PLUG);
            ControllerEntity controller = (ControllerEntity) second.level.getBlockEntity(CONTROLLER);
            // Both devices' records come back under network 1, keyed the way EntropyNetworks.key
            // names them.
            assertEquals(Set.copyOf(keys(plug, controller)), data.records(1).keySet());
            assertEquals(9, plug.settings().priority);
            assertTrue(EntropyNetworks.isOnline(plug));
            assertEquals(new EntropyNetworks.Wireless(1, 3), data.wireless(second.player.getUUID()));
            NetworkInfo migrated = data.info(2);
            // Colour index 3 maps through PALETTE, and the old security 1 loads as PUBLIC.
            assertEquals(List.of(NetworkInfo.PALETTE[3], NetworkInfo.PUBLIC), List.of(migrated.rgb(), migrated.security()));

            // The controller's buffered 5000 FE goes onto its dropped item's energy component.
            second.player.gameMode.destroyBlock(CONTROLLER);
            assertEquals(5000, second.level.droppedItems().get(0).get(ModComponents.ENERGY.get()),
                    "the broken controller keeps its buffer");
        }
    }
}
