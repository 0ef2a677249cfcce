/*
 * Draws the generator's displayed singularity item floating at the block's centre. Each frame,
 * render reads the item and the ACTIVE block-state flag. It then pushes a pose, applies bob, spin
 * and scale, passes the item to the item renderer and pops the pose. Nothing is drawn when the
 * item is empty or the entity has no level.
 */
package fr.zennerel.modresources.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.zennerel.modresources.machine.GeneratorEntity;
import fr.zennerel.modresources.machine.MachineBlock;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the singularity held in the generator's core.
 *
 * <p>The item ({@link GeneratorEntity#displayedSingularity}) bobs and spins above the block;
 * it spins faster and renders full-bright while the machine is active.
 */
public final class GeneratorRenderer implements BlockEntityRenderer<GeneratorEntity> {

    public GeneratorRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(GeneratorEntity entity, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        ItemStack singularity = entity.displayedSingularity();
        if (singularity.isEmpty() || entity.getLevel() == null) {
            return;
        }
        boolean active = entity.getBlockState().getValue(MachineBlock.ACTIVE);
        // Game time plus partialTick gives a clock that stays smooth between ticks. The bob is a
        // sine of this clock with a 0.04-block amplitude and a period of about 75 ticks.
        float time = entity.getLevel().getGameTime() + partialTick;
        float spin = active ? 4f : 0.6f;
        pose.pushPose();
        pose.translate(0.5, 0.5 + Math.sin(time / 12.0) * 0.04, 0.5);
        // When active, the item turns 4 degrees per tick, so at time 90 the angle is 360 % 360 =
        // 0. When idle it turns 0.6 degrees per tick.
        pose.mulPose(Axis.YP.rotationDegrees(time * spin % 360.0f));
        pose.scale(0.55f, 0.55f, 0.55f);
        Minecraft mc = Minecraft.getInstance();
        // 0xF000F0 is full block and sky light, so the item glows while active. The block
        // position's long, cut to int, is the render seed.
        mc.getItemRenderer().renderStatic(singularity, ItemDisplayContext.FIXED,
                active ? 0xF000F0 : packedLight, OverlayTexture.NO_OVERLAY, pose, buffers,
                entity.getLevel(), (int) entity.getBlockPos().asLong());
        pose.popPose();
    }
}
