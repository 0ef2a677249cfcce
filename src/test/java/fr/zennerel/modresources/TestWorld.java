package fr.zennerel.modresources;

import fr.zennerel.modresources.example.ExampleLoader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A server booted by the example on a fresh world folder, with one player and the game's use order. */
public final class TestWorld implements AutoCloseable {
    public final Path folder;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;

    public TestWorld() {
        this(newFolder());
    }

    public TestWorld(Path folder) {
        this.folder = folder;
        this.server = ExampleLoader.boot(folder);
        this.level = server.overworld();
        this.player = server.addPlayer("Dev");
    }

    private static Path newFolder() {
        try {
            return Files.createTempDirectory("modresources-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The player places the stack at pos (air is replaced where it is clicked). */
    public InteractionResult place(ItemStack stack, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return use(pos);
    }

    /** The player uses what the main hand holds on the given face of the block at pos. */
    public InteractionResult use(BlockPos pos, Direction face, Vec3 hit) {
        return player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(hit, face, pos, false));
    }

    public InteractionResult use(BlockPos pos) {
        return use(pos, Direction.UP, pos.getCenter());
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    @Override
    public void close() {
        server.stop();
    }
}
