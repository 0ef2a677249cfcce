/*
 * Registers four item data component types. Each is given a persistent codec for saving and a
 * stream codec for syncing to clients. Two of them carry singularity and machine payloads, while
 * energy and network each hold a single int. Those ints are written as variable-length integers on
 * the wire.
 */
package fr.zennerel.modresources.registry;

import com.mojang.serialization.Codec;

import fr.zennerel.modresources.singularity.SingularityData;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModComponents{
	public static final DeferredRegister.DataComponents COMPONENTS=DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE,"modresources");
	public static final DeferredHolder<DataComponentType<?>,DataComponentType<SingularityData>> SINGULARITY=COMPONENTS.registerComponentType("singularity",
			builder->builder.persistent(SingularityData.CODEC).networkSynchronized(SingularityData.STREAM_CODEC));
	public static final DeferredHolder<DataComponentType<?>,DataComponentType<CustomData>> MACHINE_DATA=COMPONENTS.registerComponentType("machine_data",
			builder->builder.persistent(CustomData.CODEC).networkSynchronized(CustomData.STREAM_CODEC));
	public static final DeferredHolder<DataComponentType<?>,DataComponentType<Integer>> ENERGY=COMPONENTS.registerComponentType("energy",
			builder->builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
	/**
	 * Same encoding as ENERGY. The int is stored as is, with no range checks applied here.
	 */
	public static final DeferredHolder<DataComponentType<?>,DataComponentType<Integer>> NETWORK=COMPONENTS.registerComponentType("network",
			builder->builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
	private ModComponents(){
	}
}
