// Stand-in for Minecraft's LocalPlayer: the client's player, with the server player's profile (same UUID); closing
// its menu closes the server's too, then the screen.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    @Override
    public void closeContainer() {
        ServerPlayer server = minecraft.serverPlayer();
        if (server.containerMenu.containerId == containerMenu.containerId) server.closeContainer();
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        minecraft.setScreen(null);
        containerMenu = inventoryMenu;
    }
}
