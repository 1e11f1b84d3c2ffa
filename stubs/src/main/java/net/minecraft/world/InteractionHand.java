// Stand-in for Minecraft 1.20.1's InteractionHand, just what smoothdoors calls.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
