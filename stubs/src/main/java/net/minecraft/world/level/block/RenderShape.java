// Stand-in for Minecraft 1.20.1's RenderShape, just what smoothdoors calls.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, MODEL }
