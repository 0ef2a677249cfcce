// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text fed code point by code point with its style.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            int index = 0;
            for (int codePoint : text.codePoints().toArray()) {
                if (!sink.accept(index, style, codePoint)) return false;
                index += Character.charCount(codePoint);
            }
            return true;
        };
    }
}
