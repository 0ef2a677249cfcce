/*
 * Client-only entry point, loaded only on the client distribution. On the mod bus it registers a
 * screen for each menu type, tint handlers for singularities, network items and upgrade cards,
 * tint handlers for network blocks, the generator's block entity renderer, and the NetworkHud
 * registration listener.
 */
package fr.zennerel.modresources.client;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.network.NetworkColored;
import fr.zennerel.modresources.registry.ModBlockEntities;
import fr.zennerel.modresources.registry.ModBlocks;
import fr.zennerel.modresources.registry.ModItems;
import fr.zennerel.modresources.registry.ModMenus;
import fr.zennerel.modresources.singularity.Singularities;
import fr.zennerel.modresources.singularity.SingularityData;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@Mod(value = ModResources.ID, dist = Dist.CLIENT)
public final class EntropyClient {
    /**
     * RGB values without alpha; callers OR in 0xFF000000. The upgrade-card loop reads index i + 1,
     * so index 0 is never used for cards and at most four cards fit.
     */
    public static final int[] TIER_COLORS = {0xD86F48, 0xD4D8DE, 0xF2C53D, 0x5FE0D6, 0x6B5A66};

    public EntropyClient(final IEventBus bus) {
        bus.addListener(EntropyClient::screens);
        bus.addListener(EntropyClient::itemColors);
        bus.addListener(EntropyClient::blockColors);
        bus.addListener(EntropyClient::renderers);
        bus.addListener(NetworkHud::register);
    }

    private static void screens(final RegisterMenuScreensEvent event) {
        event.register(ModMenus.GENERATOR.get(), GeneratorScreen::new);
        event.register(ModMenus.COMPRESSOR.get(), CompressorScreen::new);
        event.register(ModMenus.ENERGY_CELL.get(), CellScreen::new);
        event.register(ModMenus.SOLAR_PANEL.get(), SolarScreen::new);
        event.register(ModMenus.NETWORK.get(), NetworkScreen::new);
    }

    private static void itemColors(final RegisterColorHandlersEvent.Item event) {
        // Only tint layer 0 is coloured; every other layer returns opaque white, which leaves the
        // texture unchanged.
        event.register((stack, tint) -> {
            if (tint != 0) {
                return 0xFFFFFFFF;
            }
            final SingularityData data = Singularities.data(stack);
            // The alpha byte is forced to opaque, and a stack with no singularity data falls back
            // to a default purple.
            return 0xFF000000 | (data == null ? 0x8A5CF6 : data.color());
        }, ModItems.SINGULARITY.get());
        // The value -1 is the same bits as 0xFFFFFFFF, so every layer other than 0 stays untinted.
        event.register((stack, tint) -> tint == 0 ? 0xFF8A5CF6 : -1,
            ModItems.CONTROLLER.get(), ModItems.PLUG.get(), ModItems.POINT.get());
        for (int i = 0; i < ModItems.UPGRADE_CARDS.size(); i++) {
            // A fresh final local in each iteration gives each lambda its own colour; card 0 takes
            // TIER_COLORS[1].
            final int color = 0xFF000000 | TIER_COLORS[i + 1];
            event.register((stack, tint) -> tint == 1 ? color : 0xFFFFFFFF, ModItems.UPGRADE_CARDS.get(i).get());
        }
    }

    private static void blockColors(final RegisterColorHandlersEvent.Block event) {
        event.register((state, level, pos, tint) -> {
            // Level and position can be null when a block is coloured without world context, so
            // those cases return untinted white.
            if (tint != 0 || level == null || pos == null) {
                return 0xFFFFFFFF;
            }
            final BlockEntity blockEntity = level.getBlockEntity(pos);
            final int color = blockEntity instanceof NetworkColored colored ? colored.networkColor() : 0xFFFFFFFF;
            // Any negative colour renders grey. Because the non-NetworkColored fallback 0xFFFFFFFF
            // is -1 as an int, such block entities also render grey, as do network colours with
            // the top bit set.
            return color < 0 ? 0xFF6B6B78 : 0xFF000000 | color;
        }, ModBlocks.CONTROLLER.get(), ModBlocks.PLUG.get(), ModBlocks.POINT.get());
    }

    private static void renderers(final EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.GENERATOR.get(), GeneratorRenderer::new);
    }
}
