// Stand-in for Minecraft's Minecraft: the host's one client, playing one server player in the same JVM. It keeps a
// LocalPlayer and a ClientLevel that follow the server after each server tick (blocks and block entities, the
// inventory, the open menu's slots and data as 16-bit values), opens the registered screen when the server opens a
// menu, and draws a frame (HUD layers, then the screen) into a recording GuiGraphics. It stops with its server.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.gui.GuiLayerManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    // Filled by RegisterColorHandlersEvent, which the loader posts before any client starts.
    public static final ItemColors ITEM_COLORS = new ItemColors();
    public static final BlockColors BLOCK_COLORS = new BlockColors();
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;
    // Packed light (sky 15, block 0) given to block entity renderers.
    public static final int DAYLIGHT = 15 << 20;
    private static @Nullable Minecraft instance;

    public final Font font = new Font();
    public final Options options = new Options();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public @Nullable Screen screen;
    public @Nullable HitResult hitResult;
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final MinecraftServer server;
    private final ServerPlayer serverPlayer;
    private ServerLevel mirrored;
    private final Consumer<ServerTickEvent.Post> ticker = event -> tick();
    private final Consumer<ServerStoppedEvent> stopper = this::serverStopped;

    private Minecraft(MinecraftServer server, ServerPlayer serverPlayer) {
        this.server = server;
        this.serverPlayer = serverPlayer;
        mirrored = serverPlayer.serverLevel();
        level = new ClientLevel(mirrored);
        player = new LocalPlayer(this, level, serverPlayer.getGameProfile());
        gameMode = new MultiPlayerGameMode(this);
    }

    // Null while no client runs.
    public static Minecraft getInstance() {
        return instance;
    }

    // Host: starts the client for that server player (replacing any running one).
    public static Minecraft start(MinecraftServer server, ServerPlayer serverPlayer) {
        stop();
        instance = new Minecraft(server, serverPlayer);
        instance.followPlayer();
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, instance.ticker);
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, instance.stopper);
        return instance;
    }

    // Host: stops the running client.
    public static void stop() {
        if (instance == null) return;
        NeoForge.EVENT_BUS.unregister(instance.ticker);
        NeoForge.EVENT_BUS.unregister(instance.stopper);
        instance = null;
    }

    private void serverStopped(ServerStoppedEvent event) {
        if (event.getServer() == server) stop();
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public void setScreen(@Nullable Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    // Called by the server player's openMenu: the client menu from the menu type and the extra data, then the
    // registered screen; without a registered screen nothing opens (as in the game).
    public void openServerMenu(int containerId, MenuType<?> type, Component title, byte[] extraData) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(extraData), level.registryAccess());
        AbstractContainerMenu menu = type.create(containerId, player.getInventory(), buf);
        Screen opened = MenuScreens.create(menu, player.getInventory(), title);
        if (opened == null) return;
        player.containerMenu = menu;
        setScreen(opened);
        copyMenu(serverPlayer.containerMenu, menu);
    }

    private void tick() {
        if (serverPlayer.serverLevel() != mirrored) {
            mirrored = serverPlayer.serverLevel();
            level = new ClientLevel(mirrored);
                player.setLevel(level);
        } else {
            level.mirrorUpdates(mirrored);
        }
        followPlayer();
        AbstractContainerMenu mine = player.containerMenu;
        if (mine == player.inventoryMenu) return;
        AbstractContainerMenu theirs = serverPlayer.containerMenu;
        if (theirs == serverPlayer.inventoryMenu || theirs.containerId != mine.containerId) {
            player.clientSideCloseContainer();
        } else {
            copyMenu(theirs, mine);
        }
    }

    private void followPlayer() {
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        Inventory from = serverPlayer.getInventory();
        Inventory to = player.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) {
            if (!ItemStack.matches(to.getItem(i), from.getItem(i))) to.setItem(i, from.getItem(i).copy());
        }
        to.selected = from.selected;
    }

    // Data slots travel as shorts, so values above 32767 arrive sign-extended, as in the game's packet.
    private static void copyMenu(AbstractContainerMenu theirs, AbstractContainerMenu mine) {
        for (int i = 0; i < Math.min(theirs.slots.size(), mine.slots.size()); i++) {
            ItemStack stack = theirs.getSlot(i).getItem();
            if (!ItemStack.matches(mine.getSlot(i).getItem(), stack)) mine.getSlot(i).set(stack.copy());
        }
        int[] values = theirs.dataValues();
        for (int i = 0; i < values.length; i++) mine.setData(i, (short) values[i]);
        mine.setCarried(theirs.getCarried().copy());
    }

    // Host: one frame, the HUD layers then the open screen, with the mouse at (mouseX, mouseY).
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        GuiLayerManager.render(graphics, DeltaTracker.ZERO);
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0F);
        return graphics;
    }

    // Host: draws one block entity with its registered renderer; false when it has none.
    public <T extends BlockEntity> boolean renderBlockEntity(T blockEntity, float partialTick) {
        BlockEntityRenderer<T> renderer = BlockEntityRenderers.create(blockEntity);
        if (renderer == null) return false;
        renderer.render(blockEntity, partialTick, new PoseStack(), new MultiBufferSource() { }, DAYLIGHT,
                OverlayTexture.NO_OVERLAY);
        return true;
    }
}
