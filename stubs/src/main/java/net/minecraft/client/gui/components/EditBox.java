// Stand-in for Minecraft's EditBox: a one-line text field with a cursor; typing, deleting and setValue respect the
// maximum length and the filter; it draws its value (or its hint while empty and unfocused).
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Predicate<String> filter = s -> true;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
        cursorPos = Math.min(cursorPos, value.length());
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
    }

    public void insertText(String text) {
        StringBuilder allowed = new StringBuilder();
        text.chars().filter(c -> c >= ' ' && c != 127 && c != '\u00a7').forEach(c -> allowed.append((char) c));
        String inserted = allowed.substring(0, Math.min(allowed.length(), maxLength - value.length()));
        String next = value.substring(0, cursorPos) + inserted + value.substring(cursorPos);
        if (!filter.test(next)) return;
        value = next;
        cursorPos += inserted.length();
    }

    // Negative counts delete before the cursor (Backspace), positive after it (Delete).
    private void deleteChars(int count) {
        int start = Math.clamp(cursorPos + Math.min(count, 0), 0, value.length());
        int end = Math.clamp(cursorPos + Math.max(count, 0), 0, value.length());
        String next = value.substring(0, start) + value.substring(end);
        if (!filter.test(next)) return;
        value = next;
        cursorPos = start;
    }

    private boolean canConsumeInput() {
        return visible && isFocused();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        insertText(String.valueOf(codePoint));
        return true;
    }

    // GLFW keys: 259 Backspace, 261 Delete, 262 right, 263 left, 268 Home, 269 End.
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Modifiers are ignored, so Ctrl combinations (select all, copy, paste, word delete) and
        // Shift selection do nothing here, unlike Minecraft's EditBox.
        switch (keyCode) {
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case 263 -> cursorPos = Math.max(0, cursorPos - 1);
            case 268 -> cursorPos = 0;
            case 269 -> cursorPos = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    // Places the cursor at the clicked character.
    @Override
    public void onClick(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - getX() - (bordered ? 4 : 0);
        cursorPos = font.plainSubstrByWidth(value, offset).length();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The border is recorded as two fills, where Minecraft draws the text field's sprite.
        if (bordered) {
            graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        }
        int textX = bordered ? getX() + 4 : getX();
        int textY = bordered ? getY() + (height - 8) / 2 : getY();
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.drawString(font, hint, textX, textY, textColor, true);
        } else {
            // Always shows the value from its start, cut to the inner width, with no cursor or
            // selection; Minecraft scrolls the text to keep the cursor in view and draws both.
            graphics.drawString(font, font.plainSubstrByWidth(value, bordered ? width - 8 : width), textX, textY, textColor, true);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, Component.literal(value));
    }
}
