/*
 * Tests the rules that network actions depend on: who may see, use or edit a network, how
 * passwords are stored and checked, per-tick transfer quotas and their history, and storage fill
 * order by priority. It also checks that screen actions are dropped or refused when their
 * conditions fail. The first three tests build NetworkInfo or DeviceSettings objects directly. The
 * storage test drives a NetworkRuntime by hand and then loads a server config from a temporary
 * folder. The last test goes through NetKit, whose static send issues an action, and then reads
 * the outcome from ClientNetworks' static fields and the player's open menu.
 */
package fr.zennerel.modresources.network;

import static fr.zennerel.modresources.network.NetKit.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.config.EntropyConfig;
import fr.zennerel.modresources.energy.EnergyCellEntity;
import fr.zennerel.modresources.example.ExampleLoader;
import fr.zennerel.modresources.menu.NetworkMenu;
import fr.zennerel.modresources.registry.ModBlocks;
import fr.zennerel.modresources.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the network jobs rest on: rights, passwords, per-tick quotas and priorities, refused actions. */
class NetworkRulesTest {
    @Test
    void rolesDecideWhoSeesUsesAndEditsANetwork() {
        try (TestWorld world = new TestWorld()) {
            // The owner is the world's own player; Bob is an outsider, and Op gets permission
            // level 2 so that the operator case can be checked.
            ServerPlayer owner = world.player, bob = world.server.addPlayer("Bob"), op = world.server.addPlayer("Op");
            op.setPermissionLevel(2);
            // The network starts with security value 0, under which Bob has no role and cannot see
            // it.
            NetworkInfo info = new NetworkInfo(1, "Net", 0, owner.getUUID(), "Dev");
            assertEquals(NetworkRole.NONE, info.role(bob));
            assertFalse(info.isVisibleTo(bob), "a private network is hidden from outsiders");
            assertEquals(NetworkRole.OWNER, info.role(op), "operators count as owner");
            // With password security the network shows up in Bob's list, but he still cannot use
            // it without the password.
            info.setSecurity(NetworkInfo.PASSWORD, "pw");
            assertTrue(info.isVisibleTo(bob));
            assertFalse(info.canUse(bob));
            info.setSecurity(NetworkInfo.PUBLIC, null);
            assertEquals(NetworkRole.USER, info.role(bob), "anyone uses a public network");
            assertFalse(info.canEdit(bob));
            // Trying to strip the owner's own membership must leave the owner role in place.
            info.setMember(owner.getUUID(), "Dev", NetworkRole.NONE);
            assertEquals(NetworkRole.OWNER, info.role(owner), "the owner is never removed");
        }
    }

    @Test
    void passwordsAreKeptAsSaltedHashes() {
        NetworkInfo a = new NetworkInfo(1, "A", 0, UUID.randomUUID(), "A");
        NetworkInfo b = new NetworkInfo(2, "B", 0, UUID.randomUUID(), "B");
        a.setSecurity(NetworkInfo.PASSWORD, "pw");
        b.setSecurity(NetworkInfo.PASSWORD, "pw");
        // The stored Password tag is read back from the saved data, so the test sees what would be
        // written to disk rather than the text given.
        String hash = a.save().getString("Password");
        assertEquals(64, hash.length());
        // Both networks were given the same password, yet their stored strings differ.
        assertNotEquals(hash, b.save().getString("Password"), "each network has its own salt");
        assertTrue(a.checkPassword("pw"));
        assertFalse(a.checkPassword("PW"));
        a.setSecurity(NetworkInfo.PASSWORD, null);
        // Passing null keeps the old hash, and the check runs after a save and load round trip, so
        // the kept hash also survives persistence.
        assertTrue(NetworkInfo.load(a.save()).checkPassword("pw"), "no new password keeps the old one");
        // Switching to public drops any stored password, even though a new password text is
        // supplied here.
        a.setSecurity(NetworkInfo.PUBLIC, "other");
        assertFalse(a.hasPassword());
        // An empty password under password security leaves no stored hash, so even the empty
        // string is refused.
        a.setSecurity(NetworkInfo.PASSWORD, "");
        assertFalse(a.checkPassword(""), "without a stored hash nothing passes");
    }

    @Test
    void limitsAreQuotasPerTickAndSurgeOutranksPriority() {
        DeviceSettings settings = new DeviceSettings();
        // A fresh DeviceSettings has limit -1, so remaining comes from the configured default.
        assertEquals(1_000_000, settings.remaining(), "-1 defers to the configured default");
        settings.limit = 100;
        settings.addTransferred(70);
        assertEquals(30, settings.remaining());
        // 70 plus 50 makes 120 in one tick, beyond the limit of 100; remaining clamps to 0 instead
        // of going to -20.
        settings.addTransferred(50);
        assertEquals(0, settings.remaining());
        assertFalse(settings.endTick());
        // lastTransfer keeps the full 120 that moved, not the capped 100.
        assertEquals(120, settings.lastTransfer());
        assertEquals(100, settings.remaining(), "a new tick, a new quota");
        settings.bypassLimit = true;
        assertEquals(Integer.MAX_VALUE, settings.remaining());
        // Nineteen more ticks make twenty in all: 120 in the first and 0 in the rest average to
        // 120 / 20 = 6, which lands in the last history slot.
        for (int i = 0; i < 19; i++) settings.endTick();
        assertEquals(6, settings.history()[DeviceSettings.HISTORY - 1], "one per-tick average a second");
        // Even with priority 100000, a device with surge set and default priority still ranks
        // higher.
        settings.priority = 100_000;
        DeviceSettings surge = new DeviceSettings();
        surge.surge = true;
        assertTrue(surge.effectivePriority() > settings.effectivePriority());
    }

    @Test
    void storagesFillHighestPriorityFirstAndGiveBackLowestFirst(@TempDir Path dir) throws Exception {
        ExampleLoader.load();
        ControllerEntity controller = new ControllerEntity(new BlockPos(0, 0, 0), ModBlocks.CONTROLLER.get().defaultBlockState());
        // Both cells use the first registered cell block and differ only in position.
        EnergyCellEntity low = cell(1), high = cell(2);
        // The high cell has priority 5 and may take at most 300 per tick.
        high.settings().priority = 5;
        high.settings().limit = 300;
        NetworkRuntime runtime = new NetworkRuntime(1);
        runtime.devices.addAll(List.of(controller, low, high));
        controller.addBuffer(500);
        // One tick spreads the controller's 500: the high cell fills first up to its quota of 300,
        // and the low cell takes the remaining 200.
        runtime.tick();
        assertEquals(List.of(300, 200), List.of(high.stored(), low.stored()));
        // Drawing 250 empties the lowest priority first: low gives its 200, then high gives 50,
        // which leaves 250 in high.
        assertEquals(250, runtime.draw(250, false));
        assertEquals(List.of(250, 0), List.of(high.stored(), low.stored()));

        // A capacity lowered below what the controller holds caps what it reports.
        controller.addBuffer(500);
        // After adding another 500 the controller holds more than this file's controllerBuffer of
        // 100.
        Files.writeString(dir.resolve("modresources-server.toml"), "[network]\ncontrollerBuffer = 100\n");
        ModConfig config = new ModConfig(ModConfig.Type.SERVER, EntropyConfig.SPEC, new ModContainer("modresources"));
        config.load(dir);
        try {
            assertEquals(100, controller.buffered());
        } finally {
            // The config is unloaded in finally so that the lowered capacity is not left loaded
            // when the assertion fails.
            config.unload();
        }
    }

    private static EnergyCellEntity cell(int x) {
        return new EnergyCellEntity(new BlockPos(x, 0, 0), ModBlocks.CELLS.get(0).get().defaultBlockState());
    }

    @Test
    void actionsAreDroppedOrRefusedWithoutTheirConditions() {
        try (NetKit kit = new NetKit()) {
            BlockPos controllerPos = new BlockPos(2, 0, 0), plugPos = new BlockPos(2, 0, 2);
            ControllerEntity controller = kit.place(ModItems.CONTROLLER.get(), controllerPos);
            LinkEntity plug = kit.place(ModItems.PLUG.get(), plugPos);
            // No network screen is open yet, so this create is dropped and network id 1 stays
            // unused.
            send("create", "Name", "Nope");
            assertNull(kit.data().info(1), "without a network screen open the action is dropped");
            kit.open(controllerPos);
            // With the controller screen open the same action goes through, and the first network
            // gets id 1.
            send("create", "Name", "Grid");
            NetworkInfo info = kit.data().info(1);
            // This asks for password security but gives no password, so security ends up private
            // while the rename still applies.
            send("edit", "Network", 1, "Name", "Renamed", "Security", NetworkInfo.PASSWORD);
            assertEquals(List.of("Renamed", NetworkInfo.PRIVATE), List.of(info.name(), info.security()),
                    "password security needs a password; the name still changes");

            ServerPlayer bob = kit.world.server.addPlayer("Bob");
            // From here on, sends are issued as Bob, and his screens are opened on the same
            // controller and plug.
            kit.playAs(bob);
            kit.open(bob, controllerPos);
            // Bob is not a member, so renaming the device is refused with the denied message and
            // the custom name stays empty.
            send("device", "Name", "Mine");
            assertEquals("denied", ClientNetworks.messageKey);
            assertEquals("", controller.settings().customName);
            // Watching is refused without a message: the menu's watched id stays -1 and no network
            // is sent to the client.
            send("watch", "Network", 1);
            assertEquals(-1, ((NetworkMenu) bob.containerMenu).watched, "a private network cannot be watched");
            assertNull(ClientNetworks.network);
            kit.open(bob, plugPos);
            // Connecting the plug is refused too, so the plug stays unlinked with network id -1.
            send("connect", "Network", 1);
            assertEquals("denied", ClientNetworks.messageKey);
            assertEquals(-1, plug.networkId());
        }
    }
}
