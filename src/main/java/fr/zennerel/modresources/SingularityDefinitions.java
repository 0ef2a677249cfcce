/*
 * Loads singularity definitions from a JSON file in the config directory on each server data
 * reload, and writes a template file first if none exists. prepare reads and parses the file, then
 * apply turns each enabled row into a Definition, publishes the list through one static field, and
 * appends a CompressionRecipe per definition to the recipe manager's current recipes. find and
 * enables read that shared list to choose a compression plan for an input stack, or to check
 * whether a stack equals a configured output. If parsing throws, the field is never assigned, so
 * the previous list stays in place.
 */
package fr.zennerel.modresources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

public final class SingularityDefinitions extends SimplePreparableReloadListener<JsonObject> {
    /**
     * A count or duration of 0 is stored as 0 and only swapped for the configured defaults when
     * plan() runs.
     */
    public record Definition(String id, Ingredient ingredient, ItemStack output, int count, int duration) {
        Compression.Plan plan() {
            int cost = count == 0 ? ModResources.COMPRESSION_COST.get() : count;
            // With count 0, a cost default of 256 and a rate of 16, ticks = ceil(256 * 20 / 16) =
            // 320; the max keeps the result at one tick or more.
            int ticks = duration == 0
                    ? Math.max(1, (int) Math.ceil(cost * 20.0 / ModResources.COMPRESSION_RATE.get()))
                    : duration;
            // The output is copied so the caller cannot alter the stack held by the definition.
            return new Compression.Plan(cost, ticks, output.copy());
        }
    }

    /**
     * Replaced as a whole immutable list on each reload, so readers see either the old list or the
     * new one, never a half-built one.
     */
    private static volatile List<Definition> definitions = List.of();
    // Template written when the definitions file does not exist yet
    private static final String DEFAULT_FILE = "{\n  \"_help\": [\n    \"Duplicate the example below and set enabled to true to add a singularity.\",\n    \"id must be unique. input is an item ID or #namespace:tag. output is the item produced by the generator.\",\n    \"count is the compressor cost. duration is the total time in ticks (320 = 16 seconds). Use 0 for the TOML defaults.\",\n    \"minimum_tier is optional (1-5). If omitted, the TOML diamond/netherite defaults apply.\",\n    \"Save this file and run /reload, or restart the world. Existing batches keep their original recipe.\",\n    \"File definitions override built-in compression recipes; custom datapack/KubeJS recipes with priority >= 100 take precedence.\"\n  ],\n  \"singularities\": [\n    {\n      \"enabled\": false,\n      \"id\": \"example_iron\",\n      \"input\": \"minecraft:iron_ingot\",\n      \"output\": \"minecraft:iron_ingot\",\n      \"minimum_tier\": 1,\n      \"count\": 256,\n      \"duration\": 320\n    }\n  ]\n}\n";
    private final RecipeManager recipes;

    private SingularityDefinitions(RecipeManager recipes) {
        this.recipes = recipes;
    }

    public static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("entropyresources").resolve("singularities.json");
    }

    public static void registerReload(AddReloadListenerEvent event) {
        event.addListener(new SingularityDefinitions(event.getServerResources().getRecipeManager()));
    }

    @Override
    protected JsonObject prepare(ResourceManager manager, ProfilerFiller profiler) {
        try {
            Path file = file();
            Files.createDirectories(file.getParent());
            if (!Files.exists(file)) {
                // CREATE_NEW throws if the file appears between the check and the write, and that
                // error is wrapped below.
                Files.writeString(file, DEFAULT_FILE, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
            }
            // getAsJsonObject throws when the top level is not an object, which the catch turns
            // into a readable error.
            return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException exception) {
            // RuntimeException is also caught so that Gson syntax errors report the file path.
            throw new IllegalStateException("Could not read " + file() + ": " + exception.getMessage(), exception);
        }
    }

    @Override
    protected void apply(JsonObject json, ResourceManager manager, ProfilerFiller profiler) {
        definitions = parse(json);
        // Existing recipes are copied and the configured ones are appended, so recipes from other
        // sources are kept.
        var synced = new ArrayList<RecipeHolder<?>>(recipes.getRecipes());
        for (Definition definition : definitions) {
            // Ids were checked with tryParse in parse, so this cannot fail; an id without a colon
            // gets the minecraft namespace, giving for example configured/minecraft/example_iron.
            var id = ResourceLocation.parse(definition.id());
            synced.add(new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath(
                    ModResources.ID, "configured/" + id.getNamespace() + "/" + id.getPath()),
                    new CompressionRecipe(definition.ingredient(), definition.count(), definition.duration(),
                            50, definition.output().copy())));
        }
        recipes.replaceRecipes(synced);
        LogUtils.getLogger().info("EntropyResources loaded {} file-defined singularities from {}", definitions.size(), file());
    }

    static List<Definition> parse(JsonObject json) {
        var result = new ArrayList<Definition>();
        var ids = new HashSet<String>();
        for (JsonElement element : json.getAsJsonArray("singularities")) {
            var row = element.getAsJsonObject();
            // A row without "enabled" counts as enabled, and only rows with an explicit false are
            // skipped.
            if (row.has("enabled") && !row.get("enabled").getAsBoolean()) continue;
            String id = row.get("id").getAsString();
            // Disabled rows never reach this set, so only enabled rows must have unique ids.
            if (ResourceLocation.tryParse(id) == null || !ids.add(id)) {
                throw new JsonParseException("Invalid or duplicate singularity id: " + id);
            }
            String input = row.get("input").getAsString();
            Ingredient ingredient;
            // A leading # selects an item tag; otherwise the text must name one registered item.
            if (input.startsWith("#")) {
                var tag = ResourceLocation.parse(input.substring(1));
                ingredient = Ingredient.of(TagKey.create(Registries.ITEM, tag));
            } else {
                ingredient = Ingredient.of(item(input));
            }
            var material = item(row.get("output").getAsString());
            int count = row.has("count") ? row.get("count").getAsInt() : 0;
            int duration = row.has("duration") ? row.get("duration").getAsInt() : 0;
            // The duration limit is 64 * 20 * 1024 = 1,310,720 ticks, and count may be at most
            // 65536.
            if (count < 0 || count > 65536 || duration < 0 || duration > 64 * 20 * 1024) {
                throw new JsonParseException("Invalid count/duration for " + id);
            }
            // The generated stack is always the custom singularity item; the "output" item is only
            // recorded by its registry key in the custom data.
            var stack = new ItemStack(ModResources.CUSTOM_SINGULARITY.get());
            var data = new CompoundTag();
            data.putString("resource", BuiltInRegistries.ITEM.getKey(material).toString());
            data.putString("singularity", id);
            if (row.has("minimum_tier")) {
                int minimum = row.get("minimum_tier").getAsInt();
                if (minimum < 1 || minimum > 5) {
                    throw new JsonParseException("minimum_tier must be 1-5 for " + id);
                }
                data.putInt("minimum_tier", minimum);
            }
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
            result.add(new Definition(id, ingredient, stack, count, duration));
        }
        // Returns an immutable copy, which find and enables can share without locking.
        return List.copyOf(result);
    }

    private static Item item(String text) {
        var id = ResourceLocation.parse(text);
        // Rejects ids that are not in the item registry, and also rejects air.
        if (!BuiltInRegistries.ITEM.containsKey(id) || BuiltInRegistries.ITEM.get(id) == Items.AIR) {
            throw new JsonParseException("Unknown resource item: " + text);
        }
        return BuiltInRegistries.ITEM.get(id);
    }

    /**
     * Definitions are checked in file order, so the first ingredient that matches wins; the result
     * is null when none match.
     */
    public static Compression.Plan find(ItemStack input) {
        for (Definition definition : definitions) {
            if (definition.ingredient().test(input)) return definition.plan();
        }
        return null;
    }

    public static boolean enables(ItemStack stack) {
        // Both the item and its components must match, so the resource, id and minimum_tier data
        // all have to be equal.
        return definitions.stream().anyMatch(definition -> ItemStack.isSameItemSameComponents(definition.output(), stack));
    }

    static List<Definition> snapshot() {
        return definitions;
    }

    /**
     * Copies the list so the caller cannot change it afterwards.
     */
    static void setForTest(List<Definition> value) {
        definitions = List.copyOf(value);
    }
}
