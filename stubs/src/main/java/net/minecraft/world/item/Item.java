// Stand-in for Minecraft's Item: a kind of item with default components (stack size, rarity) and the hooks the
// game calls (use, useOn, inventoryTick, tooltip, glint, bar).
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final Properties properties;
    private DataComponentMap components;
    private String descriptionId;

    public Item(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Item asItem() {
        return this;
    }

    // Built on first use, so vanilla classes can be created while the component types are still being registered.
    public DataComponentMap components() {
        if (components == null) {
            components = DataComponentMap.builder()
                    .set(DataComponents.MAX_STACK_SIZE, properties.maxStackSize)
                    .set(DataComponents.RARITY, properties.rarity).build();
        }
        return components;
    }

    // "item.<namespace>.<path>" from the registry id.
    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        // The stack is ignored here, while the game shows the stack's item name component when it
        // has one before falling back to the description.
        return getDescription();
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
    }

    public boolean isFoil(ItemStack stack) {
        // Always false here, while the game gives true for an enchanted stack.
        return false;
    }

    public boolean isBarVisible(ItemStack stack) {
        // Fixed here, while the game shows the bar for a damaged stack and derives its width and
        // colour from the damage (both also fixed below).
        return false;
    }

    public int getBarWidth(ItemStack stack) {
        return 13;
    }

    public int getBarColor(ItemStack stack) {
        return 0xFFFFFF;
    }

    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }

    // What a tooltip may read: the registries (null when there is no world).
    public interface TooltipContext {
        HolderLookup.Provider registries();

        static TooltipContext of(HolderLookup.Provider registries) {
            return () -> registries;
        }
    }
}
