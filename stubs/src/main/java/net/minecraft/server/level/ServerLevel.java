// Stand-in for Minecraft's ServerLevel: a server dimension that ticks (time, block entity tickers from
// Block.getTicker, LevelTickEvent), unloads and reloads chunks (onChunkUnloaded, block entities saved and rebuilt),
// keeps its SavedData, and saves its blocks and block entities to the world folder and loads them back.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Path folder;
    private final DimensionDataStorage dataStorage;
    private final Set<Long> unloadedChunks = new HashSet<>();
    // Block entity tags of unloaded chunks, as the chunk save would hold them.
    private final Map<Long, List<CompoundTag>> unloadedEntities = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType, Path folder,
            Path dataFolder) {
        super(dimension, dimensionType, false);
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(dataFolder, server.registryAccess());
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    // ---- tick ----

    public void tick() {
        // Day time always advances here, whereas Minecraft holds it when the doDaylightCycle game
        // rule is off; NeoForge's LevelTickEvent.Pre is never posted in this stub.
        gameTime++;
        dayTime++;
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (!blockEntity.isRemoved() && blockEntities.get(blockEntity.getBlockPos()) == blockEntity) {
                tickBlockEntity(blockEntity);
            }
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = getBlockState(blockEntity.getBlockPos());
        if (!(state.getBlock() instanceof EntityBlock block)) return;
        // The ticker is fetched anew each tick here; Minecraft fetches it when the block entity is
        // added or its block state changes and keeps it.
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
    }

    // ---- chunks ----

    @Override
    public boolean isLoaded(BlockPos pos) {
        return !unloadedChunks.contains(new ChunkPos(pos).toLong());
    }

    // Host: unloads a chunk unless a ticket forces it; its block entities get onChunkUnloaded then setRemoved and
    // are kept as saved tags. Returns false when the chunk stays loaded.
    public boolean unloadChunk(ChunkPos chunk) {
        // Only a forced ticket keeps the chunk loaded in this stub; in Minecraft nearby players
        // keep chunks loaded too.
        if (unloadedChunks.contains(chunk.toLong()) || TicketController.isForcedByAny(this, chunk.x, chunk.z)) {
            return false;
        }
        List<CompoundTag> saved = new ArrayList<>();
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            BlockPos pos = blockEntity.getBlockPos();
            if (!new ChunkPos(pos).equals(chunk)) continue;
            saved.add(blockEntity.saveWithFullMetadata(registryAccess()));
            blockEntity.onChunkUnloaded();
            blockEntities.remove(pos);
            blockEntity.setRemoved();
            invalidateCapabilities(pos);
        }
        unloadedChunks.add(chunk.toLong());
        unloadedEntities.put(chunk.toLong(), saved);
        return true;
    }

    // Host: loads an unloaded chunk again, rebuilding its block entities from their saved tags (onLoad runs).
    public void loadChunk(ChunkPos chunk) {
        if (!unloadedChunks.remove(chunk.toLong())) return;
        for (CompoundTag tag : unloadedEntities.remove(chunk.toLong())) loadBlockEntity(tag);
    }

    // At server stop: every block entity is unloaded as its chunk would be.
    public void unloadAll() {
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            blockEntity.onChunkUnloaded();
            blockEntity.setRemoved();
        }
        blockEntities.clear();
    }

    private void loadBlockEntity(CompoundTag tag) {
        BlockPos pos = new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
        BlockState state = getBlockState(pos);
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id")));
        // An unknown id or a block that doesn't fit is skipped silently here, where Minecraft logs
        // a message for each.
        if (type == null || !type.isValid(state)) return;
        BlockEntity blockEntity = type.create(pos, state);
        blockEntity.loadWithComponents(tag, registryAccess());
        setBlockEntity(blockEntity);
    }

    // ---- save and load: <folder>/blocks.dat holds blocks, block entities, time and weather ----

    public void save() {
        CompoundTag root = new CompoundTag();
        // Time and weather are saved per dimension in this stub; Minecraft saves them once for the
        // whole world in level.dat.
        root.putLong("GameTime", gameTime);
        root.putLong("DayTime", dayTime);
        root.putBoolean("Raining", isRaining());
        root.putBoolean("Thundering", isThundering());
        ListTag blockList = new ListTag();
        blocks.forEach((pos, state) -> blockList.add(writeState(pos, state)));
        root.put("Blocks", blockList);
        ListTag entityList = new ListTag();
        blockEntities.values().forEach(blockEntity -> entityList.add(blockEntity.saveWithFullMetadata(registryAccess())));
        unloadedEntities.values().forEach(entityList::addAll);
        root.put("BlockEntities", entityList);
        try {
            Files.createDirectories(folder);
            NbtIo.write(root, folder.resolve("blocks.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        dataStorage.save();
    }

    public void load() {
        Path file = folder.resolve("blocks.dat");
        if (!Files.exists(file)) return;
        CompoundTag root;
        try {
            root = NbtIo.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        gameTime = root.getLong("GameTime");
        dayTime = root.getLong("DayTime");
        setRaining(root.getBoolean("Raining"));
        setThundering(root.getBoolean("Thundering"));
        ListTag blockList = root.getList("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockList.size(); i++) readState(blockList.getCompound(i));
        ListTag entityList = root.getList("BlockEntities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entityList.size(); i++) loadBlockEntity(entityList.getCompound(i));
    }

    private static CompoundTag writeState(BlockPos pos, BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Pos", pos.asLong());
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        CompoundTag properties = new CompoundTag();
        state.getValues().forEach((property, value) -> properties.putString(property.getName(), valueName(property, value)));
        tag.put("Properties", properties);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    private void readState(CompoundTag tag) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("Name")));
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompound("Properties");
        for (String name : properties.getAllKeys()) {
            Property<?> property = block.getStateDefinition().getProperty(name);
            if (property != null) state = withValue(state, property, properties.getString(name));
        }
        if (!state.isAir()) blocks.put(BlockPos.of(tag.getLong("Pos")), state);
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String name) {
        return property.getValue(name).map(value -> state.setValue(property, value)).orElse(state);
    }
}
