// Stand-in for Minecraft's MenuScreens: the table of screen factories by menu type (filled by
// RegisterMenuScreensEvent), used to open the screen of a menu.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    // Null when no factory is registered for the menu's type.
    @SuppressWarnings("unchecked")
    public static @Nullable Screen create(AbstractContainerMenu menu, Inventory inventory, Component title) {
        ScreenConstructor<AbstractContainerMenu, ?> factory =
                (ScreenConstructor<AbstractContainerMenu, ?>) SCREENS.get(menu.getType());
        return factory == null ? null : factory.create(menu, inventory, title);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
