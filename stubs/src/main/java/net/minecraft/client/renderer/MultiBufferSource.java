// Stand-in for Minecraft's MultiBufferSource: a marker; nothing is drawn into it.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
