// Stand-in for Minecraft's DataComponents: the vanilla component types the mod and the host use.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            b -> b.persistent(CustomData.CODEC).networkSynchronized(CustomData.STREAM_CODEC));
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
            b -> b.persistent(Codec.intRange(1, 99)).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Rarity> RARITY = register("rarity",
            b -> b.persistent(Rarity.CODEC).networkSynchronized(Rarity.STREAM_CODEC));

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
                builder.apply(DataComponentType.builder()).build());
    }
}
