// Stand-in for Minecraft's LootTable, in the plain forms block loot tables take: pools of constant rolls over
// "minecraft:item" entries, with the function "minecraft:copy_components" (source "block_entity": the listed
// components of the broken block entity's collectComponents()). Conditions are not checked (survives_explosion
// always holds when a block is broken).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public final class LootTable {
    private final JsonObject json;

    private LootTable(JsonObject json) {
        this.json = json;
    }

    public static LootTable fromJson(JsonObject json) {
        return new LootTable(json);
    }

    public List<ItemStack> getDrops(@Nullable BlockEntity blockEntity) {
        List<ItemStack> drops = new ArrayList<>();
        if (!json.has("pools")) return drops;
        for (JsonElement poolElement : json.getAsJsonArray("pools")) {
            JsonObject pool = poolElement.getAsJsonObject();
            int rolls = pool.has("rolls") ? pool.get("rolls").getAsInt() : 1;
            for (int roll = 0; roll < rolls; roll++) {
                // Every item entry is added on each roll here; the game picks one entry per roll,
                // by weight, from those whose conditions pass.
                for (JsonElement entryElement : pool.getAsJsonArray("entries")) {
                    JsonObject entry = entryElement.getAsJsonObject();
                    if (!entry.get("type").getAsString().equals("minecraft:item")) continue;
                    ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())));
                    if (entry.has("functions")) {
                        for (JsonElement function : entry.getAsJsonArray("functions")) apply(function.getAsJsonObject(), stack, blockEntity);
                    }
                    if (!stack.isEmpty()) drops.add(stack);
                }
            }
        }
        return drops;
    }

    @SuppressWarnings("unchecked")
    private static void apply(JsonObject function, ItemStack stack, @Nullable BlockEntity blockEntity) {
        switch (function.get("function").getAsString()) {
            case "minecraft:copy_components" -> {
                if (blockEntity == null || !function.get("source").getAsString().equals("block_entity")) return;
                DataComponentMap components = blockEntity.collectComponents();
                for (JsonElement id : function.getAsJsonArray("include")) {
                    DataComponentType<Object> type = (DataComponentType<Object>) BuiltInRegistries.DATA_COMPONENT_TYPE
                            .get(ResourceLocation.parse(id.getAsString()));
                    Object value = type == null ? null : components.get(type);
                    if (value != null) stack.set(type, value);
                }
            }
            // Other functions, such as set_count, are skipped here; the game applies them.
            default -> {
            }
        }
    }
}
