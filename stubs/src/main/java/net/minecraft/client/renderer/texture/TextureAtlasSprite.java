// Stand-in for Minecraft's TextureAtlasSprite: only the sprite's id.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation name) {
}
