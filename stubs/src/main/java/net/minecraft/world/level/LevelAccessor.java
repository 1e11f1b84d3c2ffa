// Stand-in for Minecraft 1.20.1's LevelAccessor, just what smoothdoors calls.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
