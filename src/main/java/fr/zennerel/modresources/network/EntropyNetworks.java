/*
 * Keeps the world-saved registry of energy networks together with a static, unsaved map of
 * runtimes that holds the devices currently loaded. The saved part has four pieces: each network's
 * info, a per-network record of every bound device's settings keyed by dimension and packed
 * position, the keys of kicked devices, and each player's wireless charging choice. Devices call
 * join when they load or change settings, and leave when they go away. join drops a missing or
 * kicked network id, refuses a second controller, adds the device to its runtime and records it
 * through remember. Each server tick prunes removed devices, ticks every runtime and discards
 * empty ones; every tenth tick it charges players' items and syncs open network menus.
 */
package fr.zennerel.modresources.network;

import fr.zennerel.modresources.config.EntropyConfig;
import fr.zennerel.modresources.menu.NetworkMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/** All associations persist, but only loaded devices are transferred each tick. */
public final class EntropyNetworks extends SavedData {
    private static final String NAME = "modresources_networks";
    /**
     * Bit values combined in Wireless.flags; 15 sets all four.
     */
    public static final int WIRELESS_HOTBAR = 1;
    public static final int WIRELESS_INVENTORY = 2;
    public static final int WIRELESS_ARMOR = 4;
    public static final int WIRELESS_OFFHAND = 8;

    /**
     * A networkId of -1 means the player is not bound to any network.
     */
    public record Wireless(int networkId, int flags) {}

    private final Map<Integer, NetworkInfo> networks = new LinkedHashMap<>();
    /**
     * Network id to device key (from key(device)) to the tag remember built for that device.
     */
    private final Map<Integer, Map<String, CompoundTag>> records = new HashMap<>();
    /**
     * join consumes a key from here: it removes the key and clears that device's network id.
     */
    private final Set<String> kicked = new HashSet<>();
    private final Map<UUID, Wireless> wireless = new HashMap<>();
    /**
     * create hands out nextId and increments it, and load lifts it past every stored id, so a
     * deleted network's id is not handed out again.
     */
    private int nextId = 1;

    /**
     * Static and never saved: it is refilled by join calls as devices load, and cleared in
     * onServerStopped.
     */
    private static final Map<Integer, NetworkRuntime> RUNTIMES = new HashMap<>();
    /**
     * Drives the every-10-tick charging and menu sync and the every-20-tick flag passed to
     * NetworkSync.
     */
    private static int ticks;

    /**
     * Stored in the overworld's data storage, so the whole server shares one instance; it starts
     * empty when nothing was saved.
     */
    public static EntropyNetworks get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        return overworld.getDataStorage().computeIfAbsent(new SavedData.Factory<>(
                EntropyNetworks::new, EntropyNetworks::load, null), NAME);
    }

    private static EntropyNetworks load(CompoundTag tag, HolderLookup.Provider registries) {
        EntropyNetworks data = new EntropyNetworks();
        // A missing NextId reads as 0 and is lifted to 1.
        data.nextId = Math.max(1, tag.getInt("NextId"));
        ListTag networkTags = tag.getList("Networks", Tag.TAG_COMPOUND);
        for (int i = 0; i < networkTags.size(); i++) {
            NetworkInfo info = NetworkInfo.load(networkTags.getCompound(i));
            data.networks.put(info.id(), info);
            data.nextId = Math.max(data.nextId, info.id() + 1);
        }
        ListTag recordTags = tag.getList("Records", Tag.TAG_COMPOUND);
        for (int i = 0; i < recordTags.size(); i++) {
            CompoundTag record = recordTags.getCompound(i);
            int networkId = record.getInt("Network");
            // Records whose network no longer exists are dropped while loading.
            if (data.networks.containsKey(networkId)) {
                data.records.computeIfAbsent(networkId, ignored -> new LinkedHashMap<>())
                        .put(record.getString("Key"), record);
            }
        }
        ListTag kickedTags = tag.getList("Kicked", Tag.TAG_STRING);
        for (int i = 0; i < kickedTags.size(); i++) data.kicked.add(kickedTags.getString(i));
        ListTag wirelessTags = tag.getList("Wireless", Tag.TAG_COMPOUND);
        for (int i = 0; i < wirelessTags.size(); i++) {
            CompoundTag entry = wirelessTags.getCompound(i);
            data.wireless.put(entry.getUUID("Player"),
                    new Wireless(entry.getInt("Network"), entry.getInt("Flags")));
        }
        return data;
    }

    @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("NextId", nextId);
        ListTag networkTags = new ListTag();
        // networks is a LinkedHashMap, so networks are saved, and later listed, in creation order.
        networks.values().forEach(info -> networkTags.add(info.save()));
        tag.put("Networks", networkTags);
        ListTag recordTags = new ListTag();
        // Each record tag already carries its Key and Network, so the tags are written flat and
        // regrouped by load.
        records.values().forEach(map -> recordTags.addAll(map.values()));
        tag.put("Records", recordTags);
        ListTag kickedTags = new ListTag();
        kicked.forEach(k -> kickedTags.add(StringTag.valueOf(k)));
        tag.put("Kicked", kickedTags);
        ListTag wirelessTags = new ListTag();
        wireless.forEach((player, entry) -> {
            CompoundTag wtag = new CompoundTag();
            wtag.putUUID("Player", player);
            wtag.putInt("Network", entry.networkId());
            wtag.putInt("Flags", entry.flags());
            wirelessTags.add(wtag);
        });
        tag.put("Wireless", wirelessTags);
        return tag;
    }

    public NetworkInfo create(Player owner, String name, int color, int security,
            @Nullable String password) {
        int id = nextId++;
        String ownerName = owner.getGameProfile().getName();
        // The info starts with the owner's name followed by " #3" for id 3, and setName is then
        // applied with the requested name.
        NetworkInfo info = new NetworkInfo(id, ownerName + " #" + id, color,
                owner.getUUID(), ownerName);
        info.setName(name);
        info.setSecurity(security, password);
        networks.put(id, info);
        setDirty();
        return info;
    }

    public void delete(int id) {
        if (networks.remove(id) == null) return;
        records.remove(id);
        // Only loaded devices are unbound here; records for the network are removed just above.
        NetworkRuntime runtime = RUNTIMES.remove(id);
        if (runtime != null) {
            // A copy is iterated so the loop is unaffected if a callback changes the runtime's
            // device set.
            for (NetworkDevice device : List.copyOf(runtime.devices)) {
                device.settings().networkId = -1;
                device.onSettingsChanged();
            }
        }
        // Players bound to the deleted network become unbound but keep their slot flags.
        wireless.replaceAll((player, entry) -> entry.networkId() == id
                ? new Wireless(-1, entry.flags()) : entry);
        setDirty();
    }

    public @Nullable NetworkInfo info(int id) { return networks.get(id); }
    public Iterable<NetworkInfo> all() { return networks.values(); }

    public List<NetworkInfo> visibleTo(Player player) {
        List<NetworkInfo> visible = new ArrayList<>();
        for (NetworkInfo info : networks.values()) if (info.isVisibleTo(player)) visible.add(info);
        return visible;
    }

    /**
     * Dimension id and BlockPos.asLong joined by "|"; the same string keys records and kicked
     * entries.
     */
    public static String key(NetworkDevice device) {
        return device.entity().getLevel().dimension().location() + "|" + device.pos().asLong();
    }

    public Map<String, CompoundTag> records(int networkId) {
        // Unknown networks give an empty immutable map.
        return records.getOrDefault(networkId, Map.of());
    }

    /**
     * Keeps a device listed under at most one network: its key is removed from every other
     * network's records, then a fresh tag is stored only if its network id is positive and still
     * exists.
     */
    public void remember(NetworkDevice device) {
        if (device.entity().getLevel() == null) return;
        String key = key(device);
        for (Map.Entry<Integer, Map<String, CompoundTag>> entry : records.entrySet()) {
            if (entry.getKey() != device.settings().networkId) entry.getValue().remove(key);
        }
        int networkId = device.settings().networkId;
        if (networkId > 0 && networks.containsKey(networkId)) {
            CompoundTag tag = new CompoundTag();
            tag.putString("Key", key);
            tag.putInt("Network", networkId);
            tag.putInt("Kind", device.kind().ordinal());
            tag.putString("Dim", device.entity().getLevel().dimension().location().toString());
            tag.putLong("Pos", device.pos().asLong());
            tag.putString("Block", device.blockId());
            device.settings().save(tag);
            records.computeIfAbsent(networkId, ignored -> new LinkedHashMap<>()).put(key, tag);
        }
        setDirty();
    }

    public void forget(String key) {
        for (Map<String, CompoundTag> map : records.values()) map.remove(key);
        setDirty();
    }

    /**
     * forget first, then mark the key, so the device's next join clears its network id.
     */
    public void kick(String key) { forget(key); kicked.add(key); setDirty(); }

    public static void join(NetworkDevice device) {
        if (!(device.entity().getLevel() instanceof ServerLevel level)) return;
        // Leaving first keeps the device from sitting in two runtimes when its network id changed.
        leave(device);
        EntropyNetworks data = get(level.getServer());
        String key = key(device);
        int networkId = device.settings().networkId;
        // kicked.remove is only reached when the network exists and returns true once, so a kick
        // unbinds the device a single time.
        if (networkId > 0 && (data.info(networkId) == null || data.kicked.remove(key))) {
            device.settings().networkId = -1;
            networkId = -1;
            device.entity().setChanged();
            data.setDirty();
        }
        // A runtime holds at most one controller; a second controller joining is unbound instead.
        if (networkId > 0 && device instanceof ControllerEntity) {
            NetworkRuntime runtime = RUNTIMES.get(networkId);
            ControllerEntity controller = runtime == null ? null : runtime.controller();
            if (controller != null && controller != device) {
                device.settings().networkId = -1;
                networkId = -1;
                device.entity().setChanged();
            }
        }
        if (networkId > 0) {
            RUNTIMES.computeIfAbsent(networkId, NetworkRuntime::new).devices.add(device);
        }
        // Runs even when networkId ended at -1, which removes the device's records from every
        // network.
        data.remember(device);
        ChunkLoading.update(device);
        device.syncClient();
        // With networkId -1 no runtime is found, so nothing is refreshed.
        refreshNetwork(networkId);
    }

    /**
     * Every runtime is scanned, because the device's current network id may differ from the one it
     * joined with.
     */
    public static void leave(NetworkDevice device) {
        for (NetworkRuntime runtime : RUNTIMES.values()) {
            if (runtime.devices.remove(device)) refreshNetwork(runtime.id);
        }
    }

    static void refreshNetwork(int networkId) {
        NetworkRuntime runtime = RUNTIMES.get(networkId);
        if (runtime != null) runtime.devices.forEach(NetworkDevice::syncClient);
    }

    static @Nullable NetworkRuntime runtime(int networkId) { return RUNTIMES.get(networkId); }

    // ---- gameplay helpers, always via the currently loaded runtime ----

    public static boolean isOnline(NetworkDevice device) {
        NetworkRuntime runtime = RUNTIMES.get(device.settings().networkId);
        // Membership is required, so a device whose id changed without a new join counts as
        // offline.
        return runtime != null && runtime.devices.contains(device) && runtime.isOnline(device);
    }

    public static int acceptFromPlug(NetworkDevice plug, int max, boolean simulate) {
        NetworkRuntime runtime = RUNTIMES.get(plug.settings().networkId);
        return runtime == null ? 0 : runtime.acceptFromPlug(plug, max, simulate);
    }

    public static int giveToPoint(NetworkDevice point, int max, boolean simulate) {
        NetworkRuntime runtime = RUNTIMES.get(point.settings().networkId);
        return runtime == null ? 0 : runtime.giveToPoint(point, max, simulate);
    }

    public static long available(int networkId) {
        NetworkRuntime runtime = RUNTIMES.get(networkId);
        return runtime == null ? 0 : runtime.available();
    }

    public static Set<NetworkDevice> devices(int networkId) {
        NetworkRuntime runtime = RUNTIMES.get(networkId);
        // The live runtime set is returned, so callers see later joins and leaves.
        return runtime == null ? Set.of() : runtime.devices;
    }

    public static @Nullable NetworkStats stats(int networkId) {
        NetworkRuntime runtime = RUNTIMES.get(networkId);
        return runtime == null ? null : runtime.stats;
    }

    public Wireless wireless(UUID player) {
        // Default flags 13 = HOTBAR|ARMOR|OFFHAND (1+4+8), with main inventory off.
        return wireless.getOrDefault(player, new Wireless(-1, 13));
    }

    public void setWireless(UUID player, int networkId, int flags) {
        // Masking with 15 keeps only the four defined bits.
        wireless.put(player, new Wireless(networkId, flags & 15));
        setDirty();
    }

    /**
     * Called every tenth tick, so the budget covers ten ticks: with a wireless rate of 100 it is
     * min(1000, available) per call.
     */
    private void chargePlayer(ServerPlayer player) {
        Wireless entry = wireless.get(player.getUUID());
        if (entry == null || entry.networkId() <= 0 || entry.flags() == 0) return;
        NetworkInfo info = networks.get(entry.networkId());
        NetworkRuntime runtime = RUNTIMES.get(entry.networkId());
        if (info == null || runtime == null || !info.canUse(player)) return;
        ControllerEntity controller = runtime.controller();
        if (controller == null || (!EntropyConfig.networkCrossDimension()
                && controller.getLevel() != player.level())) return;
        long budget = Math.min(EntropyConfig.wirelessRate() * 10L, runtime.available());
        if (budget <= 0) return;
        Inventory inventory = player.getInventory();
        List<ItemStack> targets = new ArrayList<>();
        int flags = entry.flags();
        if ((flags & WIRELESS_HOTBAR) != 0) {
            // Slots 0 to 8 are the hotbar; the loop below takes the rest of the main inventory.
            for (int i = 0; i < 9; i++) targets.add(inventory.items.get(i));
        }
        if ((flags & WIRELESS_INVENTORY) != 0) {
            for (int i = 9; i < inventory.items.size(); i++) targets.add(inventory.items.get(i));
        }
        if ((flags & WIRELESS_ARMOR) != 0) targets.addAll(inventory.armor);
        if ((flags & WIRELESS_OFFHAND) != 0) targets.addAll(inventory.offhand);
        for (ItemStack stack : targets) {
            if (budget <= 0) return;
            if (stack.isEmpty()) continue;
            IEnergyStorage energy = stack.getCapability(Capabilities.EnergyStorage.ITEM);
            if (energy == null || !energy.canReceive()) continue;
            // Clamped because receiveEnergy takes an int while the budget is a long.
            int maxReceive = (int) Math.min(Integer.MAX_VALUE, budget);
            // A simulated receive finds how much the item will take, so only that much is drawn
            // from the network.
            int offered = energy.receiveEnergy(maxReceive, true);
            if (offered <= 0) continue;
            int drawn = runtime.draw(offered, false);
            // If the network yields nothing, later items would get nothing either, so charging
            // stops.
            if (drawn <= 0) return;
            int accepted = energy.receiveEnergy(drawn, false);
            // Energy drawn but not accepted goes back into the controller's buffer instead of
            // being lost.
            if (accepted < drawn) controller.addBuffer(drawn - accepted);
            budget -= accepted;
        }
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // A copy of the runtimes is iterated so the map can change while runtimes tick.
        for (NetworkRuntime runtime : List.copyOf(RUNTIMES.values())) {
            runtime.devices.removeIf(device -> device.entity().isRemoved());
            runtime.tick();
        }
        // Runtimes whose devices were all removed are discarded after every runtime has ticked.
        RUNTIMES.values().removeIf(runtime -> runtime.devices.isEmpty());
        ticks++;
        if (ticks % 10 != 0) return;
        EntropyNetworks data = get(server);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            data.chargePlayer(player);
            if (player.containerMenu instanceof NetworkMenu menu) {
                // The last argument is true on every second send, that is every 20 ticks.
                NetworkSync.send(player, menu, data, ticks % 20 == 0);
            }
        }
    }

    /**
     * Clears the static state so runtimes from one server do not leak into the next one started in
     * the same process.
     */
    public static void onServerStopped(ServerStoppedEvent event) { RUNTIMES.clear(); ticks = 0; }
}
