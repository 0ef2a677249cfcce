/*
 * Describes one singularity loaded from data: the ingredient it accepts, what it yields and the
 * limits on making it. CODEC checks each numeric field's range and fills defaults for missing
 * optional fields, for example cost 512, minimum tier 1 and rarity STANDARD. Colours are read from
 * hex strings by COLOR_CODEC. When compression_time is 0, resolvedCompressionTime derives a
 * duration from cost and the configured rate.
 */
package fr.zennerel.modresources.singularity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zennerel.modresources.config.EntropyConfig;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;

public record SingularityDefinition(
        Ingredient input,
        Item output,
        int outputCount,
        int cost,
        int compressionTime,
        int minimumTier,
        double energyMultiplier,
        int color,
        SingularityRarity rarity
) {
    /**
     * Accepts exactly six hex digits with an optional leading "#", so "#FF8800" and "ff8800" both
     * decode to 0xFF8800 while "#FFF" fails the length check. Encoding keeps only the low 24 bits
     * and writes "#" followed by six uppercase digits.
     */
    public static final Codec<Integer> COLOR_CODEC = Codec.STRING.comapFlatMap(value -> {
        String hex = value.startsWith("#") ? value.substring(1) : value;
        try {
            if (hex.length() != 6) return DataResult.error(() -> "Colour must be #RRGGBB: " + value);
            return DataResult.success(Integer.parseInt(hex, 16));
        } catch (NumberFormatException ignored) {
            return DataResult.error(() -> "Invalid colour: " + value);
        }
    }, color -> String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF));

    public static final Codec<SingularityDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Ingredient.CODEC_NONEMPTY.fieldOf("input").forGetter(SingularityDefinition::input),
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("output").forGetter(SingularityDefinition::output),
            Codec.intRange(1, 64).optionalFieldOf("output_count", 1).forGetter(SingularityDefinition::outputCount),
            Codec.intRange(1, 1_000_000).optionalFieldOf("cost", 512).forGetter(SingularityDefinition::cost),
            Codec.intRange(0, 1_728_000).optionalFieldOf("compression_time", 0).forGetter(SingularityDefinition::compressionTime),
            Codec.intRange(1, 5).optionalFieldOf("minimum_tier", 1).forGetter(SingularityDefinition::minimumTier),
            Codec.doubleRange(0.0D, 1_000.0D).optionalFieldOf("energy_multiplier", 1.0D).forGetter(SingularityDefinition::energyMultiplier),
            COLOR_CODEC.optionalFieldOf("color", 0xFFFFFF).forGetter(SingularityDefinition::color),
            SingularityRarity.CODEC.optionalFieldOf("rarity", SingularityRarity.STANDARD).forGetter(SingularityDefinition::rarity)
    ).apply(instance, SingularityDefinition::new));

    /**
     * A positive compression_time is used as given. At the default 0 the time is cost × 20 divided
     * by EntropyConfig.compressionRate(), rounded up and at least 1. For example, cost 512 with a
     * rate of 100 gives 10240 / 100 = 102.4, which rounds up to 103.
     */
    public int resolvedCompressionTime() {
        if (compressionTime > 0) return compressionTime;
        return Math.max(1, (int) Math.ceil(cost * 20.0D / EntropyConfig.compressionRate()));
    }
}
