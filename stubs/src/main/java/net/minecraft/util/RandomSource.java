// Stand-in for Minecraft's RandomSource: a java.util.Random-backed source (same LCG as vanilla's LegacyRandomSource).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create(): a source with a fresh unique seed. */
    static RandomSource m_216327_() {
        return wrap(new Random());
    }

    /** create(long seed): a deterministic source. */
    static RandomSource m_216335_(long seed) {
        return wrap(new Random(seed));
    }

    private static RandomSource wrap(Random random) {
        return new RandomSource() {
            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float m_188501_() {
                return random.nextFloat();
            }
        };
    }

    /** nextInt(bound): uniform in [0, bound). */
    int m_188503_(int bound);

    /** nextFloat(): uniform in [0, 1). */
    float m_188501_();
}
