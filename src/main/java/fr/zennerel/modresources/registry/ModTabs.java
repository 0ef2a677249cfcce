/*
 * Builds the mod's one creative tab, "resources", through a deferred register. Its contents are
 * filled in a fixed order, first the registered items and then one stack per data-driven
 * singularity definition. Those singularity stacks come from the lookup passed in the display
 * parameters, so the tab always reflects the definitions that are currently loaded.
 */
package fr.zennerel.modresources.registry;

import fr.zennerel.modresources.singularity.Singularities;
import fr.zennerel.modresources.singularity.SingularityDefinition;

import java.util.Comparator;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModTabs {
    private ModTabs() { }

    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "modresources");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("resources",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.modresources"))
                    .icon(() -> ModItems.generator(5).get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // The order of these accept calls is the order the items appear in the
                        // tab; list-backed groups keep their list order.
                        output.accept(ModItems.COMPRESSOR.get());
                        ModItems.GENERATORS.forEach(item -> output.accept(item.get()));
                        ModItems.UPGRADE_CARDS.forEach(item -> output.accept(item.get()));
                        ModItems.MODULES.values().forEach(item -> output.accept(item.get()));
                        output.accept(ModItems.ENTROPY_INGOT.get());
                        output.accept(ModItems.ENTROPY_BLOCK.get());
                        output.accept(ModItems.WRENCH.get());
                        output.accept(ModItems.TABLET.get());
                        ModItems.SOLAR_PANELS.forEach(item -> output.accept(item.get()));
                        ModItems.CABLES.forEach(item -> output.accept(item.get()));
                        ModItems.CELLS.forEach(item -> output.accept(item.get()));
                        output.accept(ModItems.CREATIVE_CELL.get());
                        output.accept(ModItems.CONTROLLER.get());
                        output.accept(ModItems.PLUG.get());
                        output.accept(ModItems.POINT.get());
                        // Singularities are added last, and only if the singularity registry is
                        // present in the lookup; when it is absent none are shown. They are
                        // ordered by rarity ordinal and then by the id string, the same order as
                        // Singularities.all. For example, a COMMON definition comes before a
                        // MYTHIC one, and within one rarity "modresources:copper" comes before
                        // "modresources:iron". Each becomes a stack from
                        // Singularities.createStack.
                        parameters.holders().lookup(Singularities.REGISTRY).ifPresent(registry -> registry.listElements()
                                .sorted(Comparator.comparingInt((Holder.Reference<SingularityDefinition> holder) -> holder.value().rarity().ordinal())
                                        .thenComparing(holder -> holder.key().location().toString()))
                                .forEach(holder -> output.accept(Singularities.createStack(holder))));
                    })
                    .build());
}
