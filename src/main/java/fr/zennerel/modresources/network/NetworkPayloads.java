/*
 * Defines the two custom payloads of the network menus and handles the server side. Sync carries a
 * kind string and a compound tag to the client, which passes both to ClientNetworks.receive;
 * Action carries a command name and a compound tag to the server. The server handler requires a
 * ServerPlayer with a valid open menu, then dispatches on the action name to helpers that check
 * the player's network role before changing devices, networks or members. Every recognised action
 * except open_device ends with a full NetworkSync.send to the player, and unknown names return
 * with no reply.
 */
package fr.zennerel.modresources.network;

import com.mojang.authlib.GameProfile;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.item.EntropyTabletItem;
import fr.zennerel.modresources.menu.EntropyMenu;
import fr.zennerel.modresources.menu.NetworkMenu;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Actions des menus de réseau (S→C données, C→S commandes). */
public final class NetworkPayloads {
	private NetworkPayloads() {}

	public static void register(RegisterPayloadHandlersEvent event) {
		PayloadRegistrar registrar = event.registrar("2");
		registrar.playToClient(Sync.TYPE, Sync.STREAM_CODEC,
				(payload, context) -> ClientNetworks.receive(payload.kind(), payload.data()));
		registrar.playToServer(Action.TYPE, Action.STREAM_CODEC, NetworkPayloads::handle);
	}

	private static void handle(Action payload, IPayloadContext context) {
		// Payloads whose context player is not a ServerPlayer are dropped, so every branch below
		// can rely on player.server.
		if (!(context.player() instanceof ServerPlayer player)) {
			return;
		}
		CompoundTag data = payload.data();
		EntropyNetworks networks = EntropyNetworks.get(player.server);

		// Ouvre le menu réseau de l'appareil propriétaire du menu courant
		if (payload.action().equals("open_device")) {
			// open_device is handled before the NetworkMenu guard because it comes from an
			// EntropyMenu. It opens the network menu only when that menu's owner is a
			// NetworkDevice, and it returns without a sync.
			if (player.containerMenu instanceof EntropyMenu menu && menu.stillValid(player)
					&& menu.owner() instanceof NetworkDevice device) {
				NetworkMenu.open(player, device);
			}
			return;
		}
		// Every other action needs an open, still-valid NetworkMenu; otherwise the payload is
		// ignored silently.
		if (!(player.containerMenu instanceof NetworkMenu menu) || !menu.stillValid(player)) {
			return;
		}

		switch (payload.action()) {
			case "watch" -> {
				NetworkInfo info = networks.info(data.getInt("Network"));
				// The id is watched only if the network exists and is visible to the player;
				// otherwise watched becomes -1.
				menu.watched = info != null && info.isVisibleTo(player) ? info.id() : -1;
			}
			case "device" -> editDevices(player, menu, networks, data);
			case "connect" -> connect(player, menu, networks, data);
			case "disconnect" -> disconnect(player, menu, networks, data);
			case "create" -> create(player, menu, networks, data);
			case "edit" -> editNetwork(player, networks, data);
			case "delete" -> {
				NetworkInfo info = networks.info(data.getInt("Network"));
				// Only the OWNER role may delete; watched is reset so the sync that follows no
				// longer points at the removed id.
				if (info != null && info.role(player) == NetworkRole.OWNER) {
					networks.delete(info.id());
					menu.watched = -1;
					NetworkSync.message(player, "deleted", false);
				}
			}
			case "member_add" -> addMember(player, networks, data);
			case "member_role" -> setRole(player, networks, data);
			case "wireless" -> {
				int id = data.getInt("Network");
				NetworkInfo info = networks.info(id);
				// An id of zero or less skips the lookup and is stored as -1, which clears the
				// link; a positive id needs a network the player may use. Example: Network 0 gives
				// setWireless(uuid, -1, flags), while Network 7 is applied only if info(7) allows
				// use.
				if (id <= 0 || info != null && info.canUse(player)) {
					networks.setWireless(player.getUUID(), id <= 0 ? -1 : id, data.getInt("Flags"));
				}
			}
			case "tablet" -> {
				// Lie la tablette tenue à un réseau
				int id = data.getInt("Network");
				NetworkInfo info = networks.info(id);
				if (info != null && info.canUse(player)) {
					// The main hand is checked before the off hand, and only the first tablet
					// found is bound.
					for (InteractionHand hand : InteractionHand.values()) {
						ItemStack held = player.getItemInHand(hand);
						if (held.getItem() instanceof EntropyTabletItem) {
							EntropyTabletItem.setNetwork(held, id);
							break;
						}
					}
				}
			}
			// Unknown action names return here, so no sync is sent.
			default -> {
				return;
			}
		}
		// The sync also runs when a helper refused the action, so the client view is refreshed
		// either way.
		NetworkSync.send(player, menu, networks, true);
	}

	/** Les appareils visés : une liste de clés (groupe) ou l'appareil du menu. */
	private static List<NetworkDevice> targets(ServerPlayer player, NetworkMenu menu, CompoundTag data,
			List<String> unloadedKeys) {
		List<NetworkDevice> result = new ArrayList<>();
		// Without a Targets list, the menu's own device is the only target (none if the menu has
		// no device).
		if (!data.contains("Targets")) {
			NetworkDevice device = menu.device();
			if (device != null) {
				result.add(device);
			}
			return result;
		}
		ListTag keys = data.getList("Targets", Tag.TAG_STRING);
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.getString(i);
			NetworkDevice found = null;
			// Each key is searched linearly among the devices of the watched network; keys with no
			// match go to unloadedKeys for the caller.
			for (NetworkDevice device : EntropyNetworks.devices(menu.watched)) {
				if (EntropyNetworks.key(device).equals(key)) {
					found = device;
					break;
				}
			}
			if (found != null) {
				result.add(found);
			} else {
				unloadedKeys.add(key);
			}
		}
		return result;
	}

	private static boolean mayEdit(ServerPlayer player, NetworkMenu menu, EntropyNetworks networks,
			NetworkDevice device) {
		// The menu's own device is editable when it has no network (info is null) or when the
		// player may use its network. Any other device needs edit rights on its network, and such
		// a device with no network is refused.
		NetworkInfo info = networks.info(device.settings().networkId);
		if (device == menu.device()) {
			return info == null || info.canUse(player); // son propre appareil : libre si hors réseau
		}
		return info != null && info.canEdit(player);
	}

	private static void editDevices(ServerPlayer player, NetworkMenu menu, EntropyNetworks networks,
			CompoundTag data) {
		List<String> unloaded = new ArrayList<>();
		// Each target is checked separately, so a mixed selection applies the change to permitted
		// devices and sends one "denied" per refused one.
		for (NetworkDevice device : targets(player, menu, data, unloaded)) {
			if (!mayEdit(player, menu, networks, device)) {
				NetworkSync.message(player, "denied", true);
				continue; // on applique les autres permis (sélection partagée)
			}
			DeviceSettings settings = device.settings();
			// A field changes only if its key is present, so a partial tag leaves the other
			// settings untouched.
			if (data.contains("Name")) {
				String name = data.getString("Name").strip();
				// The name is stripped, then cut to 32 characters; a 40-character name keeps its
				// first 32.
				settings.customName = name.substring(0, Math.min(32, name.length()));
			}
			if (data.contains("Priority")) {
				// For example, 250000 becomes 100000 and -300000 becomes -100000.
				settings.priority = Math.clamp(data.getInt("Priority"), -100000, 100000);
			}
			if (data.contains("Limit")) {
				// Any value below -1 is raised to -1; for example, -5 becomes -1.
				settings.limit = Math.max(-1, data.getInt("Limit"));
			}
			if (data.contains("Surge")) {
				settings.surge = data.getBoolean("Surge");
			}
			if (data.contains("Bypass")) {
				settings.bypassLimit = data.getBoolean("Bypass");
			}
			if (data.contains("Chunk")) {
				settings.chunkLoading = data.getBoolean("Chunk");
			}
			// The device is notified once, after all fields are applied.
			device.onSettingsChanged();
		}
	}

	private static void connect(ServerPlayer player, NetworkMenu menu, EntropyNetworks networks,
			CompoundTag data) {
		NetworkDevice device = menu.device();
		NetworkInfo info = networks.info(data.getInt("Network"));
		// Only the menu's own device can connect. mayEdit judges it by its current network, not by
		// the one being joined.
		if (device == null || info == null || !mayEdit(player, menu, networks, device)) {
			return;
		}
		// A player without use rights joins as USER if the network uses a password and it matches,
		// and then the connection goes on. Otherwise the player gets wrong_password or denied and
		// nothing changes.
		if (!info.canUse(player)) {
			if (info.security() == NetworkInfo.PASSWORD && info.checkPassword(data.getString("Password"))) {
				info.setMember(player.getUUID(), player.getGameProfile().getName(), NetworkRole.USER);
				networks.setDirty();
			} else {
				NetworkSync.message(player, info.security() == NetworkInfo.PASSWORD ? "wrong_password" : "denied", true);
				return;
			}
		}
		// A controller cannot join a network whose runtime already has a different live
		// controller; reconnecting the same controller is allowed.
		if (device instanceof ControllerEntity) {
			NetworkRuntime runtime = EntropyNetworks.runtime(info.id());
			ControllerEntity existing = runtime == null ? null : runtime.controller();
			if (existing != null && existing != device) {
				NetworkSync.message(player, "has_controller", true);
				return;
			}
		}
		device.settings().networkId = info.id();
		EntropyNetworks.join(device);
		device.onSettingsChanged();
		// The joined network becomes the watched one, so the following sync shows it.
		menu.watched = info.id();
		NetworkSync.message(player, "connected", false);
	}

	private static void disconnect(ServerPlayer player, NetworkMenu menu, EntropyNetworks networks,
			CompoundTag data) {
		List<String> unloaded = new ArrayList<>();
		for (NetworkDevice device : targets(player, menu, data, unloaded)) {
			if (!mayEdit(player, menu, networks, device)) {
				// Refused devices are skipped with no message, unlike in editDevices.
				continue;
			}
			EntropyNetworks.leave(device);
			device.settings().networkId = -1;
			device.onSettingsChanged();
		}
		// Les appareils déchargés : on retire la fiche du réseau
		NetworkInfo watched = networks.info(menu.watched);
		// Keys with no matching device are kicked only if the player can edit the watched network
		// and the key is in that network's records.
		if (!unloaded.isEmpty() && watched != null && watched.canEdit(player)) {
			for (String key : unloaded) {
				if (networks.records(watched.id()).containsKey(key)) {
					networks.kick(key);
				}
			}
		}
	}

	private static void create(ServerPlayer player, NetworkMenu menu, EntropyNetworks networks,
			CompoundTag data) {
		NetworkInfo info = networks.create(player, data.getString("Name"), data.getInt("Rgb"),
				data.getInt("Security"), data.getString("Password"));
		// The new network becomes the watched one.
		menu.watched = info.id();
		// L'appareil du menu rejoint celui qu'on crée, s'il n'en a pas déjà un
		NetworkDevice device = menu.device();
		// A networkId of zero or less means no network; a device already in one keeps it.
		if (device != null && device.settings().networkId <= 0) {
			device.settings().networkId = info.id();
			EntropyNetworks.join(device);
			device.onSettingsChanged();
		}
		NetworkSync.message(player, "created", false);
	}

	private static void editNetwork(ServerPlayer player, EntropyNetworks networks, CompoundTag data) {
		NetworkInfo info = networks.info(data.getInt("Network"));
		if (info == null || !info.canEdit(player)) {
			NetworkSync.message(player, "denied", true);
			return;
		}
		if (data.contains("Name")) {
			info.setName(data.getString("Name"));
		}
		if (data.contains("Rgb")) {
			info.setRgb(data.getInt("Rgb"));
		}
		if (data.contains("Security")) {
			int security = data.getInt("Security");
			String password = data.getString("Password");
			// Switching to PASSWORD with an empty field is refused only when no password is stored
			// yet; otherwise an empty field is passed as null. The name and colour edits are still
			// saved and "saved" is still sent after password_needed.
			if (security == NetworkInfo.PASSWORD && password.isEmpty() && !info.hasPassword()) {
				NetworkSync.message(player, "password_needed", true);
			} else {
				info.setSecurity(security, password.isEmpty() ? null : password);
			}
		}
		networks.setDirty();
		EntropyNetworks.refreshNetwork(info.id());
		NetworkSync.message(player, "saved", false);
	}

	private static void addMember(ServerPlayer player, EntropyNetworks networks, CompoundTag data) {
		NetworkInfo info = networks.info(data.getInt("Network"));
		if (info == null || !info.canEdit(player)) {
			NetworkSync.message(player, "denied", true);
			return;
		}
		String name = data.getString("Name").strip();
		GameProfile found = null;
		// The name is looked up among online players first, then in the server's profile cache
		// when one exists.
		ServerPlayer online = player.server.getPlayerList().getPlayerByName(name);
		if (online != null) {
			found = online.getGameProfile();
		} else if (player.server.getProfileCache() != null) {
			Optional<GameProfile> cached = player.server.getProfileCache().get(name);
			found = cached.orElse(null);
		}
		if (found == null) {
			NetworkSync.message(player, "player_not_found", true);
			return;
		}
		// An existing member keeps their role; member_added is sent in both cases.
		if (!info.members().containsKey(found.getId())) {
			info.setMember(found.getId(), found.getName(), NetworkRole.USER);
			networks.setDirty();
		}
		NetworkSync.message(player, "member_added", false);
	}

	private static void setRole(ServerPlayer player, EntropyNetworks networks, CompoundTag data) {
		NetworkInfo info = networks.info(data.getInt("Network"));
		// A missing network or Id returns with no message.
		if (info == null || !data.hasUUID("Id")) {
			return;
		}
		UUID target = data.getUUID("Id");
		NetworkInfo.Member member = info.members().get(target);
		// byId clamps the index, so a negative id maps to OWNER and an id that is too large maps
		// to NONE.
		NetworkRole wanted = NetworkRole.byId(data.getInt("Role"));
		NetworkRole actor = info.role(player);
		// Le proprio est intouchable ; promouvoir admin demande d'être proprio
		if (member == null || target.equals(info.owner())) {
			NetworkSync.message(player, "denied", true);
			return;
		}
		// Granting OWNER or ADMIN, or changing an existing admin, needs the owner; any other
		// change needs ADMIN or better. For example, an admin may set a user to NONE but may not
		// demote another admin.
		boolean needsOwner = wanted == NetworkRole.OWNER || wanted == NetworkRole.ADMIN
				|| member.role() == NetworkRole.ADMIN;
		boolean allowed = needsOwner ? actor == NetworkRole.OWNER : actor.atLeast(NetworkRole.ADMIN);
		// On peut toujours quitter le réseau soi-même
		if (target.equals(player.getUUID()) && wanted == NetworkRole.NONE) {
			allowed = true;
		}
		if (!allowed) {
			NetworkSync.message(player, "denied", true);
			return;
		}
		// The stored member name is kept; only the role changes.
		info.setMember(target, member.name(), wanted);
		networks.setDirty();
	}

	public record Action(String action, CompoundTag data) implements CustomPacketPayload {
		public static final Type<Action> TYPE = new Type<>(ModResources.id("network_action"));
		/**
		 * The action name is limited to 32 characters by the codec, followed by one compound tag.
		 */
		public static final StreamCodec<ByteBuf, Action> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.stringUtf8(32), Action::action, ByteBufCodecs.COMPOUND_TAG, Action::data, Action::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	/** Données de réseau envoyées au client, repérées par leur {@code kind}. */
	public record Sync(String kind, CompoundTag data) implements CustomPacketPayload {
		public static final Type<Sync> TYPE = new Type<>(ModResources.id("network_sync"));
		/**
		 * Same wire layout as Action: a kind string of at most 32 characters, then the compound
		 * tag.
		 */
		public static final StreamCodec<ByteBuf, Sync> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.stringUtf8(32), Sync::kind, ByteBufCodecs.COMPOUND_TAG, Sync::data, Sync::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}
}
