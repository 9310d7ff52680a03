/*
 * Registers two sound events under the "parry_and_riposte" namespace through a deferred register,
 * and redirects missing sound entries from the "iron_and_blood" namespace onto them.
 * remapLegacySounds calls get() on GUARD_NORMAL and GUARD_PERFECT, so it depends on EVENTS having
 * already registered its entries.
 */
package com.obvilin.parry.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Sound events owned by the Parry and Riposte layer.
 */
public final class ParrySounds {
  public static final DeferredRegister<SoundEvent> EVENTS =
      DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "parry_and_riposte");

  public static final RegistryObject<SoundEvent> GUARD_NORMAL = register("guard_normal");
  public static final RegistryObject<SoundEvent> GUARD_PERFECT = register("guard_perfect");

  private ParrySounds() {}

  /** Rehome existing protected-hit sound references from the original mod namespace. */
  public static void remapLegacySounds(MissingMappingsEvent event) {
    var mappings = event.getMappings(ForgeRegistries.Keys.SOUND_EVENTS, "iron_and_blood");
    for (var mapping : mappings) {
      // Only "weapon_block" and "perfect_guard" are remapped; any other missing entry in that
      // namespace is left untouched.
      switch (mapping.getKey().m_135815_()) {
        case "weapon_block" -> mapping.remap(GUARD_NORMAL.get());
        case "perfect_guard" -> mapping.remap(GUARD_PERFECT.get());
        default -> {}
      }
    }
  }

  private static RegistryObject<SoundEvent> register(String path) {
    ResourceLocation id = new ResourceLocation("parry_and_riposte", path);
    // The supplier runs later, at registration time, and captures id, so the registry name and the
    // sound id share the same namespace and path.
    return EVENTS.register(path, () -> SoundEvent.m_262824_(id));
  }
}
