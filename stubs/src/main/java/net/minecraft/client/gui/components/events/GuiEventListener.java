// Stand-in for Minecraft's GuiEventListener: a marker for screen children (input handling is not simulated).
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
