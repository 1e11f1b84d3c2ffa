// Stand-in for Minecraft 1.20.1's CreativeModeTab, just what smoothdoors calls.
package net.minecraft.world.item;

public class CreativeModeTab {
}
