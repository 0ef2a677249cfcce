// Stand-in for Minecraft's Style: the colour (RGB, null when unset) and flags applied to a text component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough,
        boolean obfuscated) {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case RESET -> EMPTY;
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            default -> new Style(format.getColor(), bold, italic, underlined, strikethrough, obfuscated);
        };
    }
}
