// Stand-in for Minecraft's BuiltInRegistries: the game's static registries, filled by the vanilla classes and the
// mod's DeferredRegisters; REGISTRY finds each one by its key's id.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    private static final ResourceLocation AIR = ResourceLocation.withDefaultNamespace("air");
    public static final Registry<Item> ITEM = add(new MappedRegistry<>(Registries.ITEM, AIR));
    public static final Registry<Block> BLOCK = add(new MappedRegistry<>(Registries.BLOCK, AIR));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE));
    public static final Registry<MenuType<?>> MENU = add(new MappedRegistry<>(Registries.MENU));
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = add(new MappedRegistry<>(Registries.RECIPE_SERIALIZER));
    public static final Registry<RecipeType<?>> RECIPE_TYPE = add(new MappedRegistry<>(Registries.RECIPE_TYPE));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));
    public static final Registry<SoundEvent> SOUND_EVENT = add(new MappedRegistry<>(Registries.SOUND_EVENT));

    static {
        // Bootstrap: the vanilla entries exist as soon as any registry is used.
        // (A class whose initialisation is already running on this thread is skipped by the JVM.)
        Object[] vanilla = {Items.AIR, DataComponents.CUSTOM_DATA, SoundEvents.UI_BUTTON_CLICK, RecipeType.CRAFTING, Blocks.AIR};
        // The game fills these registries in a separate bootstrap call, not in this initialiser.
        // Blocks.AIR is still null here when this runs inside Blocks' own initialisation, and the
        // containsKey check keeps air from being registered twice.
        if (Blocks.AIR != null && !BLOCK.containsKey(AIR)) Registry.register(BLOCK, AIR, Blocks.AIR);
    }

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> add(MappedRegistry<T> registry) {
        Registry.register(REGISTRY, registry.key().location(), registry);
        return registry;
    }
}
