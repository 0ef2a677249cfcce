/*
 * Registers the mod's blocks under the "modresources" namespace. Tiered families are filled by
 * loops whose counts come from EntropyConfig, and each list index equals tier minus one. Static
 * initializers and field initializers run in textual order, so the lists are filled before the
 * fields after them are registered. Two property helpers hold the shared machine settings: a light
 * level that follows the ACTIVE state, and an unbreakable variant chosen by a negative strength.
 */
package fr.zennerel.modresources.registry;

import fr.zennerel.modresources.config.EntropyConfig;
import fr.zennerel.modresources.energy.CableBlock;
import fr.zennerel.modresources.energy.EnergyCellBlock;
import fr.zennerel.modresources.energy.SolarPanelBlock;
import fr.zennerel.modresources.machine.CompressorBlock;
import fr.zennerel.modresources.machine.GeneratorBlock;
import fr.zennerel.modresources.machine.MachineBlock;
import fr.zennerel.modresources.network.ControllerBlock;
import fr.zennerel.modresources.network.LinkBlock;
import fr.zennerel.modresources.network.LinkType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks{
	public static final DeferredRegister.Blocks BLOCKS=DeferredRegister.createBlocks("modresources");
	public static final List<DeferredBlock<GeneratorBlock>> GENERATORS=new ArrayList<>();
	static{
		for(int tier=1;tier<=EntropyConfig.TIERS;tier++){
			// A copy of the loop variable is needed because the lambda can only capture an
			// effectively final local.
			int value=tier;
			// Tier 1 keeps the plain name; tier 3, for example, becomes
			// singularity_generator_tier_3.
			String path=tier==1?"singularity_generator":"singularity_generator_tier_"+tier;
			// Hardness grows by one per tier: tier 1 gives 4.0 and tier 3 gives 6.0.
			GENERATORS.add(BLOCKS.register(path,()->new GeneratorBlock(machineProperties(4.0F+value-1.0F).noOcclusion(),value)));
		}
	}
	public static final DeferredBlock<CompressorBlock> COMPRESSOR=BLOCKS.register("singularity_compressor",
			()->new CompressorBlock(machineProperties(4.0F)));
	public static final DeferredBlock<Block> ENTROPY_BLOCK=BLOCKS.register("entropy_block",
			()->new Block(BlockBehaviour.Properties.of()
					.mapColor(MapColor.COLOR_PURPLE)
					.strength(5.0F,6.0F)
					.sound(SoundType.AMETHYST)
					.requiresCorrectToolForDrops()
					.lightLevel(state->10)));
	/** Cables: one block per tier. */
	public static final List<DeferredBlock<CableBlock>> CABLES=new ArrayList<>();
	public static final List<DeferredBlock<EnergyCellBlock>> CELLS=new ArrayList<>();
	public static final List<DeferredBlock<SolarPanelBlock>> SOLAR_PANELS=new ArrayList<>();
	static{
		for(int tier=1;tier<=EntropyConfig.CABLE_TIERS;tier++){
			int value=tier;
			CABLES.add(BLOCKS.register("entropy_cable_tier_"+tier,()->new CableBlock(BlockBehaviour.Properties.of()
					.mapColor(MapColor.METAL)
					.strength(1.0F)
					.sound(SoundType.METAL)
					.noOcclusion()
					.lightLevel(state->value>=3?4:0),value)));
		}
		for(int tier=1;tier<=EntropyConfig.CELL_TIERS;tier++){
			int value=tier;
			CELLS.add(BLOCKS.register("energy_cell_tier_"+tier,()->new EnergyCellBlock(simpleMachine(4.0F),value)));
		}
		for(int tier=1;tier<=EntropyConfig.SOLAR_TIERS;tier++){
			int value=tier;
			SOLAR_PANELS.add(BLOCKS.register("solar_panel_tier_"+tier,()->new SolarPanelBlock(simpleMachine(3.0F)
					.noOcclusion()
					.lightLevel(state->value>=6?6:0),value)));
		}
	}
	public static final DeferredBlock<EnergyCellBlock> CREATIVE_CELL=BLOCKS.register("energy_cell_creative",
			()->new EnergyCellBlock(simpleMachine(-1.0F).noLootTable(),0));
	public static final DeferredBlock<ControllerBlock> CONTROLLER=BLOCKS.register("network_controller",
			()->new ControllerBlock(simpleMachine(5.0F).lightLevel(state->8)));
	public static final DeferredBlock<LinkBlock> PLUG=BLOCKS.register("network_plug",
			()->new LinkBlock(simpleMachine(3.0F).noOcclusion().lightLevel(state->5),LinkType.PLUG));
	public static final DeferredBlock<LinkBlock> POINT=BLOCKS.register("network_point",
			()->new LinkBlock(simpleMachine(3.0F).noOcclusion().lightLevel(state->5),LinkType.POINT));
	private ModBlocks(){
	}
	public static DeferredBlock<GeneratorBlock> generator(int tier){
		// Out-of-range tiers are clamped rather than rejected: tier 0 maps to index 0, and any
		// tier above TIERS maps to the last generator.
		return GENERATORS.get(Math.clamp(tier,1,EntropyConfig.TIERS)-1);
	}
	private static BlockBehaviour.Properties machineProperties(float strength){
		return BlockBehaviour.Properties.of()
				.mapColor(MapColor.COLOR_BLACK)
				.strength(strength,6.0F)
				.sound(SoundType.METAL)
				.requiresCorrectToolForDrops()
				.lightLevel(state->state.getValue(MachineBlock.ACTIVE)?7:0);
	}
	private static BlockBehaviour.Properties simpleMachine(float strength){
		BlockBehaviour.Properties properties=BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK).sound(SoundType.METAL);
		// With a negative strength, hardness is -1 and resistance is 3600000, with no tool
		// requirement. Otherwise resistance is 6 and the correct tool is needed for drops.
		return strength<0.0F?properties.strength(-1.0F,3600000.0F):properties.strength(strength,6.0F).requiresCorrectToolForDrops();
	}
}
