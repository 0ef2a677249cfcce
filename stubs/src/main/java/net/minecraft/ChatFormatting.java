// Stand-in for Minecraft's ChatFormatting: the text colours (with their RGB) and the text styles.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA(0x00AAAA), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), GREEN(0x55FF55), AQUA(0x55FFFF),
    RED(0xFF5555), LIGHT_PURPLE(0xFF55FF), YELLOW(0xFFFF55), WHITE(0xFFFFFF),
    OBFUSCATED(null), BOLD(null), STRIKETHROUGH(null), UNDERLINE(null), ITALIC(null), RESET(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    // RGB of a colour, null for the styles.
    public Integer getColor() {
        return color;
    }
}
