// Stand-in for Minecraft's ItemRenderer: no models; each renderStatic call records the stack it was given.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's, renderStatic draws nothing and ignores all arguments but the stack, of which
 * it keeps a copy.
 */
public class ItemRenderer {
    public record Rendered(ItemStack stack) {
    }

    public final List<Rendered> rendered = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                             MultiBufferSource buffers, Level level, int seed) {
        rendered.add(new Rendered(stack.copy()));
    }
}
