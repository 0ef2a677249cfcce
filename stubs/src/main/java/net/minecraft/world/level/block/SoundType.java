// Stand-in for Minecraft's SoundType: the sound set of a block (only named; the host plays no sound).
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType METAL = new SoundType();
    public static final SoundType AMETHYST = new SoundType();

    private SoundType() {
    }
}
