/*
 * Declares the mod's particle types in a deferred register under the "parry_and_riposte"
 * namespace. PARTICLE_TYPES has to be registered on the mod event bus before BLOCK_SPARK can
 * resolve to a real particle type.
 */
package com.obvilin.parry.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ParryParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "parry_and_riposte");
    public static final RegistryObject<SimpleParticleType> BLOCK_SPARK = PARTICLE_TYPES.register("block_spark",
            () -> new SimpleParticleType(false));

    private ParryParticles() {
    }
}
