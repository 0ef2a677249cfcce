package fr.zennerel.modresources.network;

import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.registry.ModComponents;
import fr.zennerel.modresources.registry.ModItems;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

/** A booted world with the stand-in client, driving the network screen's payloads as the screen sends them. */
final class NetKit implements AutoCloseable {
    final TestWorld world;
    Minecraft mc;

    NetKit() {
        this(new TestWorld());
    }

    NetKit(TestWorld world) {
        this.world = world;
        this.mc = Minecraft.start(world.server, world.player);
    }

    /** From now on the client plays as that player. */
    void playAs(ServerPlayer player) {
        mc = Minecraft.start(world.server, player);
    }

    EntropyNetworks data() {
        return EntropyNetworks.get(world.server);
    }

    @SuppressWarnings("unchecked")
    <T extends BlockEntity> T place(ItemStack stack, BlockPos pos) {
        use(world.player, world.player.level(), pos, stack);
        return (T) world.player.level().getBlockEntity(pos);
    }

    <T extends BlockEntity> T place(ItemLike item, BlockPos pos) {
        return place(new ItemStack(item), pos);
    }

    /** A controller item that holds energy, as a broken controller drops it. */
    static ItemStack controller(int energy) {
        ItemStack stack = new ItemStack(ModItems.CONTROLLER);
        stack.set(ModComponents.ENERGY.get(), energy);
        return stack;
    }

    static List<String> keys(NetworkDevice... devices) {
        return Arrays.stream(devices).map(EntropyNetworks::key).toList();
    }

    /** The player uses the block at pos with an empty hand, as a click opens its screen. */
    void open(ServerPlayer player, BlockPos pos) {
        use(player, player.level(), pos, ItemStack.EMPTY);
    }

    void open(BlockPos pos) {
        open(world.player, pos);
    }

    /** Opens the device at pos and connects it to the network. */
    void connect(BlockPos pos, int network) {
        open(pos);
        send("connect", "Network", network);
    }

    private static void use(ServerPlayer player, Level level, BlockPos pos, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
    }

    /** Sends an action the way NetworkScreen does, with its data given as key, value pairs. */
    static void send(String action, Object... keyValues) {
        PacketDistributor.sendToServer(new NetworkPayloads.Action(action, tag(keyValues)));
    }

    static CompoundTag tag(Object... keyValues) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            switch (keyValues[i + 1]) {
                case Integer value -> tag.putInt(key, value);
                case Boolean value -> tag.putBoolean(key, value);
                case UUID value -> tag.putUUID(key, value);
                case List<?> values -> {
                    ListTag list = new ListTag();
                    values.forEach(value -> list.add(StringTag.valueOf((String) value)));
                    tag.put(key, list);
                }
                default -> tag.putString(key, keyValues[i + 1].toString());
            }
        }
        return tag;
    }

    @Override
    public void close() {
        world.close();
    }
}
