// Stand-in for Minecraft's DeltaTracker: the frame's partial tick.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    DeltaTracker ZERO = runsNormally -> 0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
