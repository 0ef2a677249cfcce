// Stand-in for Minecraft's BlockAndTintGetter: the block view colour handlers get, with sky access.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
