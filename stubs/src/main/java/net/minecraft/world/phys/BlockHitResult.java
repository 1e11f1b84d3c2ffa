// Stand-in for Minecraft 1.20.1's BlockHitResult, just what smoothdoors calls.
package net.minecraft.world.phys;

public class BlockHitResult {
}
