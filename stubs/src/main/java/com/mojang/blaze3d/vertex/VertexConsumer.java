// Stand-in for Mojang's VertexConsumer: the vertex-building calls particles make.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** vertex(x, y, z). */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color(r, g, b, a) in 0..1. */
    VertexConsumer m_85950_(float red, float green, float blue, float alpha);

    /** uv2(packedLight). */
    VertexConsumer m_85969_(int packedLight);

    /** endVertex(). */
    void m_5752_();
}
