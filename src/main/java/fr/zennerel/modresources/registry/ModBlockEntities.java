/*
 * Registers the mod's block entity types, and binds each one to the blocks from ModBlocks that may
 * host it. Each valid-block array is built inside a supplier, so it runs at registration, when the
 * deferred blocks can be resolved with get. A single type can serve a whole tier family, or
 * several distinct blocks. Passing null to build means no data-fixer type is attached.
 */
package fr.zennerel.modresources.registry;

import fr.zennerel.modresources.energy.CableEntity;
import fr.zennerel.modresources.energy.EnergyCellEntity;
import fr.zennerel.modresources.energy.SolarPanelEntity;
import fr.zennerel.modresources.machine.CompressorEntity;
import fr.zennerel.modresources.machine.GeneratorEntity;
import fr.zennerel.modresources.network.ControllerEntity;
import fr.zennerel.modresources.network.LinkEntity;

import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities{
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES=DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE,"modresources");
	/**
	 * One generator type covers every tier in ModBlocks.GENERATORS. A tier added to that list is
	 * picked up without changes here.
	 */
	public static final DeferredHolder<BlockEntityType<?>,BlockEntityType<GeneratorEntity>> GENERATOR=BLOCK_ENTITIES.register("singularity_generator",
			()->BlockEntityType.Builder.of(GeneratorEntity::new,ModBlocks.GENERATORS.stream().map(DeferredBlock::get).toArray(Block[]::new)).build(null));
	public static final DeferredHolder<BlockEntityType<?>,BlockEntityType<CompressorEntity>> COMPRESSOR=BLOCK_ENTITIES.register("singularity_compressor",
			()->BlockEntityType.Builder.of(CompressorEntity::new,ModBlocks.COMPRESSOR.get()).build(null));
	/**
	 * The tiered cells and the creative cell share one entity type, so EnergyCellEntity must
	 * handle the creative block too.
	 */
	public static final DeferredHolder<BlockEntityType<?>,BlockEntityType<EnergyCellEntity>> ENERGY_CELL=BLOCK_ENTITIES.register("energy_cell",
			()->BlockEntityType.Builder.of(EnergyCellEntity::new,
					Stream.concat(ModBlocks.CELLS.stream(),Stream.of(ModBlocks.CREATIVE_CELL)).map(DeferredBlock::get).toArray(Block[]::new)).build(null));
	public static final DeferredHolder<BlockEntityType<?>,BlockEntityType<SolarPanelEntity>> SOLAR_PANEL=BLOCK_ENTITIES.register("solar_panel",
			()->BlockEntityType.Builder.of(SolarPanelEntity::new,ModBlocks.SOLAR_PANELS.stream().map(DeferredBlock::get).toArray(Block[]::new)).build(null));
	public static final DeferredHolder<BlockEntityType<?>,BlockEntityType<CableEntity>> CABLE=BLOCK_ENTITIES.register("entropy_cable",
			()->BlockEntityType.Builder.of(CableEntity::new,ModBlocks.CABLES.stream().map(DeferredBlock::get).toArray(Block[]::new)).build(null));
	public static final DeferredHolder<BlockEntityType<?>,BlockEntityType<ControllerEntity>> CONTROLLER=BLOCK_ENTITIES.register("network_controller",
			()->BlockEntityType.Builder.of(ControllerEntity::new,ModBlocks.CONTROLLER.get()).build(null));
	/**
	 * Plug and point blocks share LinkEntity; LinkBlock's LinkType is what tells them apart.
	 */
	public static final DeferredHolder<BlockEntityType<?>,BlockEntityType<LinkEntity>> LINK=BLOCK_ENTITIES.register("network_link",
			()->BlockEntityType.Builder.of(LinkEntity::new,ModBlocks.PLUG.get(),ModBlocks.POINT.get()).build(null));
	private ModBlockEntities(){
	}
}
