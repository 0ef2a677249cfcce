// Stand-in for NeoForge's RegisterGuiLayersEvent (mod bus): adds HUD layers to the ordered layer list.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayerManager;

public class RegisterGuiLayersEvent extends Event {
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        GuiLayerManager.registerAbove(other, id, layer);
    }
}
