package fr.zennerel.modresources.network;

import fr.zennerel.modresources.config.EntropyConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * État d'un réseau chargé : ses appareils + les compteurs du tick.
 *
 * <ul>
 *   <li>sans routeur, rien ne circule ;</li>
 *   <li>les plus prioritaires sont servis en premier ;</li>
 *   <li>si le tampon du routeur manque, l'énergie vient des appareils <b>stockage</b> ;</li>
 *   <li>la portée dépend de {@link EntropyConfig#networkCrossDimension()}.</li>
 * </ul>
 */
final class NetworkRuntime {
	final int id;
	/** Appareils du réseau (par identité). */
	final Set<NetworkDevice> devices = Collections.newSetFromMap(new IdentityHashMap<>());
	final NetworkStats stats = new NetworkStats();
	private int inThisTick;
	private int outThisTick;

	NetworkRuntime(int id) {
		this.id = id;
	}

	@Nullable
	ControllerEntity controller() {
		for (NetworkDevice device : devices) {
			if (device instanceof ControllerEntity controller && !controller.isRemoved()) {
				return controller;
			}
		}
		return null;
	}

	/** L'appareil est-il à portée de ce routeur (même monde, sauf réseau inter-dimensions) ? */
	boolean reaches(NetworkDevice device, @Nullable ControllerEntity controller) {
		// A removed device, or having no controller, means out of reach. When cross-dimension is
		// enabled, the level is ignored.
		if (controller == null || device.entity().isRemoved()) {
			return false;
		}
		return EntropyConfig.networkCrossDimension()
				|| device.entity().getLevel() == controller.getLevel();
	}

	/** Le réseau est-il actif pour cet appareil (un routeur l'atteint) ? */
	boolean isOnline(NetworkDevice device) {
		return reaches(device, controller());
	}

	/** Injection instantanée d'une prise dans le tampon du routeur. */
	int acceptFromPlug(NetworkDevice plug, int amount, boolean simulate) {
		ControllerEntity controller = controller();
		if (amount <= 0 || !reaches(plug, controller)) {
			return 0;
		}
		// Capped by free controller space and the plug's remaining quota. For example, amount 500,
		// space 200 and remaining 300 give 200.
		int accepted = Math.min(amount, Math.min(controller.space(), plug.settings().remaining()));
		if (accepted <= 0) {
			return 0;
		}
		if (!simulate) {
			controller.addBuffer(accepted);
			plug.settings().addTransferred(accepted);
			inThisTick += accepted;
		}
		return accepted;
	}

	/** Soutirage instantané d'un point : tampon du routeur, puis stockages s'il manque. */
	int giveToPoint(NetworkDevice point, int amount, boolean simulate) {
		ControllerEntity controller = controller();
		if (amount <= 0 || !reaches(point, controller)) {
			return 0;
		}
		int wanted = Math.min(amount, point.settings().remaining());
		if (wanted <= 0) {
			return 0;
		}
		if (simulate) {
			// Simulation only estimates from buffer plus storages and never moves energy. The cast
			// is bounded by the int wanted.
			return (int) Math.min(wanted, controller.buffer() + storageAvailable(controller));
		}
		// Only the shortfall is refilled. The point may still get less if storages or controller
		// space fall short.
		if (controller.buffer() < wanted) {
			refill(controller, wanted - controller.buffer());
		}
		int given = Math.min(wanted, controller.buffer());
		if (given > 0) {
			controller.addBuffer(-given);
			point.settings().addTransferred(given);
			outThisTick += given;
		}
		return given;
	}

	/** Soutirage direct (même principe : tampon du routeur, puis stockages). */
	int draw(int amount, boolean simulate) {
		ControllerEntity controller = controller();
		if (controller == null || amount <= 0) {
			return 0;
		}
		if (simulate) {
			return (int) Math.min(amount, controller.buffer() + storageAvailable(controller));
		}
		if (controller.buffer() < amount) {
			refill(controller, amount - controller.buffer());
		}
		int given = Math.min(amount, controller.buffer());
		// A direct draw is counted as output but charged to no device's quota.
		controller.addBuffer(-given);
		outThisTick += given;
		return given;
	}

	/** Énergie disponible (0 sans routeur). */
	long available() {
		ControllerEntity controller = controller();
		return controller == null ? 0 : controller.buffer() + storageAvailable(controller);
	}

	private List<NetworkDevice> of(DeviceKind kind, ControllerEntity controller,
			@Nullable Comparator<NetworkDevice> order) {
		List<NetworkDevice> list = new ArrayList<>();
		for (NetworkDevice device : devices) {
			if (device.kind() == kind && reaches(device, controller)) {
				list.add(device);
			}
		}
		if (order != null) {
			list.sort(order);
		}
		return list;
	}

	private static final Comparator<NetworkDevice> HIGH_FIRST =
			Comparator.comparingInt((NetworkDevice d) -> d.settings().effectivePriority()).reversed();
	private static final Comparator<NetworkDevice> LOW_FIRST =
			Comparator.comparingInt((NetworkDevice d) -> d.settings().effectivePriority());

	private long storageAvailable(ControllerEntity controller) {
		long total = 0;
		for (NetworkDevice device : devices) {
			if (device.kind() == DeviceKind.STORAGE && reaches(device, controller)) {
				// Each storage offers the lesser of its content and its remaining quota.
				total += Math.min(device.buffered(), device.settings().remaining());
			}
		}
		return total;
	}

	private void refill(ControllerEntity controller, int amount) {
		// A refill can never overflow the controller buffer.
		int wanted = Math.min(amount, controller.space());
		// Les stockages les moins prioritaires cèdent leurs réserves en premier
		for (NetworkDevice storage : of(DeviceKind.STORAGE, controller, LOW_FIRST)) {
			if (wanted <= 0) {
				break;
			}
			int got = storage.networkExtract(Math.min(wanted, storage.settings().remaining()));
			if (got > 0) {
				storage.settings().addTransferred(got);
				controller.addBuffer(got);
				wanted -= got;
			}
		}
	}

	/** Un tick : prises → routeur → points → stockages, puis statistiques. */
	void tick() {
		ControllerEntity controller = controller();
		boolean full = false;
		boolean starving = false;
		int plugs = 0;
		int points = 0;
		int storages = 0;
		int outOfRange = 0;

		for (NetworkDevice device : devices) {
			if (device.kind() == DeviceKind.CONTROLLER) {
				continue;
			}
			// Out-of-range devices are counted only when a controller exists. Controllers are
			// never counted.
			if (controller != null && !reaches(device, controller)) {
				outOfRange++;
			}
			switch (device.kind()) {
				case PLUG -> plugs++;
				case POINT -> points++;
				case STORAGE -> storages++;
				default -> {
				}
			}
		}

		if (controller != null) {
			// Used only to skip refill when no storage is in reach.
			List<NetworkDevice> storageList = of(DeviceKind.STORAGE, controller, null);
			// 1) les prises remplissent le tampon du routeur
			for (NetworkDevice plug : of(DeviceKind.PLUG, controller, null)) {
				int room = Math.min(controller.space(), plug.settings().remaining());
				if (room <= 0) {
					// Flagged full only when the controller has no space, not when a plug's quota
					// is spent.
					full |= controller.space() <= 0;
					continue;
				}
				int pulled = plug.pull(room);
				if (pulled > 0) {
					controller.addBuffer(pulled);
					plug.settings().addTransferred(pulled);
					inThisTick += pulled;
				}
			}
			// 2) les points se servent, les plus prioritaires d'abord
			for (NetworkDevice point : of(DeviceKind.POINT, controller, HIGH_FIRST)) {
				int wanted = point.settings().remaining();
				if (wanted <= 0) {
					continue;
				}
				// Starving is set when a point with demand left gets nothing at all.
				if (controller.buffer() < wanted && !storageList.isEmpty()) {
					refill(controller, wanted - controller.buffer());
				}
				int offer = Math.min(controller.buffer(), wanted);
				if (offer <= 0) {
					starving = true;
					continue;
				}
				int sent = point.push(offer);
				if (sent > 0) {
					controller.addBuffer(-sent);
					point.settings().addTransferred(sent);
					outThisTick += sent;
				}
			}
			// 3) surplus vers les stockages (priorité d'abord)
			for (NetworkDevice storage : of(DeviceKind.STORAGE, controller, HIGH_FIRST)) {
				if (controller.buffer() <= 0) {
					break;
				}
				// Moves into storage are not counted as output.
				int moved = storage.networkInsert(Math.min(controller.buffer(), storage.settings().remaining()));
				if (moved > 0) {
					controller.addBuffer(-moved);
					storage.settings().addTransferred(moved);
				}
			}
			if (controller.space() <= 0 && plugs > 0) {
				full = true;
			}
		}

		// Jauges : le tampon du routeur + les réserves des stockages à portée
		long energy = 0;
		long capacity = 0;
		if (controller != null) {
			energy += controller.buffer();
			capacity += controller.capacity();
			for (NetworkDevice device : devices) {
				if (device.kind() == DeviceKind.STORAGE && reaches(device, controller)) {
					energy += device.buffered();
					capacity += device.bufferCapacity();
				}
			}
		}

		stats.energy = energy;
		stats.capacity = capacity;
		stats.plugs = plugs;
		stats.points = points;
		stats.storages = storages;
		stats.controller = controller != null;
		stats.outOfRange = outOfRange;
		// Called every tick, even without a controller, so the history keeps advancing.
		stats.endTick(inThisTick, outThisTick, full, starving);
		inThisTick = 0;
		outThisTick = 0;

		for (NetworkDevice device : List.copyOf(devices)) {
			// transferChanged() is evaluated only when endTick() returns true.
			if (device.settings().endTick() && device.settings().transferChanged()) {
				device.syncClient();
			}
		}
	}
}
