// Stand-in for Minecraft 1.20.1's Font, just what smoothdoors calls.
package net.minecraft.client.gui;

public class Font {
}
