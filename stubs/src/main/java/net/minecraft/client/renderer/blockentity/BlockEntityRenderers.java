// Stand-in for Minecraft's BlockEntityRenderers: the table of renderer providers by block entity type (filled by
// EntityRenderersEvent.RegisterRenderers).
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type,
                                                        BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    // A new renderer for the block entity's type, or null when none is registered.
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> @Nullable BlockEntityRenderer<T> create(T blockEntity) {
        BlockEntityRendererProvider<T> provider = (BlockEntityRendererProvider<T>) PROVIDERS.get(blockEntity.getType());
        return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context());
    }
}
