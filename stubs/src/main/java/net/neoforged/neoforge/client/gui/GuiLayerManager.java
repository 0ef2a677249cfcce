// Stand-in for NeoForge's GuiLayerManager: the ordered HUD layers (the game's own, which draw nothing here, and
// those registered through RegisterGuiLayersEvent), drawn bottom to top.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;

public final class GuiLayerManager {
    public record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) {
    }

    public static final List<NamedLayer> LAYERS = new ArrayList<>(List.of(
            new NamedLayer(VanillaGuiLayers.CROSSHAIR, (graphics, delta) -> { })));

    // A layer registered again under the same id (the loader run twice in one JVM) replaces the old one.
    public static void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        LAYERS.removeIf(named -> named.name().equals(id));
        int index = -1;
        for (int i = 0; i < LAYERS.size(); i++) {
            if (LAYERS.get(i).name().equals(other)) index = i;
        }
        if (index < 0) throw new IllegalArgumentException("No GUI layer " + other);
        LAYERS.add(index + 1, new NamedLayer(id, layer));
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        for (NamedLayer layer : LAYERS) layer.layer().render(graphics, deltaTracker);
    }
}
