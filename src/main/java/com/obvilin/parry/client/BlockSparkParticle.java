/*
 * Client-side spark that flies out from an impact point and stays hidden until it has moved a
 * size-based distance from where it was emitted. After that it steps through five sprite stages
 * and fades out. The constructor fixes the emission origin, a random f_107225_, the speed, the
 * size, the reveal distance and one sprite per stage. The tick method handles the reveal and the
 * fade. The render method turns the sprite to point back toward the origin and pins its top-center
 * pixel on the particle position. Provider creates each spark with the shared sprite set.
 */
package com.obvilin.parry.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public final class BlockSparkParticle extends TextureSheetParticle {
    private static final int STAGE_COUNT = 5;
    private static final int TOTAL_SPRITE_COUNT = 15;
    private static final float TOP_CENTER_PIXEL_ANCHOR = 8.0F / 9.0F;
    private static final double MINIMUM_SPEED = 0.6D;
    private static final double MAXIMUM_SPEED = 1.0D;
    private static final double REVEAL_DISTANCE_MULTIPLIER = 2.2D;
    private static final float SIZE_SCALE = 1.2F;
    /**
     * Start of each stage's slice of the sprite sheet. Together with STAGE_VARIANT_COUNTS the
     * slices are 0–2, 3–6, 7–11, 12–13 and 14. They are contiguous and end exactly at
     * TOTAL_SPRITE_COUNT, so the two arrays must change together.
     */
    private static final int[] STAGE_OFFSETS = {0, 3, 7, 12, 14};
    private static final int[] STAGE_VARIANT_COUNTS = {3, 4, 5, 2, 1};

    private final SpriteSet sprites;
    /**
     * One sprite index is chosen per stage at construction, so a particle keeps the same variant
     * throughout each stage instead of switching between variants.
     */
    private final int[] stageSpriteIndices = new int[STAGE_COUNT];
    private final Vec3 emissionOrigin;
    private final double revealDistanceSqr;
    /**
     * Stays false until the particle first reaches revealDistanceSqr from emissionOrigin, and
     * never goes back to false once set.
     */
    private boolean visibleAfterEmission;

    private BlockSparkParticle(ClientLevel level, double x, double y, double z,
                               double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        this.emissionOrigin = new Vec3(x, y, z);
        this.f_107225_ = 2 + f_107223_.m_188503_(9);

        Vec3 initialDirection = new Vec3(xSpeed, ySpeed, zSpeed);
        // A near-zero direction cannot be normalized, so the particle is left stationary instead;
        // otherwise only the direction of the given speed is kept.
        if (initialDirection.m_82556_() > 1.0E-8D) {
            // Speed depends on 1/f_107225_. With f_107225_ = 2, progress is 0.5, normalizedSpeed
            // is 1.0 and speed is MAXIMUM_SPEED (1.0). With 10, progress is 0.1, normalizedSpeed
            // is 0 and speed is MINIMUM_SPEED (0.6).
            double progress = 1.0D / f_107225_;
            double normalizedSpeed = (progress - 0.1D) / (0.5D - 0.1D);
            double speed = MINIMUM_SPEED + (MAXIMUM_SPEED - MINIMUM_SPEED) * normalizedSpeed;
            Vec3 initialVelocity = initialDirection.m_82541_().m_82490_(speed);
            this.m_172260_(initialVelocity.f_82479_, initialVelocity.f_82480_, initialVelocity.f_82481_);
        } else {
            this.m_172260_(0.0D, 0.0D, 0.0D);
        }

        float sizeRoll = f_107223_.m_188501_();
        // Size grows with sizeRoll raised to 1.35: a roll of 0 gives 0.16 × 1.2 = 0.192, and a
        // roll of 1 gives 0.20 × 1.2 = 0.24.
        this.f_107663_ = (0.16F + 0.04F * (float) Math.pow(sizeRoll, 1.35D)) * SIZE_SCALE;
        // The particle must travel 4.4 times f_107663_ before it shows. At f_107663_ 0.2 that is
        // 0.88, stored squared (0.7744) so the tick can compare squared distances.
        double revealDistance = f_107663_ * 2.0D * REVEAL_DISTANCE_MULTIPLIER;
        this.revealDistanceSqr = revealDistance * revealDistance;
        this.f_172258_ = 0.88F;
        this.f_107226_ = 0.10F;
        this.f_107219_ = false;
        this.f_107231_ = f_107223_.m_188501_() * 6.2831855F;
        this.f_107204_ = f_107231_;

        for (int stage = 0; stage < STAGE_COUNT; stage++) {
            stageSpriteIndices[stage] = STAGE_OFFSETS[stage] + f_107223_.m_188503_(STAGE_VARIANT_COUNTS[stage]);
        }
        setStageSprite();
        // Starts fully transparent; only the tick method raises alpha, once the reveal distance is
        // reached.
        m_107271_(0.0F);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // While still hidden, f_107224_ is pulled back by one each tick, never below zero, and
        // alpha stays at zero.
        if (!visibleAfterEmission) {
            visibleAfterEmission = emissionOrigin.m_82531_(f_107212_, f_107213_, f_107214_) >= revealDistanceSqr;
            if (!visibleAfterEmission) {
                f_107224_ = Math.max(0, f_107224_ - 1);
                setStageSprite();
                m_107271_(0.0F);
                return;
            }
            // On the first visible tick f_107224_ restarts at zero, so the sprite stages and the
            // fade are timed from the reveal rather than from emission.
            f_107224_ = 0;
            setStageSprite();
            m_107271_(1.0F);
            return;
        }
        setStageSprite();
        // Fading starts after 55% of f_107225_. At ageRatio 0.775, alpha is 1 − 0.225/0.45 = 0.5,
        // and it reaches 0 at a ratio of 1. The max(1, …) guards against a zero divisor.
        float ageRatio = f_107224_ / Math.max(1.0F, f_107225_);
        if (ageRatio > 0.55F) {
            m_107271_(Math.max(0.0F, 1.0F - (ageRatio - 0.55F) / 0.45F));
        }
    }

    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTicks) {
        Vector3f left = camera.m_252775_();
        Vector3f up = camera.m_253028_();
        Vec3 particlePosition = new Vec3(
                Mth.m_14139_(partialTicks, f_107209_, f_107212_),
                Mth.m_14139_(partialTicks, f_107210_, f_107213_),
                Mth.m_14139_(partialTicks, f_107211_, f_107214_)
        );
        Vec3 towardImpact = emissionOrigin.m_82546_(particlePosition);
        // Projects the vector from the particle back to emissionOrigin onto the camera's left and
        // up axes, which gives its on-screen direction for the roll.
        double towardX = towardImpact.f_82479_ * left.x() + towardImpact.f_82480_ * left.y() + towardImpact.f_82481_ * left.z();
        double towardUp = towardImpact.f_82479_ * up.x() + towardImpact.f_82480_ * up.y() + towardImpact.f_82481_ * up.z();
        // When that on-screen direction is near zero, atan2 has no meaningful angle, so the
        // previous roll is kept.
        if (towardX * towardX + towardUp * towardUp > 1.0E-8D) {
            float targetRoll = (float) Math.atan2(towardX, -towardUp);
            f_107231_ = targetRoll;
            f_107204_ = targetRoll;
        }

        // Shift the quad so its top-center pixel sits on the particle position.
        float anchorOffset = m_5902_(partialTicks) * TOP_CENTER_PIXEL_ANCHOR;
        float sinRoll = Mth.m_14031_(f_107231_);
        float cosRoll = Mth.m_14089_(f_107231_);
        double shiftX = (left.x() * sinRoll - up.x() * cosRoll) * anchorOffset;
        double shiftY = (left.y() * sinRoll - up.y() * cosRoll) * anchorOffset;
        double shiftZ = (left.z() * sinRoll - up.z() * cosRoll) * anchorOffset;
        // The current and previous positions are both shifted by the same amount, so the
        // interpolated draw position moves by exactly the anchor shift.
        f_107212_ += shiftX;
        f_107213_ += shiftY;
        f_107214_ += shiftZ;
        f_107209_ += shiftX;
        f_107210_ += shiftY;
        f_107211_ += shiftZ;
        // The finally block undoes the shift, so it affects only this draw and never builds up
        // into real movement, even if rendering throws.
        try {
            super.m_5744_(consumer, camera, partialTicks);
        } finally {
            f_107212_ -= shiftX;
            f_107213_ -= shiftY;
            f_107214_ -= shiftZ;
            f_107209_ -= shiftX;
            f_107210_ -= shiftY;
            f_107211_ -= shiftZ;
        }
    }

    private void setStageSprite() {
        // Maps progress to a stage. For example, f_107224_ 3 with f_107225_ 7 gives 15 / 7 = 2.
        // The min keeps f_107224_ at or beyond f_107225_ on stage 4, and max(1, …) avoids division
        // by zero.
        int stage = Math.min(STAGE_COUNT - 1, f_107224_ * STAGE_COUNT / Math.max(1, f_107225_));
        m_108337_(sprites.m_5819_(stageSpriteIndices[stage], TOTAL_SPRITE_COUNT - 1));
    }

    @Override
    protected int m_6355_(float partialTicks) {
        return 0xF000F0;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107432_;
    }

    /**
     * Factory that passes the same SpriteSet to every spark it creates; all other arguments go
     * straight to the constructor.
     */
    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Nullable
        @Override
        public Particle m_6966_(
                SimpleParticleType type,
                ClientLevel level,
                double x,
                double y,
                double z,
                double xSpeed,
                double ySpeed,
                double zSpeed
        ) {
            return new BlockSparkParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
