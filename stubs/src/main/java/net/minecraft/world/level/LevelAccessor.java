// Stand-in for Minecraft's LevelAccessor: a level that can also be written (what updateShape receives).
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
