// Stand-in for Minecraft 1.20.1's NBT Tag, just what smoothdoors calls.
package net.minecraft.nbt;

public interface Tag {
}
