// Stand-in for Minecraft's FormattedCharSink: receives each code point of a FormattedCharSequence.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int index, Style style, int codePoint);
}
