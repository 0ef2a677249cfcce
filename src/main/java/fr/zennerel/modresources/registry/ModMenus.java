/*
 * Registers the mod's five container menu types under the "modresources" namespace through one
 * deferred register, so each MenuType is only built by its supplier once MENUS takes part in
 * registration. Four are plain MenuType instances made from a menu constructor reference with the
 * default feature flags. The network menu instead goes through NeoForge's menu extension factory.
 */
package fr.zennerel.modresources.registry;

import fr.zennerel.modresources.menu.CellMenu;
import fr.zennerel.modresources.menu.CompressorMenu;
import fr.zennerel.modresources.menu.GeneratorMenu;
import fr.zennerel.modresources.menu.NetworkMenu;
import fr.zennerel.modresources.menu.SolarMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    private ModMenus() { }

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "modresources");

    public static final DeferredHolder<MenuType<?>, MenuType<GeneratorMenu>> GENERATOR = MENUS.register("generator",
            () -> new MenuType<>(GeneratorMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredHolder<MenuType<?>, MenuType<CompressorMenu>> COMPRESSOR = MENUS.register("compressor",
            () -> new MenuType<>(CompressorMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredHolder<MenuType<?>, MenuType<CellMenu>> ENERGY_CELL = MENUS.register("energy_cell",
            () -> new MenuType<>(CellMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredHolder<MenuType<?>, MenuType<SolarMenu>> SOLAR_PANEL = MENUS.register("solar_panel",
            () -> new MenuType<>(SolarMenu::new, FeatureFlags.DEFAULT_FLAGS));

    /**
     * IMenuTypeExtension.create needs a constructor that also takes a RegistryFriendlyByteBuf of
     * extra opening data, so NetworkMenu::new must accept that buffer, unlike the other four menu
     * constructors.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<NetworkMenu>> NETWORK = MENUS.register("network",
            () -> IMenuTypeExtension.create(NetworkMenu::new));
}
