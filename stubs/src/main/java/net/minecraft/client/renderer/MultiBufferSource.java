// Stand-in for Minecraft's MultiBufferSource: the vertex sink handed to renderers; nothing is drawn here.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
