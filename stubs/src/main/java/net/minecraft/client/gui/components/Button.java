// Stand-in for Minecraft's Button: a widget that runs an action when pressed.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    /** DEFAULT_NARRATION: narrates the supplied default message unchanged. */
    protected static final CreateNarration f_252438_ = Supplier::get;

    private final OnPress onPress;

    /**
     * The narration argument is dropped here; Minecraft's Button keeps it for its narration
     * message.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** onPress: runs the button's action. */
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    /** renderWidget: draws nothing. */
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** renderString: draws nothing. */
    public void m_280139_(GuiGraphics graphics, Font font, int color) {
    }

    @FunctionalInterface
    public interface OnPress {
        /** onPress. */
        void m_93750_(Button button);
    }

    @FunctionalInterface
    public interface CreateNarration {
        Component m_253229_(Supplier<Component> defaultNarration);
    }
}
