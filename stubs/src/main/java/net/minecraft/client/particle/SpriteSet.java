// Stand-in for Minecraft's SpriteSet: the ordered sprites of one particle definition.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface SpriteSet {
    /** get(index, max): the sprite at index * (count - 1) / max. */
    TextureAtlasSprite m_5819_(int index, int max);
}
