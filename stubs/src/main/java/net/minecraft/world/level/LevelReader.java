// Stand-in for Minecraft's LevelReader: a readable level with its dimension type, registries and loaded chunks.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public interface LevelReader extends BlockAndTintGetter {
    RegistryAccess registryAccess();
}
