// Stand-in for Minecraft's AbstractWidget: a positioned, sized widget with a message.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    /** width. */
    protected int f_93618_;
    /** height. */
    protected int f_93619_;
    private int x;
    private int y;
    private Component message;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** getX. */
    public int m_252754_() {
        return x;
    }

    /** getY. */
    public int m_252907_() {
        return y;
    }

    /** getMessage. */
    public Component m_6035_() {
        return message;
    }

    /** render: renders the widget via renderWidget. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Renders every time in this stub, whereas Minecraft's render first checks the widget's
        // visible flag and also updates hover state and tooltip.
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget. */
    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
