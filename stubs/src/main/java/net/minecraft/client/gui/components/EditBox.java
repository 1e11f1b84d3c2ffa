// Stand-in for Minecraft 1.20.1's EditBox, just what smoothdoors and the stand-in game call; drawn as label: [value].
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;

    /**
     * Font, position and size are ignored in this stub, unlike Minecraft's EditBox, which uses
     * them to lay out and draw the box.
     */
    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(message); }

    public void m_94144_(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; }

    public void m_94199_(int length) {
        maxLength = length;
        m_94144_(value);
    }

    public String m_94155_() { return value; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280488_(null, m_6035_().getString() + ": [" + value + "]", 0, 0, 0xFFFFFF);
    }
}
