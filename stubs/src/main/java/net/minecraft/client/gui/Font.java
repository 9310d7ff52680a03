// Stand-in for Minecraft's Font: fixed-width metrics, no glyphs.
package net.minecraft.client.gui;

public class Font {
    /** lineHeight. */
    public final int f_92710_ = 9;

    public Font() {
    }

    /** width(text): 6 px per character (0 for null). */
    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * 6;
    }
}
