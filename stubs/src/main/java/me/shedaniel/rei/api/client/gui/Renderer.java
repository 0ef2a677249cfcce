// Stand-in for REI's Renderer: something REI can show as an icon (here only entry stacks, not drawn).
package me.shedaniel.rei.api.client.gui;

public interface Renderer {
}
