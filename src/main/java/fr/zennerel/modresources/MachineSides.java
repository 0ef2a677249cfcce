/*
 * Holds a mode for each of a machine's six faces, indexed by Direction ordinal, and turns it into
 * the slots and insert/extract rights automation sees. Compressors start with output on DOWN and
 * input elsewhere. Generators start with input on UP only and output on the other faces.
 */
package fr.zennerel.modresources;

import java.util.stream.IntStream;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class MachineSides {
	// Per direction: bit 1 allows input, bit 2 allows output
	private final int[] modes;
	public MachineSides(boolean compressor) {modes = compressor ? new int[]{2,1,1,1,1,1} : new int[]{2,1,2,2,2,2};}
	public int mode(int side) {return modes[side];}
	public boolean input(Direction side) {return side != null && (mode(side.ordinal()) & 1) != 0;}
	public boolean output(Direction side) {return side != null && (mode(side.ordinal()) & 2) != 0;}
	/**
	 * Mode 1 exposes slot 0, mode 2 every other slot, mode 3 all slots, and mode 0 none.
	 */
	public int[] slots(Direction side, int total) {if (side == null) return new int[0]; return switch (mode(side.ordinal())) {
		case 1 -> new int[]{0}; case 2 -> IntStream.range(1, total).toArray(); case 3 -> IntStream.range(0, total).toArray(); default -> new int[0];};}
	/**
	 * Modes cycle 0→1→2→3→0. Capabilities are invalidated so neighbours re-query the face.
	 */
	public void cycle(int side, BlockEntity entity) {if (side < 0 || side >= 6) return; modes[side] = (modes[side] + 1) % 4;
		entity.setChanged(); if (entity.getLevel() != null) entity.getLevel().invalidateCapabilities(entity.getBlockPos());}
	public void save(CompoundTag output) {output.putIntArray("SideModes", modes);}
	/**
	 * An array of any other length is ignored, keeping the defaults.
	 */
	public void load(CompoundTag input) {var data = input.getIntArray("SideModes"); if (data.length == 6) for (int i = 0; i < 6; i++) modes[i] = Math.clamp(data[i], 0, 3);}
}
