package fr.zennerel.modresources.menu;

import fr.zennerel.modresources.item.EntropyTabletItem;
import fr.zennerel.modresources.network.DeviceKind;
import fr.zennerel.modresources.network.EntropyNetworks;
import fr.zennerel.modresources.network.NetworkDevice;
import fr.zennerel.modresources.network.NetworkSync;
import fr.zennerel.modresources.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Network readout. Two ways in, one screen:
 * - opened on a block, the menu carries that device and is valid only while it stands and the
 *   player stays near it;
 * - opened from the Entropy Tablet, it carries no device and stays valid.
 * Which network is watched lives here, on the menu, and is sent down on open.
 */
public final class NetworkMenu extends AbstractContainerMenu {

    private final @Nullable NetworkDevice device;
    private final @Nullable BlockPos devicePos;
    private final int deviceKind;

    /** The network shown. */
    public int watched;

    /** Client side: everything travels in the extra data. */
    public NetworkMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        super(ModMenus.NETWORK.get(), id);
        this.device = null;
        // The read order must mirror the writers in open and openTablet: flag, then position and
        // kind for a block, then the watched network.
        boolean block = buf.readBoolean();
        this.devicePos = block ? buf.readBlockPos() : null;
        // -1 marks "no device kind", as in the server constructor.
        this.deviceKind = block ? buf.readVarInt() : -1;
        this.watched = buf.readVarInt();
    }

    private NetworkMenu(int id, @Nullable NetworkDevice device, int watched) {
        super(ModMenus.NETWORK.get(), id);
        this.device = device;
        this.devicePos = device == null ? null : device.pos();
        this.deviceKind = device == null ? -1 : device.kind().ordinal();
        this.watched = watched;
    }

    /** Opened on a block device. */
    public static void open(ServerPlayer player, NetworkDevice device) {
        // Read once, so server and client start from the same network.
        int watched = device.settings().networkId;
        Component title = Component.literal(device.displayName());
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, p) -> new NetworkMenu(id, device, watched), title),
                buf -> {
                    buf.writeBoolean(true);
                    buf.writeBlockPos(device.pos());
                    buf.writeVarInt(device.kind().ordinal());
                    buf.writeVarInt(watched);
                });
        // Runs after openMenu so player.containerMenu is already the new menu. If another menu is
        // open instead, afterOpen sends nothing.
        afterOpen(player);
    }

    /** Opened from the tablet, watching the network held in the stack. */
    public static void openTablet(ServerPlayer player, ItemStack tablet) {
        int watched = EntropyTabletItem.network(tablet);
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, p) -> new NetworkMenu(id, null, watched),
                tablet.getHoverName()),
                buf -> {
                    buf.writeBoolean(false);
                    buf.writeVarInt(watched);
                });
        afterOpen(player);
    }

    /** Pushes the network state once, right after the menu has been opened. */
    private static void afterOpen(ServerPlayer player) {
        if (player.containerMenu instanceof NetworkMenu menu) {
            NetworkSync.send(player, menu, EntropyNetworks.get(player.server), true);
        }
    }

    public @Nullable NetworkDevice device() {
        // Null once the device's block entity is removed.
        return device == null || device.entity().isRemoved() ? null : device;
    }

    public boolean fromTablet() {
        // Holds on both sides: a tablet menu carries no position on the server or the client.
        return devicePos == null;
    }

    public @Nullable BlockPos devicePos() {
        return devicePos;
    }

    public @Nullable DeviceKind deviceKind() {
        return deviceKind < 0 ? null : DeviceKind.byId(deviceKind);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        if (device == null) {
            // A tablet menu is always valid. On the client a block menu has a position but no
            // device, so it stays open there and the server decides when to close.
            return devicePos == null || player.level().isClientSide();
        }
        // The block entity at the position must still be this same instance, so a replaced block
        // closes the menu. 64.0 is 8 blocks squared.
        return !device.entity().isRemoved()
                && player.level().getBlockEntity(device.pos()) == device.entity()
                && player.distanceToSqr(device.pos().getCenter()) <= 64.0;
    }
}
