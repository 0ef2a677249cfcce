package fr.zennerel.modresources.network;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Everything about a network that is not energy: its identity, its owner, its members and who may access it.
 */
public final class NetworkInfo {

    /**
     * Security levels are plain ints. setSecurity and load clamp other values into this range,
     * e.g. 5 becomes PUBLIC.
     */
    public static final int PRIVATE = 0;
    public static final int PASSWORD = 1;
    public static final int PUBLIC = 2;

    /** One saved member. */
    public record Member(UUID id, String name, NetworkRole role) {}

    /** Colours to choose from. */
    public static final int[] PALETTE = {
            9067766, 5980112, 3065046, 3046358, 3063643, 8111162,
            15910205, 14714399, 14696506, 12720219, 14703541, 11832575,
            9268835, 7901340, 15263976, 3622735
    };

    private static final SecureRandom RANDOM = new SecureRandom();

    private final int id;
    private String name;
    private int rgb;
    private UUID owner;
    private int security;

    /** Salt and hash of the password: the password itself is never stored. */
    private String salt = "";
    private String passwordHash = "";

    private final Map<UUID, Member> members = new LinkedHashMap<>();

    public NetworkInfo(int id, String name, int rgb, UUID owner, String ownerName) {
        this.id = id;
        this.name = name;
        // Only the low 24 bits are kept, e.g. 0xFF123456 becomes 0x123456.
        this.rgb = rgb & 0xFFFFFF;
        this.owner = owner;
        this.security = PRIVATE;
        // The owner always starts as a member, and a loaded member list can overwrite this entry.
        this.members.put(owner, new Member(owner, ownerName, NetworkRole.OWNER));
    }

    // ---- Identity -----------------------------------------------------------------------------

    public int id() { return id; }
    public String name() { return name; }
    /** The display colour of the network. */
    public int rgb() { return rgb; }
    public int security() { return security; }
    public UUID owner() { return owner; }

    public String ownerName() {
        Member owner = members.get(this.owner);
        return owner == null ? "?" : owner.name();
    }

    public Map<UUID, Member> members() { return members; }

    public void setName(String name) {
        String clean = name.strip();
        // Blank names are ignored, and longer names are cut to 32 chars.
        if (!clean.isEmpty()) this.name = clean.substring(0, Math.min(32, clean.length()));
    }

    public void setRgb(int rgb) { this.rgb = rgb & 0xFFFFFF; }

    public void setSecurity(int security, @Nullable String password) {
        this.security = Math.clamp(security, PRIVATE, PUBLIC);
        // Choosing PASSWORD with no password keeps any previous salt and hash. A new password gets
        // a fresh 8-byte salt, written as 16 hex characters.
        if (this.security == PASSWORD && password != null && !password.isEmpty()) {
            byte[] data = new byte[8];
            RANDOM.nextBytes(data);
            this.salt = HexFormat.of().formatHex(data);
            this.passwordHash = hash(salt, password);
        }
        // Every other level drops the password.
        if (this.security != PASSWORD) {
            this.salt = "";
            this.passwordHash = "";
        }
    }

    public boolean hasPassword() { return !passwordHash.isEmpty(); }

    public boolean checkPassword(String password) {
        // With no hash stored, every password is rejected.
        return hasPassword() && hash(salt, password).equals(passwordHash);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(digest.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    // ---- Rights -------------------------------------------------------------------------------

    /**
     * Operators always count as owner; otherwise the player's member role, or USER on a public network.
     */
    public NetworkRole role(Player player) {
        // Permission level 2 outranks any member role.
        if (player.hasPermissions(2)) return NetworkRole.OWNER;
        Member member = members.get(player.getUUID());
        // A member's own role applies before the public fallback.
        if (member != null) return member.role();
        return security == PUBLIC ? NetworkRole.USER : NetworkRole.NONE;
    }

    /** Whether the player may use the network at all. */
    public boolean canUse(Player player) {
        return role(player) != NetworkRole.NONE;
    }

    /** Anything that changes the network itself: its members, its blocks, its name. */
    public boolean canEdit(Player player) {
        return role(player).atLeast(NetworkRole.ADMIN);
    }

    /** Whether the network is shown to the player: any non-private network, or one the player may use. */
    public boolean isVisibleTo(Player player) {
        return security != PRIVATE || canUse(player);
    }

    // ---- Members ------------------------------------------------------------------------------

    /**
     * Adds, edits or removes a member. Giving the owner role moves ownership: there is always exactly one.
     * {@code NONE} removes the member.
     */
    public void setMember(UUID player, String playerName, NetworkRole role) {
        if (role == NetworkRole.NONE) {
            // The owner can never be removed this way; ownership has to move first.
            if (!player.equals(owner)) members.remove(player);
            return;
        }
        if (role == NetworkRole.OWNER) {
            // The old owner is demoted to ADMIN. If the new owner is the same player, the put
            // below restores OWNER.
            Member previous = members.get(owner);
            if (previous != null) members.put(owner, new Member(owner, previous.name(), NetworkRole.ADMIN));
            owner = player;
        }
        members.put(player, new Member(player, playerName, role));
    }

    // ---- Persistence --------------------------------------------------------------------------

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Id", id);
        tag.putString("Name", name);
        tag.putInt("Rgb", rgb);
        tag.putUUID("Owner", owner);
        tag.putInt("Security", security);
        tag.putString("Salt", salt);
        tag.putString("Password", passwordHash);
        ListTag list = new ListTag();
        for (Member member : members.values()) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Id", member.id());
            entry.putString("Name", member.name());
            // Roles are stored as ordinals and read back through NetworkRole.byId, so the enum
            // order is part of the saved format.
            entry.putInt("Role", member.role().ordinal());
            list.add(entry);
        }
        tag.put("Members", list);
        return tag;
    }

    public static NetworkInfo load(CompoundTag tag) {
        UUID owner = tag.getUUID("Owner");
        // A network saved without "Rgb" kept a 0..7 colour index: translate it to its value in the palette.
        int rgb = tag.contains("Rgb") ? tag.getInt("Rgb") : PALETTE[Math.floorMod(tag.getInt("Color"), 8)];
        NetworkInfo info = new NetworkInfo(tag.getInt("Id"), tag.getString("Name"), rgb, owner,
                tag.contains("OwnerName") ? tag.getString("OwnerName") : "?");
        int security = tag.getInt("Security");
        // Without "Rgb" the old meaning applies: 1 was public and every other value was private.
        info.security = tag.contains("Rgb") ? Math.clamp(security, PRIVATE, PUBLIC) : (security == 1 ? PUBLIC : PRIVATE);
        info.salt = tag.getString("Salt");
        info.passwordHash = tag.getString("Password");
        ListTag list = tag.getList("Members", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            UUID id = entry.getUUID("Id");
            // If an id appears twice, the last entry wins.
            info.members.put(id, new Member(id, entry.getString("Name"),
                    NetworkRole.byId(entry.getInt("Role"))));
        }
        return info;
    }
}
