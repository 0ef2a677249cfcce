// Stand-in for Minecraft's MinecraftServer, played by plain code: new MinecraftServer(worldDir), start() (SERVER
// configs from <world>/serverconfig, the classpath data/ loaded, TagsUpdatedEvent, the overworld and the nether
// loaded from the world folder), addPlayer(name), tickServer(), saveAll(), stop() (ServerStoppedEvent).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private ReloadableServerResources resources;
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /**
     * No server starting or started events are posted during start here, unlike NeoForge, which
     * posts ServerAboutToStartEvent, ServerStartingEvent and ServerStartedEvent.
     */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        reloadResources();
        // Only the overworld and the nether exist in this stub; Minecraft also has the end.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, DimensionType.OVERWORLD,
                levelFolder(Level.OVERWORLD), worldDir.resolve("data")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, DimensionType.NETHER,
                levelFolder(Level.NETHER), levelFolder(Level.NETHER).resolve("data")));
        levels.values().forEach(ServerLevel::load);
    }

    private Path levelFolder(ResourceKey<Level> key) {
        // The nether is stored under dimensions/minecraft/the_nether here, whereas Minecraft keeps
        // it in the world's DIM-1 folder.
        return worldDir.resolve("dimensions").resolve(key.location().getNamespace()).resolve(key.location().getPath());
    }

    // Reads the data again (e.g. after a definition was added under <world>/datapacks) and posts TagsUpdatedEvent.
    public void reloadResources() {
        resources = ReloadableServerResources.load(worldDir);
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
    }

    // Host: a player named name (offline UUID) joins in the overworld.
    public ServerPlayer addPlayer(String name) {
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(this, overworld(), profile);
        profileCache.add(profile);
        playerList.placeNewPlayer(player);
        return player;
    }

    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) player.tick();
        // Only the Post event is posted here; NeoForge also posts ServerTickEvent.Pre before the
        // levels tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void saveAll() {
        levels.values().forEach(ServerLevel::save);
    }

    // Saves, closes the players' menus, unloads every block entity, then posts ServerStoppedEvent.
    public void stop() {
        saveAll();
        List.copyOf(playerList.getPlayers()).forEach(playerList::remove);
        levels.values().forEach(ServerLevel::unloadAll);
        // ServerStoppingEvent, which NeoForge posts before saving and shutting down, is never
        // posted in this stub.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
        ServerLifecycleHooks.setCurrentServer(null);
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public @Nullable GameProfileCache getProfileCache() {
        return profileCache;
    }

    public RegistryAccess.Frozen registryAccess() {
        return resources.registryAccess();
    }

    public RecipeManager getRecipeManager() {
        return resources.recipeManager();
    }

    // Host: the messages of the data files refused by the last (re)load.
    public List<String> getLoadErrors() {
        return resources.errors();
    }

    public int getTickCount() {
        return tickCount;
    }

    // What the block's loot table drops when it is broken (nothing without a table).
    public List<ItemStack> getLootDrops(BlockState state, @Nullable BlockEntity blockEntity) {
        LootTable table = state.getBlock().getLootTable() == null ? null
                : resources.lootTables().get(state.getBlock().getLootTable());
        return table == null ? List.of() : table.getDrops(blockEntity);
    }
}
