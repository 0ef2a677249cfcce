/*
 * Five rarity levels, each with a lowercase serialized name, which CODEC reads and writes, and a
 * chat colour. translationKey appends that name to "rarity.modresources.".
 */
package fr.zennerel.modresources.singularity;

import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.util.StringRepresentable;

public enum SingularityRarity implements StringRepresentable {
    /**
     * Declaration order matters: Singularities.all and the creative tab sort by ordinal, so
     * reordering these constants reorders both.
     */
    COMMON("common", ChatFormatting.GRAY),
    STANDARD("standard", ChatFormatting.WHITE),
    PRECIOUS("precious", ChatFormatting.YELLOW),
    RARE("rare", ChatFormatting.AQUA),
    MYTHIC("mythic", ChatFormatting.LIGHT_PURPLE);

    public static final Codec<SingularityRarity> CODEC = StringRepresentable.fromEnum(SingularityRarity::values);

    private final String name;
    private final ChatFormatting color;

    SingularityRarity(String name, ChatFormatting color) {
        this.name = name;
        this.color = color;
    }

    public ChatFormatting color() { return color; }

    public String translationKey() { return "rarity.modresources." + name; }

    @Override
    public String getSerializedName() { return name; }
}
