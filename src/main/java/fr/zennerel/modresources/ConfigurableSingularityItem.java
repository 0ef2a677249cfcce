/*
 * Decides which item a singularity stack produces. A plain SingularityItem supplies its own
 * output. This item, which stacks to one and always glints, instead reads a "resource" id from the
 * stack's custom data, and output(stack) accepts it only when it is allow-listed and registered.
 * The level-aware overload also accepts an id that SingularityDefinitions enables or that a
 * compression recipe produces, and the name and tooltip show the bound resource.
 */
package fr.zennerel.modresources;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public final class ConfigurableSingularityItem extends Item {
	public ConfigurableSingularityItem() {
		super(new Properties().stacksTo(1));
	}
	/**
	 * A stack with no custom data is read as an empty tag rather than failing.
	 */
	public static String resource(ItemStack stack) {return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("resource");}
	public static Item output(ItemStack stack) {
		if (stack.getItem() instanceof SingularityItem singularity) return singularity.output();
		// Any other item, including an empty stack, resolves to AIR, which callers treat as no
		// valid output.
		if (!(stack.getItem() instanceof ConfigurableSingularityItem)) return Items.AIR;
		String value = resource(stack); var id = ResourceLocation.tryParse(value);
		// The allow-list is matched against the raw stored string, not the parsed id, so an entry
		// must be written exactly as it is stored.
		return id != null && ModResources.ALLOWED_RESOURCES.get().contains(value) && BuiltInRegistries.ITEM.containsKey(id) ? BuiltInRegistries.ITEM.get(id) : Items.AIR;
	}
	public static Item output(ItemStack stack, Level level) {
		var item = output(stack);
		// Only a ConfigurableSingularityItem that the allow-list rejected, with a level available,
		// goes on to the extra checks.
		if (item != Items.AIR || !(stack.getItem() instanceof ConfigurableSingularityItem) || level == null) return item;
		var id = ResourceLocation.tryParse(resource(stack));
		if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return Items.AIR;
		if (SingularityDefinitions.enables(stack)) return BuiltInRegistries.ITEM.get(id);
		// Otherwise the resource counts only if some compression recipe produces this exact singularity
		boolean known = level.getRecipeManager().getAllRecipesFor(ModResources.COMPRESSION_TYPE.get())
			.stream().anyMatch(recipe -> ItemStack.isSameItemSameComponents(recipe.value().result(), stack));
		return known ? BuiltInRegistries.ITEM.get(id) : Items.AIR;
	}
	@Override public Component getName(ItemStack stack) {
		var id = ResourceLocation.tryParse(resource(stack));
		// The name uses the bound item whenever its id is registered, even when output() would
		// reject it.
		return id != null && BuiltInRegistries.ITEM.containsKey(id) ? Component.translatable("item.modresources.custom_singularity.bound", BuiltInRegistries.ITEM.get(id).getDescription()) : super.getName(stack);
	}
	@Override public boolean isFoil(ItemStack stack) {return true;}
	@Override public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.translatable("tooltip.modresources.minimum_tier", SingularityTiers.required(stack)));
		tooltip.add(Component.translatable("tooltip.modresources.custom_singularity", resource(stack)));
	}
}
