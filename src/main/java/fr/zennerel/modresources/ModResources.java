/*
 * Entry point for the mod. The constructor hands each deferred registry to the mod event bus, so
 * blocks, items, components, block entities, menus, recipe serializers and creative tabs are
 * created when the registry events fire. It then adds mod-bus listeners for capabilities, the
 * singularity datapack registry, network payloads and chunk loading. Next it adds game-bus
 * listeners that clear the singularity cache on tag updates and drive the cable and entropy
 * networks on ticks and server stop. Finally it registers a server config. Registries must be
 * handed to the bus during construction, before their registration events run.
 */
package fr.zennerel.modresources;

import fr.zennerel.modresources.config.EntropyConfig;
import fr.zennerel.modresources.energy.CableNetworks;
import fr.zennerel.modresources.network.ChunkLoading;
import fr.zennerel.modresources.network.EntropyNetworks;
import fr.zennerel.modresources.network.NetworkPayloads;
import fr.zennerel.modresources.registry.ModBlockEntities;
import fr.zennerel.modresources.registry.ModBlocks;
import fr.zennerel.modresources.registry.ModComponents;
import fr.zennerel.modresources.registry.ModItems;
import fr.zennerel.modresources.registry.ModMenus;
import fr.zennerel.modresources.registry.ModRecipes;
import fr.zennerel.modresources.registry.ModTabs;
import fr.zennerel.modresources.singularity.Singularities;
import fr.zennerel.modresources.singularity.SingularityDefinition;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

@Mod(ModResources.ID)
public final class ModResources {
    public static final String ID = "modresources";

    public ModResources(final IEventBus bus, final ModContainer container) {
        ModBlocks.BLOCKS.register(bus);
        ModItems.ITEMS.register(bus);
        ModComponents.COMPONENTS.register(bus);
        ModBlockEntities.BLOCK_ENTITIES.register(bus);
        ModMenus.MENUS.register(bus);
        ModRecipes.SERIALIZERS.register(bus);
        ModTabs.TABS.register(bus);

        bus.addListener(ModResources::registerCapabilities);
        bus.addListener(ModResources::registerDatapackRegistries);
        bus.addListener(NetworkPayloads::register);
        bus.addListener(ChunkLoading::register);
        // TagsUpdatedEvent fires whenever tags load or reload, so the cache is cleared after every
        // reload as well as on first load.
        NeoForge.EVENT_BUS.addListener((TagsUpdatedEvent event) -> Singularities.clearCache());
        NeoForge.EVENT_BUS.addListener(CableNetworks::onLevelTick);
        NeoForge.EVENT_BUS.addListener(CableNetworks::onServerStopped);
        NeoForge.EVENT_BUS.addListener(EntropyNetworks::onServerTick);
        NeoForge.EVENT_BUS.addListener(EntropyNetworks::onServerStopped);

        // A SERVER-type config is loaded per world and synced to connecting clients by NeoForge.
        container.registerConfig(ModConfig.Type.SERVER, EntropyConfig.SPEC);
    }

    /**
     * For example, id("cable") yields the location modresources:cable.
     */
    public static ResourceLocation id(final String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }

    /**
     * The same codec is passed as both the datapack codec and the network codec, so entries are
     * synced to clients in the same form they are read from datapacks.
     */
    private static void registerDatapackRegistries(final DataPackRegistryEvent.NewRegistry event) {
        event.dataPackRegistry(Singularities.REGISTRY, SingularityDefinition.CODEC, SingularityDefinition.CODEC);
    }

    /**
     * Each call binds one capability to one block entity type, and the lambda picks a handler per
     * queried side. Calling get() on the block entity holders is valid here because this event
     * runs after registration. The generator and the compressor expose both item and energy
     * handlers; the cell, solar panel, cable and link expose energy only.
     */
    private static void registerCapabilities(final RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.GENERATOR.get(),
            (blockEntity, side) -> blockEntity.itemHandler(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.GENERATOR.get(),
            (blockEntity, side) -> blockEntity.energyHandler(side));
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.COMPRESSOR.get(),
            (blockEntity, side) -> blockEntity.itemHandler(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.ENERGY_CELL.get(),
            (blockEntity, side) -> blockEntity.energyHandler(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.SOLAR_PANEL.get(),
            (blockEntity, side) -> blockEntity.energyHandler(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.CABLE.get(),
            (blockEntity, side) -> blockEntity.energyHandler(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.LINK.get(),
            (blockEntity, side) -> blockEntity.energyHandler(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.COMPRESSOR.get(),
            (blockEntity, side) -> blockEntity.energyHandler(side));
    }
}
