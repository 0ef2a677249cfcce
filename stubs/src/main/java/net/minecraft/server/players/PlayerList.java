// Stand-in for Minecraft's PlayerList: the players on the server, by UUID and by name.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public @Nullable ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getGameProfile().getName().equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    // The player leaves: its open menu closes.
    public void remove(ServerPlayer player) {
        player.closeContainer();
        players.remove(player);
    }
}
