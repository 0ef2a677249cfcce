// Stand-in for Minecraft's Blocks: the vanilla blocks the host needs (only air).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().replaceable().noLootTable().air());
}
