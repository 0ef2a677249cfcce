/*
 * Brings the mod up outside a game launcher and runs it end to end. load() builds a single mod
 * event bus, lets the mod's main and client classes subscribe to it, then posts each registration
 * event in a fixed order. The bus stays in a static field, so later calls return it without
 * posting anything again. boot() calls load() before it creates and starts a server on a world
 * folder. main() then adds a player, attaches a client, ticks the server, prints what the mod
 * registered, and loads the JEI and REI plugins to print what each one produced.
 */
package fr.zennerel.modresources.example;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.client.EntropyClient;
import fr.zennerel.modresources.compat.jei.EntropyJeiPlugin;
import fr.zennerel.modresources.compat.rei.EntropyReiPlugin;
import fr.zennerel.modresources.singularity.Singularities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.shedaniel.rei.host.ReiHost;
import mezz.jei.host.JeiHost;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Plays the loader's part on the stand-in host: constructs the mod (and its client class) with the
 * mod bus and container, posts the setup events in NeoForge's order, runs a server with one player
 * and its client, then loads the JEI and REI plugins as those viewers do.
 */
public final class ExampleLoader {
    /**
     * Registries that get a RegisterEvent, one event per key, posted in this list's order: blocks,
     * then items, data components, block entity types, menus, recipe serializers and creative
     * tabs.
     */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRIES = List.of(Registries.BLOCK,
            Registries.ITEM, Registries.DATA_COMPONENT_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.MENU,
            Registries.RECIPE_SERIALIZER, Registries.CREATIVE_MODE_TAB);

    /**
     * Null until the first load(). Once set, it also works as the flag that stops the mod from
     * being constructed and registered a second time.
     */
    private static IEventBus modBus;

    private ExampleLoader() {
    }

    /** Constructs the mod and posts the setup events, once: the registries are static. */
    public static synchronized IEventBus load() {
        if (modBus == null) {
            // A brand-new bus has no listeners, so only what the two constructors below subscribe
            // can receive the posts that follow. An event posted before them would reach nobody.
            modBus = BusBuilder.builder().build();
            new ModResources(modBus, new ModContainer(ModResources.ID));
            new EntropyClient(modBus);
            REGISTRIES.forEach(key -> modBus.post(new RegisterEvent(key)));
            // After the registries are filled come capabilities, datapack registries, payload
            // handlers and chunk ticket controllers, and then the client-side screen, colour,
            // renderer and GUI-layer events.
            modBus.post(new RegisterCapabilitiesEvent());
            modBus.post(new DataPackRegistryEvent.NewRegistry());
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new RegisterTicketControllersEvent());
            modBus.post(new RegisterMenuScreensEvent());
            modBus.post(new RegisterColorHandlersEvent.Item());
            modBus.post(new RegisterColorHandlersEvent.Block());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterGuiLayersEvent());
        }
        return modBus;
    }

    /** Loads the mod if needed and starts a server on the given world folder (config, data, levels). */
    public static MinecraftServer boot(Path world) {
        // After the first call load() does nothing, so every server booted in the same process
        // shares one set of registrations. It runs before the server is built, so those
        // registrations exist when the server starts.
        load();
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = boot(Files.createTempDirectory("modresources-world"));
        ServerPlayer player = server.addPlayer("Dev");
        Minecraft.start(server, player);
        // Twenty server ticks give the new player and client a short run before the counts and the
        // tick total are printed.
        for (int i = 0; i < 20; i++) {
            server.tickServer();
        }
        System.out.println("Blocks: " + count(BuiltInRegistries.BLOCK) + ", items: " + count(BuiltInRegistries.ITEM)
                + ", block entity types: " + count(BuiltInRegistries.BLOCK_ENTITY_TYPE)
                + ", menu types: " + count(BuiltInRegistries.MENU));
        System.out.println("Singularity definitions: " + Singularities.all(server.registryAccess()).stream()
                .map(definition -> definition.key().location().getPath()).toList());
        System.out.println("Player " + player.getName().getString() + " joined; " + server.getTickCount()
                + " ticks run.");
        // Each viewer host is loaded with the mod's plugin class and exposes what the plugin
        // registered: JEI recipes grouped by recipe type, and REI displays grouped by category.
        JeiHost jei = JeiHost.load(EntropyJeiPlugin.class);
        jei.recipes.forEach((type, recipes) -> System.out.println("JEI " + type.uid() + ": " + recipes.size() + " recipes"));
        ReiHost rei = ReiHost.load(EntropyReiPlugin.class);
        rei.displays.forEach((category, displays) -> System.out.println("REI " + category.identifier() + ": " + displays.size() + " displays"));
        server.stop();
    }

    /**
     * Counts only the ids in the mod's namespace, so vanilla entries in the same registry are left
     * out. A registry that holds none of the mod's ids gives 0.
     */
    private static long count(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(ModResources.ID)).count();
    }
}
