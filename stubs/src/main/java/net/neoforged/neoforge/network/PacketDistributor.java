// Stand-in for NeoForge's PacketDistributor: sends payloads between the stand-in client and the running server in
// the same JVM, through the registered stream codecs (see NetworkRegistry).
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    /** Runs the server handler for the server player who has the client player's UUID; nothing without one. */
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (minecraft == null || minecraft.player == null || server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.getUUID().equals(minecraft.player.getUUID())) {
                NetworkRegistry.deliver(true, payload, player.level().registryAccess(), player);
            }
        }
    }

    /** Runs the client handler when the stand-in client plays as this player; nothing otherwise. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.player != null && minecraft.player.getUUID().equals(player.getUUID())) {
            NetworkRegistry.deliver(false, payload, player.level().registryAccess(), minecraft.player);
        }
    }
}
