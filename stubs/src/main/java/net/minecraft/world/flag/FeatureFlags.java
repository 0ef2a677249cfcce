// Stand-in for Minecraft's FeatureFlags: the flag sets menu types and creative tabs are given.
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet();
}
