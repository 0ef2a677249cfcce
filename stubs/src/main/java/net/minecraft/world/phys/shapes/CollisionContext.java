// Stand-in for Minecraft's CollisionContext: who asks for a shape; the host only asks without an entity.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
