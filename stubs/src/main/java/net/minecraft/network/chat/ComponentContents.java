// Stand-in for Minecraft's ComponentContents: what a component says before its style and siblings (a literal text
// or a translation key with its arguments).
package net.minecraft.network.chat;

public interface ComponentContents {
}
