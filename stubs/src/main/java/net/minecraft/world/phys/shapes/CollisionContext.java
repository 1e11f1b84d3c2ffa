// Stand-in for Minecraft 1.20.1's CollisionContext, just what smoothdoors calls.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
