/*
 * Keeps static client-side copies of the server's network data, which the manager screen and block
 * views read directly. receive parses each incoming payload: a "message" only updates the reply
 * line, while a "state" rebuilds the network cards, the focused device, the watched network's
 * stats, members and connections, and the wireless binding. Nested records turn one NBT compound
 * each into an immutable row. reset drops the mirrored network data back to its empty defaults.
 */
package fr.zennerel.modresources.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/** Client mirror of the server network store, rebuilt from the server's state messages. */
public final class ClientNetworks {

    /** One network card, as listed in the manager screen. */
    public record Net(int id, String name, int rgb, int security, String owner, NetworkRole role,
                      boolean hasPassword, int devices, boolean online) {
        /**
         * Absent keys read as 0, empty or false through the CompoundTag getters, and the role id
         * goes through NetworkRole.byId.
         */
        static Net read(CompoundTag tag) {
            return new Net(tag.getInt("Id"), tag.getString("Name"), tag.getInt("Rgb"),
                    tag.getInt("Security"), tag.getString("Owner"),
                    NetworkRole.byId(tag.getInt("Role")), tag.getBoolean("HasPassword"),
                    tag.getInt("Devices"), tag.getBoolean("Online"));
        }

        /** Using a network is any role; editing it is admin-and-above. */
        public boolean canUse() {
            // NONE is the only role that cannot use a network.
            return role != NetworkRole.NONE;
        }

        public boolean canEdit() {
            return role.atLeast(NetworkRole.ADMIN);
        }
    }

    public record Member(UUID id, String name, NetworkRole role) {
    }

    /** One device row of a network. */
    public record Device(String key, DeviceKind kind, String dim, BlockPos pos, String block, String name,
                         int priority, int limit, boolean surge, boolean bypass, boolean chunk, boolean loaded,
                         boolean online, int transfer, long buffered, long capacity, int effectiveLimit,
                         int network, int[] history) {
        /**
         * Limit and Network fall back to -1 when absent rather than 0, matching the "defer to
         * default" and "no network" values DeviceSettings uses.
         */
        static Device read(CompoundTag tag) {
            return new Device(tag.getString("Key"), DeviceKind.byId(tag.getInt("Kind")),
                    tag.getString("Dim"), BlockPos.of(tag.getLong("Pos")), tag.getString("Block"),
                    tag.getString("CustomName"), tag.getInt("Priority"),
                    tag.contains("Limit") ? tag.getInt("Limit") : -1,
                    tag.getBoolean("Surge"), tag.getBoolean("Bypass"), tag.getBoolean("ChunkLoading"),
                    tag.getBoolean("Loaded"), tag.getBoolean("Online"), tag.getInt("Transfer"),
                    tag.getLong("Buffered"), tag.getLong("Capacity"), tag.getInt("EffLimit"),
                    tag.contains("Network") ? tag.getInt("Network") : -1, tag.getIntArray("History"));
        }
    }

    /** Counters of one network. */
    public record Stats(int in, int out, long energy, long capacity, int plugs, int points, int storages,
                        boolean controller, int outOfRange, int fullTicks, int starvingTicks) {
        static Stats read(CompoundTag tag) {
            return new Stats(tag.getInt("In"), tag.getInt("Out"), tag.getLong("Energy"),
                    tag.getLong("Capacity"), tag.getInt("Plugs"), tag.getInt("Points"),
                    tag.getInt("Storages"), tag.getBoolean("Controller"), tag.getInt("OutOfRange"),
                    tag.getInt("Full"), tag.getInt("Starving"));
        }
    }

    /**
     * -1 after reset, otherwise whatever the last state payload named.
     */
    public static int watched = -1;
    public static List<Net> list = List.of();
    @Nullable
    public static Net network;
    @Nullable
    public static Stats stats;
    public static List<Member> members = List.of();
    public static List<Device> connections = List.of();
    /** The focused block's device, when it is one. */
    @Nullable
    public static Device device;
    /** Sampled history of the watched network's input, output and stored energy. */
    public static long[] historyIn = new long[NetworkStats.HISTORY];
    public static long[] historyOut = new long[NetworkStats.HISTORY];
    public static long[] historyEnergy = new long[NetworkStats.HISTORY];
    /** The focused block's wireless binding and flags. */
    public static int wirelessNetwork = -1;
    public static int wirelessFlags;
    /** Last server reply, as the translation key of the menu's message line, and whether it is an error. */
    public static String messageKey = "";
    public static boolean messageError;
    /** When it last changed, so a repeated key still flashes again. */
    public static long messageTime;

    private ClientNetworks() {
    }

    /** Drops the mirrored network state. */
    public static void reset() {
        watched = -1;
        list = List.of();
        network = null;
        stats = null;
        members = List.of();
        connections = List.of();
        device = null;
        historyIn = new long[NetworkStats.HISTORY];
        historyOut = new long[NetworkStats.HISTORY];
        historyEnergy = new long[NetworkStats.HISTORY];
        messageKey = "";
    }

    /**
     * Payload kinds other than "message" and "state" are ignored.
     */
    static void receive(String kind, CompoundTag tag) {
        if (kind.equals("message")) {
            messageKey = tag.getString("Key");
            messageError = tag.getBoolean("Error");
            // A timestamp rather than a comparison of keys, so two identical replies in a row
            // still read as new.
            messageTime = System.currentTimeMillis();
            return;
        }
        if (!kind.equals("state")) return;
        watched = tag.getInt("Watched");
        // A state without "Device" clears the focused device instead of keeping the previous one.
        device = tag.contains("Device") ? Device.read(tag.getCompound("Device")) : null;
        var cards = new ArrayList<Net>();
        // Only compound entries are read.
        var list = tag.getList("List", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) cards.add(Net.read(list.getCompound(i)));
        // The local variable named list shadows the static field, so the field must be qualified
        // here.
        ClientNetworks.list = cards;
        if (tag.contains("Network")) {
            var full = tag.getCompound("Network");
            network = Net.read(full);
            if (full.contains("Stats")) {
                var s = full.getCompound("Stats");
                stats = Stats.read(s);
                // History is only replaced when the server sends it.
                if (s.contains("HistIn")) {
                    historyIn = s.getLongArray("HistIn");
                    historyOut = s.getLongArray("HistOut");
                    historyEnergy = s.getLongArray("HistEnergy");
                }
            } else stats = null;
            var roster = new ArrayList<Member>();
            var members = full.getList("Members", Tag.TAG_COMPOUND);
            for (int i = 0; i < members.size(); i++) {
                var entry = members.getCompound(i);
                roster.add(new Member(entry.getUUID("Id"), entry.getString("Name"),
                        NetworkRole.byId(entry.getInt("Role"))));
            }
            ClientNetworks.members = roster;
            var devices = new ArrayList<Device>();
            var conns = full.getList("Connections", Tag.TAG_COMPOUND);
            for (int i = 0; i < conns.size(); i++) devices.add(Device.read(conns.getCompound(i)));
            connections = devices;
        } else {
            // No watched network in the payload clears all per-network data at once.
            network = null;
            stats = null;
            members = List.of();
            connections = List.of();
        }
        // Read on every state; when absent these become 0, not -1.
        wirelessNetwork = tag.getInt("WirelessNet");
        wirelessFlags = tag.getInt("WirelessFlags");
    }

    @Nullable
    public static Net byId(int id) {
        // Searches only the card list, not the watched network, and returns null when no card has
        // that id.
        for (var net : list) if (net.id() == id) return net;
        return null;
    }
}
