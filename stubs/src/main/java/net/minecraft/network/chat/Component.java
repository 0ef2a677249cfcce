// Stand-in for Minecraft's Component: a text made of literal or translatable contents, a style and siblings.
package net.minecraft.network.chat;

public interface Component {
    // The plain text: translation keys resolved from assets/*/lang/en_us.json, siblings appended.
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
