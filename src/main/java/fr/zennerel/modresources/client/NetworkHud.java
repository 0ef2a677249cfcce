package fr.zennerel.modresources.client;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.item.EntropyWrenchItem;
import fr.zennerel.modresources.network.DeviceSettings;
import fr.zennerel.modresources.network.NetworkDevice;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * While an Entropy Wrench is held, aiming at a network machine shows its live
 * readout below the crosshair: name, network, online state and transfer. The
 * network's rgb decides the accent; a grey accent means "not connected".
 */
public final class NetworkHud {
	private NetworkHud() {
	}

	/**
	 * Registers the HUD above the crosshair.
	 *
	 * @param event the register event
	 */
	public static void register(RegisterGuiLayersEvent event) {
		event.registerAbove(VanillaGuiLayers.CROSSHAIR, ModResources.id("network_device_info"), NetworkHud::render);
	}

	/**
	 * Draws the hovered machine's readout. Does nothing unless the GUI is shown, a
	 * wrench of ours is in a hand and the crosshair is on a machine that answers
	 * {@link NetworkDevice#settings()}.
	 *
	 * @param g the GUI graphics
	 * @param delta the frame delta
	 */
	private static void render(GuiGraphics g, DeltaTracker delta) {
		Minecraft minecraft = Minecraft.getInstance();
		// && binds tighter than ||, so this returns when the player or level is missing, when the
		// GUI is hidden, or when neither hand holds the wrench. Either hand is enough.
		if (minecraft.player == null || minecraft.level == null || minecraft.options.hideGui
				|| !(minecraft.player.getMainHandItem().getItem() instanceof EntropyWrenchItem)
						&& !(minecraft.player.getOffhandItem().getItem() instanceof EntropyWrenchItem)) return;
		// A missed ray can still be a BlockHitResult, with type MISS, so the type is checked
		// before the block entity is looked up.
		if (!(minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK
				|| !(minecraft.level.getBlockEntity(hit.getBlockPos()) instanceof NetworkDevice device)) return;
		DeviceSettings s = device.settings();
		Font font = minecraft.font;
		Component title = s.customName.isEmpty() ? device.defaultName() : Component.literal(s.customName);
		// A negative client rgb marks an unbound device. The state text then stays empty and the
		// accent falls back to grey.
		boolean bound = s.clientRgb >= 0;
		Component bus = bound
				? Component.literal(s.clientNetwork)
				: Component.translatable("gui.modresources.net.not_connected");
		Component state = bound
				? Component.translatable(s.clientOnline ? "gui.modresources.net.status.online"
						: "gui.modresources.net.status.offline")
				: Component.empty();
		Component flow = Component.literal(Holo.format(s.clientTransfer) + " FE/t");
		int accent = bound ? s.clientRgb : 0x707080;
		// The panel is as wide as its widest row plus 6 px padding on each side. The middle row
		// counts the bus name, an 8 px gap and the right-aligned state.
		int widest = font.width(title);
		widest = Math.max(widest, font.width(bus) + 8 + font.width(state));
		widest = Math.max(widest, font.width(flow));
		int w = widest + 12;
		int h = 36;
		int x = g.guiWidth() / 2 - w / 2;
		// The panel starts 14 px below the screen centre, so it sits under the crosshair.
		int y = g.guiHeight() / 2 + 14;
		g.fill(x, y, x + w, y + h, 0xC00A0B14);
		g.fillGradient(x, y, x + w, y + 12, Holo.alpha(accent, 64), Holo.alpha(accent, 0));
		Holo.outline(g, x, y, x + w, y + h, Holo.alpha(accent, 208));

		g.drawString(font, title, x + 6, y + 3, Holo.TEXT, false);
		// The rgb carries no alpha, so full opacity is OR-ed in after lightening.
		g.drawString(font, bus, x + 6, y + 14, bound ? 0xFF000000 | Holo.lighten(accent, 0.4F) : Holo.MUTED, false);
		g.drawString(font, state, x + w - 6 - font.width(state), y + 14,
				s.clientOnline ? Holo.GOOD : Holo.BAD, false);
		g.drawString(font, flow, x + 6, y + 25, Holo.MUTED, false);
	}
}
