// Stand-in for Minecraft's SoundManager: no audio; playing does nothing.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void play(SimpleSoundInstance sound) {
    }
}
