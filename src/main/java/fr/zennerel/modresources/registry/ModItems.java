/*
 * Registers the mod's items under the "modresources" namespace. Block items reuse each block's
 * registry path, so item ids match block ids. Reading ModBlocks fields triggers that class's
 * initialization, which fills its tier lists before they are mirrored here in the same order.
 * Static blocks and fields run in textual order, so LegacyItems receives the register after every
 * other item has been added.
 */
package fr.zennerel.modresources.registry;

import fr.zennerel.modresources.config.EntropyConfig;
import fr.zennerel.modresources.energy.CableBlock;
import fr.zennerel.modresources.energy.EnergyCellBlock;
import fr.zennerel.modresources.energy.SolarPanelBlock;
import fr.zennerel.modresources.item.EnergyCellItem;
import fr.zennerel.modresources.item.EntropyTabletItem;
import fr.zennerel.modresources.item.EntropyWrenchItem;
import fr.zennerel.modresources.item.InfoBlockItem;
import fr.zennerel.modresources.item.LegacyItems;
import fr.zennerel.modresources.item.MachineBlockItem;
import fr.zennerel.modresources.item.ModuleItem;
import fr.zennerel.modresources.item.ModuleType;
import fr.zennerel.modresources.item.SingularityItem;
import fr.zennerel.modresources.item.UpgradeCardItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems{
	public static final DeferredRegister.Items ITEMS=DeferredRegister.createItems("modresources");
	public static final DeferredItem<SingularityItem> SINGULARITY=ITEMS.register("singularity",SingularityItem::new);
	public static final List<DeferredItem<MachineBlockItem>> GENERATORS=new ArrayList<>();
	static{
		// One item per generator block, kept in the same order so that index equals tier minus
		// one.
		ModBlocks.GENERATORS.forEach(block->GENERATORS.add(blockItem(block)));
	}
	public static final DeferredItem<MachineBlockItem> COMPRESSOR=blockItem(ModBlocks.COMPRESSOR);
	public static final List<DeferredItem<UpgradeCardItem>> UPGRADE_CARDS=new ArrayList<>();
	static{
		// Cards start at tier 2, so the list index is tier minus 2. With TIERS at 5, there are
		// four cards, for tiers 2 to 5.
		for(int tier=2;tier<=EntropyConfig.TIERS;tier++){
			int target=tier;
			UPGRADE_CARDS.add(ITEMS.register("upgrade_card_tier_"+tier,()->new UpgradeCardItem(target)));
		}
	}
	public static final Map<ModuleType,DeferredItem<ModuleItem>> MODULES=new EnumMap<>(ModuleType.class);
	static{
		// Each ModuleType gets exactly one item, named by itemName. The EnumMap iterates in
		// ordinal order.
		for(ModuleType type:ModuleType.values())MODULES.put(type,ITEMS.register(type.itemName(),()->new ModuleItem(type)));
	}
	public static final DeferredItem<Item> ENTROPY_INGOT=ITEMS.registerSimpleItem("entropy_ingot");
	public static final DeferredItem<BlockItem> ENTROPY_BLOCK=ITEMS.registerSimpleBlockItem(ModBlocks.ENTROPY_BLOCK);
	public static final DeferredItem<EntropyWrenchItem> WRENCH=ITEMS.register("entropy_wrench",EntropyWrenchItem::new);
	public static final DeferredItem<EntropyTabletItem> TABLET=ITEMS.register("entropy_tablet",EntropyTabletItem::new);
	public static final List<DeferredItem<InfoBlockItem>> CABLES=new ArrayList<>();
	public static final List<DeferredItem<EnergyCellItem>> CELLS=new ArrayList<>();
	public static final List<DeferredItem<InfoBlockItem>> SOLAR_PANELS=new ArrayList<>();
	static{
		for(int i=0;i<ModBlocks.CABLES.size();i++){
			// tier is i+1 because ModBlocks registered the cables from tier 1 in list order.
			int tier=i+1;
			DeferredBlock<CableBlock> block=ModBlocks.CABLES.get(i);
			CABLES.add(ITEMS.register(block.getId().getPath(),()->new InfoBlockItem(block.get(),new Item.Properties(),
					()->Component.translatable("tooltip.modresources.cable.rate",String.format(Locale.US,"%,d",EntropyConfig.cableRate(tier))))));
		}
		for(DeferredBlock<EnergyCellBlock> block:ModBlocks.CELLS){
			// Cells stack to one item.
			CELLS.add(ITEMS.register(block.getId().getPath(),()->new EnergyCellItem(block.get(),new Item.Properties().stacksTo(1))));
		}
		for(int i=0;i<ModBlocks.SOLAR_PANELS.size();i++){
			int tier=i+1;
			DeferredBlock<SolarPanelBlock> block=ModBlocks.SOLAR_PANELS.get(i);
			SOLAR_PANELS.add(ITEMS.register(block.getId().getPath(),()->new InfoBlockItem(block.get(),new Item.Properties(),
					()->Component.translatable(EntropyConfig.solarNight(tier)>0.0?
							"tooltip.modresources.solar.info_night":"tooltip.modresources.solar.info",
							String.format(Locale.US,"%,d",EntropyConfig.solarPeak(tier)),
							Math.round(EntropyConfig.solarNight(tier)*100.0)))));
		}
	}
	public static final DeferredItem<EnergyCellItem> CREATIVE_CELL=ITEMS.register("energy_cell_creative",
			()->new EnergyCellItem(ModBlocks.CREATIVE_CELL.get(),new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));
	public static final DeferredItem<InfoBlockItem> CONTROLLER=ITEMS.register("network_controller",
			()->new InfoBlockItem(ModBlocks.CONTROLLER.get(),new Item.Properties(),
					()->Component.translatable("tooltip.modresources.network.controller")));
	public static final DeferredItem<InfoBlockItem> PLUG=ITEMS.register("network_plug",
			()->new InfoBlockItem(ModBlocks.PLUG.get(),new Item.Properties(),
					()->Component.translatable("tooltip.modresources.network.plug")));
	public static final DeferredItem<InfoBlockItem> POINT=ITEMS.register("network_point",
			()->new InfoBlockItem(ModBlocks.POINT.get(),new Item.Properties(),
					()->Component.translatable("tooltip.modresources.network.point")));
	static{
		// It runs after all the items above, so whatever it adds comes last in this register.
		LegacyItems.register(ITEMS);
	}
	private ModItems(){
	}
	public static DeferredItem<MachineBlockItem> generator(int tier){
		// Clamps the tier the same way ModBlocks.generator does, so out-of-range tiers return the
		// first or last generator item.
		return GENERATORS.get(Math.clamp(tier,1,EntropyConfig.TIERS)-1);
	}
	private static DeferredItem<MachineBlockItem> blockItem(DeferredBlock<? extends Block> block){
		// The item id is the block's path, and block.get is deferred into the supplier until
		// registration.
		return ITEMS.register(block.getId().getPath(),()->new MachineBlockItem(block.get(),new Item.Properties()));
	}
}
