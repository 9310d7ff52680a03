// Stand-in for Minecraft's EditBox: a text field holding a length-limited value.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private boolean isEditable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setValue: the text, cut to the max length. */
    public void m_94144_(String text) {
        this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** getValue. */
    public String m_94155_() {
        return value;
    }

    /** setMaxLength: also cuts the current value, as vanilla. */
    public void m_94199_(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
        }
    }

    /** setTextColor. */
    public void m_94202_(int color) {
        this.textColor = color;
    }

    /** setTextColorUneditable. */
    public void m_94205_(int color) {
        this.textColorUneditable = color;
    }

    /** setEditable. */
    public void m_94186_(boolean editable) {
        this.isEditable = editable;
    }

    /** renderWidget: hands the value to GuiGraphics.drawString (which draws nothing) in the current text color. */
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280056_(font, value, m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2,
                isEditable ? textColor : textColorUneditable, true);
    }
}
