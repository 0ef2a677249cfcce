// Stand-in for Minecraft's Player: inventory and hands, creative abilities, permission level, recorded messages,
// the open menu (containerMenu, back to inventoryMenu when closed) and item drops into the level.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private int permissionLevel;
    // Host records of what the player was told: chat lines and action-bar lines.
    public final List<Component> chatMessages = new ArrayList<>();
    public final List<Component> actionBarMessages = new ArrayList<>();

    protected Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        inventoryMenu = new InventoryMenu(inventory);
        containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /**
     * Read from abilities.instabuild in this stub; in Minecraft it follows the player's game mode.
     */
    public boolean isCreative() {
        return abilities.instabuild;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    // Only a server player opens menus; elsewhere nothing opens.
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return openMenu(provider);
    }

    public void closeContainer() {
        // Runs removed for any player; in Minecraft the base Player only switches back to
        // inventoryMenu and the server player's close calls removed.
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // Host tick (server and client): every held stack gets its inventoryTick.
    public void tick() {
        inventory.tick();
    }

    // Spawns the stack as an item entity at the player's feet.
    public @Nullable ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // Placed at the feet with no motion; Minecraft's drop starts it below eye height, thrown,
        // with a pickup delay.
        ItemEntity entity = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }
}
