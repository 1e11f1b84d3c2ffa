// Stand-in for Minecraft 1.20.1's GuiGraphics: the stand-in game draws screens as text, a line each.
package net.minecraft.client.gui;

public class GuiGraphics {
    public void m_280137_(Font font, String text, int x, int y, int colour) { System.out.println("  " + text); }

    public int m_280488_(Font font, String text, int x, int y, int colour) {
        System.out.println("  " + text);
        return text.length();
    }
}
