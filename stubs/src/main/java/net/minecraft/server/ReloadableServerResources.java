// Stand-in for Minecraft's ReloadableServerResources: what the server reads from the data/ folders on the
// classpath (directories and jars) and of the world's data packs (<world>/datapacks/<pack>/data): the datapack registries declared through DataPackRegistryEvent.NewRegistry
// (each file decoded with its codec; a bad file is refused and its message logged), recipes decoded by the codec
// of the serializer their "type" names, and loot tables.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

public record ReloadableServerResources(RegistryAccess.Frozen registryAccess, RecipeManager recipeManager,
        Map<ResourceLocation, LootTable> lootTables, List<String> errors) {

    public static ReloadableServerResources load(Path worldDir) {
        Map<String, String> files = readDataFiles(worldDir.resolve("datapacks"));
        List<String> errors = new ArrayList<>();
        List<Registry<?>> registries = new ArrayList<>();
        // Datapack registries are rebuilt on every load here, reloads included; Minecraft reads
        // them only when the world loads, so /reload leaves them as they were.
        for (DataPackRegistryEvent.Entry<?> entry : DataPackRegistryEvent.REGISTRIES) {
            registries.add(loadRegistry(entry, files, errors));
        }
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        Map<ResourceLocation, LootTable> lootTables = new HashMap<>();
        forEachFile(files, "recipe", errors, (id, json) -> {
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(
                    ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString()));
            if (serializer == null) {
                log(errors, "Unknown recipe type in " + id);
                return;
            }
            // A neoforge:conditions field is never checked in this stub, so a conditional recipe
            // loads whatever its conditions say; NeoForge skips it when they fail.
            DataResult<? extends Recipe<?>> result = serializer.codec().codec().parse(JsonOps.INSTANCE, json);
            result.resultOrPartial(message -> log(errors, "Couldn't parse recipe " + id + ": " + message))
                    .ifPresent(recipe -> recipes.add(new RecipeHolder<>(id, recipe)));
        });
        forEachFile(files, "loot_table", errors, (id, json) -> lootTables.put(id, LootTable.fromJson(json.getAsJsonObject())));
        RecipeManager recipeManager = new RecipeManager();
        recipeManager.replaceRecipes(recipes);
        return new ReloadableServerResources(RegistryAccess.of(registries), recipeManager, lootTables, errors);
    }

    private static <T> Registry<T> loadRegistry(DataPackRegistryEvent.Entry<T> entry, Map<String, String> files,
            List<String> errors) {
        ResourceKey<Registry<T>> key = entry.key();
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        String folder = key.location().getNamespace().equals("minecraft") ? key.location().getPath()
                : key.location().getNamespace() + "/" + key.location().getPath();
        // A bad registry entry is only logged and skipped here; in Minecraft any failing datapack
        // registry entry stops the world from loading.
        forEachFile(files, folder, errors, (id, json) -> entry.codec().parse(JsonOps.INSTANCE, json)
                .resultOrPartial(message -> log(errors, "Couldn't parse " + key.location() + " " + id + ": " + message))
                .ifPresent(value -> registry.register(ResourceKey.create(key, id), value)));
        return registry;
    }

    private static void log(List<String> errors, String message) {
        errors.add(message);
        System.err.println(message);
    }

    private interface FileAction {
        void accept(ResourceLocation id, JsonElement json);
    }

    // Files under data/<ns>/<folder>/, with the id <ns>:<path inside the folder, without .json>; a file that
    // cannot be read is refused and logged.
    private static void forEachFile(Map<String, String> files, String folder, List<String> errors, FileAction action) {
        files.forEach((path, text) -> {
            int slash = path.indexOf('/');
            String inside = path.substring(slash + 1);
            if (!inside.startsWith(folder + "/")) return;
            String name = inside.substring(folder.length() + 1, inside.length() - ".json".length());
            try {
                action.accept(ResourceLocation.fromNamespaceAndPath(path.substring(0, slash), name), JsonParser.parseString(text));
            } catch (RuntimeException e) {
                log(errors, "Couldn't load data/" + path + ": " + e.getMessage());
            }
        });
    }

    // Every data/**.json on the classpath, then in the world's packs, by its path under data/.
    private static Map<String, String> readDataFiles(Path packs) {
        Map<String, String> files = new TreeMap<>();
        try {
            for (URL url : Collections.list(ReloadableServerResources.class.getClassLoader().getResources("data"))) {
                if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (entry.getName().startsWith("data/") && entry.getName().endsWith(".json")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                files.put(entry.getName().substring(5), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                            }
                        }
                    }
                } else {
                    readDirectory(Path.of(url.toURI()), files);
                }
            }
            if (Files.isDirectory(packs)) {
                try (Stream<Path> list = Files.list(packs)) {
                    // Packs overwrite earlier files with the same path in the order Files.list
                    // gives, which is unspecified; Minecraft applies the world's packs in their
                    // selected order.
                    for (Path pack : list.toList()) readDirectory(pack.resolve("data"), files);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return files;
    }

    private static void readDirectory(Path root, Map<String, String> files) throws IOException {
        if (!Files.isDirectory(root)) return;
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path file : walk.filter(p -> p.toString().endsWith(".json")).toList()) {
                files.put(root.relativize(file).toString().replace('\\', '/'), Files.readString(file));
            }
        }
    }
}
