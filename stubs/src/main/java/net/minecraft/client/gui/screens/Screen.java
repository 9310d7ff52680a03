// Stand-in for Minecraft's Screen: a titled GUI screen holding widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
    /** title. */
    protected final Component f_96539_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    /** minecraft (null until init). */
    protected Minecraft f_96541_;
    /** width. */
    public int f_96543_;
    /** height. */
    public int f_96544_;
    /** font (the Minecraft's font, set by init). */
    protected Font f_96547_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle. */
    public Component m_96636_() {
        return f_96539_;
    }

    /**
     * init(minecraft, width, height): stores the game, its font and the size, drops the old widgets and
     * runs init() to build new ones (vanilla rebuilds the same way on every later call).
     */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft == null ? null : minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    /** init(): builds the widgets; nothing by default. */
    protected void m_7856_() {
    }

    /** clearWidgets. */
    protected void m_169413_() {
        renderables.clear();
        children.clear();
    }

    /** addRenderableWidget: the widget becomes a child and is rendered. */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** children: the widgets in the order they were added (live view). */
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    /** onClose: closes this screen (minecraft.setScreen(null)). */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** keyPressed: Escape (256) closes the screen; other keys are not handled. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** mouseScrolled: not handled. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** render: renders every renderable widget in order. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : new ArrayList<>(renderables)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground: draws nothing. */
    public void m_280273_(GuiGraphics graphics) {
    }
}
