// Stand-in for Minecraft's LivingEntity: the kind of entity that can place blocks (players here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }
}
