/*
 * Keeps the old singularity and compressed item ids registered and turns old singularities into
 * the current data-driven singularity stack. register adds a fixed singularity and a retired
 * compressed item for each of eight materials, plus one configurable singularity that reads its
 * target from custom data. On each server inventory tick for a player, convertInInventory asks the
 * item to convert itself and swaps the slot that holds that stack instance. If no matching
 * singularity exists, the stack stays and conversion is retried on the next tick.
 */
package fr.zennerel.modresources.item;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.singularity.Singularities;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jetbrains.annotations.Nullable;

public final class LegacyItems {
    /**
     * Keys become registry paths such as "iron_singularity" and "compressed_iron"; Map.of
     * iteration order is unspecified, so registration order is not fixed.
     */
    private static final Map<String, Item> SINGULARITIES = Map.of(
            "iron", Items.IRON_INGOT, "gold", Items.GOLD_INGOT, "copper", Items.COPPER_INGOT,
            "coal", Items.COAL, "redstone", Items.REDSTONE, "lapis", Items.LAPIS_LAZULI,
            "diamond", Items.DIAMOND, "emerald", Items.EMERALD);

    private LegacyItems() {
    }

    public static void register(DeferredRegister.Items register) {
        SINGULARITIES.forEach((name, output) -> {
            register.register(name + "_singularity", () -> new FixedSingularity(name, output));
            register.register("compressed_" + name, RetiredItem::new);
        });
        // One id covers every configured singularity, since its target lives in the stack's custom
        // data.
        register.register("custom_singularity", ConfigurableSingularity::new);
    }

    private static void convertInInventory(ItemStack stack, Level level, Entity owner,
                                           Singularities.LegacySingularity singularity) {
        // Conversion runs only on the server side and only for players, because other holders have
        // no player inventory to write into.
        if (level.isClientSide() || !(owner instanceof Player player)) {
            return;
        }
        ItemStack replacement = singularity.convert(stack, level.registryAccess());
        // An empty result means no singularity matched, so the legacy stack is left untouched.
        if (replacement.isEmpty()) {
            return;
        }
        var inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            // Compares by reference, so only the slot holding this exact stack object is replaced,
            // not another slot with an equal stack.
            if (inventory.getItem(i) == stack) {
                inventory.setItem(i, replacement);
                return;
            }
        }
    }

    private static final class FixedSingularity extends Item implements Singularities.LegacySingularity {
        /**
         * Passed to Singularities.forOutput together with the output item, for example the id
         * built from "iron" alongside the iron ingot.
         */
        private final ResourceLocation preferred;
        private final Item output;

        FixedSingularity(String path, Item output) {
            // Limited to one per stack, so each converted stack also keeps a count of 1.
            super(new Properties().stacksTo(1));
            this.preferred = ModResources.id(path);
            this.output = output;
        }

        @Override
        public ItemStack convert(ItemStack stack, @Nullable RegistryAccess registries) {
            // Copies the old count onto the new singularity stack, or returns EMPTY when forOutput
            // finds nothing.
            return Singularities.forOutput(registries, output, preferred)
                    .map(holder -> Singularities.createStack(holder).copyWithCount(stack.getCount()))
                    .orElse(ItemStack.EMPTY);
        }

        @Override
        public void inventoryTick(ItemStack stack, Level level, Entity owner, int slot, boolean selected) {
            convertInInventory(stack, level, owner, this);
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag advanced) {
            lines.add(Component.translatable("tooltip.modresources.legacy").withStyle(ChatFormatting.GRAY));
        }
    }

    private static final class ConfigurableSingularity extends Item implements Singularities.LegacySingularity {
        ConfigurableSingularity() {
            super(new Properties().stacksTo(1));
        }

        @Override
        public ItemStack convert(ItemStack stack, @Nullable RegistryAccess registries) {
            // A stack without custom data yields an empty tag, which leads to the EMPTY return
            // below.
            var tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            var resource = ResourceLocation.tryParse(tag.getString("resource"));
            // An unparseable resource, or one missing from the item registry, gives EMPTY so the
            // stack is kept.
            if (resource == null || !BuiltInRegistries.ITEM.containsKey(resource)) {
                return ItemStack.EMPTY;
            }
            Item output = BuiltInRegistries.ITEM.get(resource);
            // An explicit "singularity" id in the tag takes precedence; if it is absent or
            // unparseable, a name is derived from the resource.
            ResourceLocation preferred = tag.contains("singularity")
                    ? ResourceLocation.tryParse(tag.getString("singularity")) : null;
            if (preferred == null) {
                // "minecraft:iron_ingot" gives path "iron_ingot", then "iron", then
                // ModResources.id("iron"), and "slime_ball" gives "slime"; replace removes these
                // fragments anywhere in the path, not only at the end.
                String name = resource.getPath()
                        .replace("_ingot", "").replace("_ball", "").replace("_shard", "");
                preferred = ModResources.id(name);
            }
            return Singularities.forOutput(registries, output, preferred)
                    .map(holder -> Singularities.createStack(holder).copyWithCount(stack.getCount()))
                    .orElse(ItemStack.EMPTY);
        }

        @Override
        public void inventoryTick(ItemStack stack, Level level, Entity owner, int slot, boolean selected) {
            convertInInventory(stack, level, owner, this);
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag advanced) {
            lines.add(Component.translatable("tooltip.modresources.legacy").withStyle(ChatFormatting.GRAY));
        }
    }

    /** Retired item with no behaviour beyond its tooltip. */
    private static final class RetiredItem extends Item {
        RetiredItem() {
            super(new Properties());
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag advanced) {
            lines.add(Component.translatable("tooltip.modresources.retired").withStyle(ChatFormatting.GRAY));
        }
    }
}
