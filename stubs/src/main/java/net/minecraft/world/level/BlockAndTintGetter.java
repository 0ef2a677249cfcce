// Stand-in for Minecraft's BlockAndTintGetter: the block view colour handlers get, with sky access.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
    boolean canSeeSky(BlockPos pos);
}
