// Stand-in for Minecraft's FeatureFlagSet: a set of feature flags (here only the vanilla set exists).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    FeatureFlagSet() {
    }
}
