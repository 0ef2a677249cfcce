// Stand-in for Minecraft's Font: fixed-width metrics (6 px a character, 9 px a line) and word wrapping; no glyphs.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    // Longest prefix of text no wider than width.
    public String plainSubstrByWidth(String text, int width) {
        int chars = Math.max(0, width / CHAR_WIDTH);
        return chars >= text.codePointCount(0, text.length()) ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    // Breaks at '\n' and between words so each line fits maxWidth; a word wider than a line is cut.
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (width(candidate) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (!line.isEmpty()) lines.add(FormattedCharSequence.forward(line.toString(), Style.EMPTY));
                line.setLength(0);
                while (width(word) > maxWidth && maxWidth >= CHAR_WIDTH) {
                    String head = plainSubstrByWidth(word, maxWidth);
                    lines.add(FormattedCharSequence.forward(head, Style.EMPTY));
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            lines.add(FormattedCharSequence.forward(line.toString(), Style.EMPTY));
        }
        return lines;
    }

    // Host: the characters of a sequence, without style.
    public static String plain(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
