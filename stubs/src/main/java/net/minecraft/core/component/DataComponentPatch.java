// Stand-in for Minecraft's DataComponentPatch: the changes of a stack against its item's default components
// (a value set, or Optional.empty() for a removed default). Saved as {"ns:id": value, "!ns:id": {}}.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    public static final Codec<DataComponentPatch> CODEC = Codec.of(DataComponentPatch::read, DataComponentPatch::write);
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC =
            StreamCodec.of(DataComponentPatch::encode, DataComponentPatch::decode);

    public boolean isEmpty() {
        return changes.isEmpty();
    }

    private static DataResult<DataComponentPatch> read(DynamicOps<Object> ops, Object input) {
        return ops.getMap(input).flatMap(map -> {
            Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                boolean removed = entry.getKey().startsWith("!");
                ResourceLocation id = ResourceLocation.tryParse(removed ? entry.getKey().substring(1) : entry.getKey());
                DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(id).orElse(null);
                if (type == null || type.isTransient()) return DataResult.error(() -> "No persistent component with id: " + entry.getKey());
                if (removed) {
                    changes.put(type, Optional.empty());
                    continue;
                }
                DataResult<?> value = type.codec().read(ops, entry.getValue());
                if (value.error().orElse(null) instanceof DataResult.Error<?> error) {
                    return DataResult.error(() -> "Component " + id + ": " + error.message());
                }
                changes.put(type, value.result());
            }
            return DataResult.success(new DataComponentPatch(changes));
        });
    }

    @SuppressWarnings("unchecked")
    private static DataResult<Object> write(DynamicOps<Object> ops, DataComponentPatch patch) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.changes.entrySet()) {
            DataComponentType<Object> type = (DataComponentType<Object>) entry.getKey();
            if (type.isTransient()) continue;
            String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
            if (entry.getValue().isEmpty()) {
                out.put("!" + id, ops.createMap(Map.of()));
                continue;
            }
            DataResult<Object> value = type.codec().write(ops, entry.getValue().get());
            if (value.isError()) return value;
            out.put(id, value.result().orElseThrow());
        }
        return DataResult.success(ops.createMap(out));
    }

    // Count of set components, count of removed ones, then each as type id (+ value).
    @SuppressWarnings("unchecked")
    private static void encode(RegistryFriendlyByteBuf buf, DataComponentPatch patch) {
        long set = patch.changes.values().stream().filter(Optional::isPresent).count();
        ByteBufCodecs.VAR_INT.encode(buf, (int) set);
        ByteBufCodecs.VAR_INT.encode(buf, patch.changes.size() - (int) set);
        patch.changes.forEach((type, value) -> value.ifPresent(v -> {
            ByteBufCodecs.VAR_INT.encode(buf, BuiltInRegistries.DATA_COMPONENT_TYPE.getId(type));
            ((StreamCodec<? super RegistryFriendlyByteBuf, Object>) type.streamCodec()).encode(buf, v);
        }));
        patch.changes.forEach((type, value) -> {
            if (value.isEmpty()) ByteBufCodecs.VAR_INT.encode(buf, BuiltInRegistries.DATA_COMPONENT_TYPE.getId(type));
        });
    }

    private static DataComponentPatch decode(RegistryFriendlyByteBuf buf) {
        int set = ByteBufCodecs.VAR_INT.decode(buf);
        int removed = ByteBufCodecs.VAR_INT.decode(buf);
        Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();
        for (int i = 0; i < set; i++) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.byId(ByteBufCodecs.VAR_INT.decode(buf));
            changes.put(type, Optional.of(type.streamCodec().decode(buf)));
        }
        for (int i = 0; i < removed; i++) {
            changes.put(BuiltInRegistries.DATA_COMPONENT_TYPE.byId(ByteBufCodecs.VAR_INT.decode(buf)), Optional.empty());
        }
        return new DataComponentPatch(changes);
    }
}
