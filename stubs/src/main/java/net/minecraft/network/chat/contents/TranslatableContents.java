// Stand-in for Minecraft's TranslatableContents: a translation key and the arguments put into its text.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }
}
