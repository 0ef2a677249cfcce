// Stand-in for Minecraft's GameProfileCache: profiles of players seen by this server, looked up by name.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class GameProfileCache {
    private final Map<String, GameProfile> byName = new HashMap<>();

    public void add(GameProfile profile) {
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
    }

    public Optional<GameProfile> get(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }
}
