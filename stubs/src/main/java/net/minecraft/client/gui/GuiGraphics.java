// Stand-in for Minecraft's GuiGraphics: drawing calls that draw nothing.
package net.minecraft.client.gui;

public class GuiGraphics {
    public GuiGraphics() {
    }

    /** drawCenteredString: draws nothing. */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
    }

    /** drawString: draws nothing; returns the x just past the text as vanilla (+1 with a shadow, 0 for null text). */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    /** fill: draws nothing. */
    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }
}
