/*
 * Component value stored on singularity stacks: the definition id, the output item and a packed
 * RGB colour. CODEC is the persisted form, where a missing "color" decodes as 0xFFFFFF, and
 * STREAM_CODEC is the network form.
 */
package fr.zennerel.modresources.singularity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public record SingularityData(ResourceLocation id, Item output, int color) {
    public static final Codec<SingularityData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("id").forGetter(SingularityData::id),
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("output").forGetter(SingularityData::output),
            Codec.INT.optionalFieldOf("color", 0xFFFFFF).forGetter(SingularityData::color)
    ).apply(instance, SingularityData::new));

    /**
     * Over the network all three fields are always sent, with the item encoded by its item
     * registry entry and the colour as a plain int, so there is no default here.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SingularityData> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, SingularityData::id,
            ByteBufCodecs.registry(Registries.ITEM), SingularityData::output,
            ByteBufCodecs.INT, SingularityData::color,
            SingularityData::new
    );
}
