// Stand-in for Minecraft's Abilities: the player's creative flags (instabuild = creative building, no item cost).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
