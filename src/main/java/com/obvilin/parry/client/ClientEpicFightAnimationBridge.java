/*
 * Looks up Epic Fight's capability, animator, layer and animation classes by reflection once and
 * caches the handles in static fields. It then uses them to stop every attack animation currently
 * playing on an entity's client animator. initialize must succeed before stopCurrentAttack touches
 * any cached handle. If Epic Fight is absent or any lookup fails, available stays false and every
 * later call returns immediately. Failures while stopping are swallowed, and only the first is
 * logged, at debug level.
 */
package com.obvilin.parry.client;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Render-only Epic Fight access used by the attack animation lock. It
 * contains no Stamina, adapter, damage, or impact rule; it only removes the
 * visible attack from the local animator.
 */
final class ClientEpicFightAnimationBridge {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Set as soon as the first lookup attempt runs, whether or not it succeeds, so lookups are
     * never retried.
     */
    private static boolean initialized;
    private static boolean available;
    /**
     * Limits the debug log in stopCurrentAttack to the first failure, so a persistent error is not
     * logged on every call.
     */
    private static boolean failureLogged;
    private static Class<?> livingEntityPatchClass;
    private static Class<?> attackAnimationClass;
    private static Method getEntityPatch;
    private static Method getClientAnimator;
    private static Method getAllLayers;
    private static Field layerAnimationPlayer;
    private static Method getRealAnimation;
    private static Method getAsset;
    private static Method stopPlaying;

    private ClientEpicFightAnimationBridge() {
    }

    static void stopCurrentAttack(LivingEntity entity) {
        if (entity == null || !initialize()) {
            return;
        }
        try {
            // A null patch means the entity has no Epic Fight patch, so there is nothing to stop.
            Object patch = getEntityPatch.invoke(null, entity, livingEntityPatchClass);
            if (patch == null) {
                return;
            }
            Object animator = getClientAnimator.invoke(patch);
            Object layersValue = getAllLayers.invoke(animator);
            // If getAllLayers does not return an Iterable, the call exits quietly instead of
            // failing.
            if (!(layersValue instanceof Iterable<?> layers)) {
                return;
            }

            // Attacks are gathered first and stopped in a second loop, so stopPlaying is never
            // called while the layers are still being iterated.
            ArrayList<Object> playingAttacks = new ArrayList<>();
            for (Object layer : layers) {
                Object animationPlayer = layerAnimationPlayer.get(layer);
                Object realAccessor = getRealAnimation.invoke(animationPlayer);
                if (realAccessor == null) {
                    continue;
                }
                // Only layers whose real animation asset is an instance of the attack animation
                // class are collected; all other animations keep playing.
                if (attackAnimationClass.isInstance(getAsset.invoke(realAccessor))) {
                    playingAttacks.add(realAccessor);
                }
            }

            for (Object playingAttack : playingAttacks) {
                stopPlaying.invoke(animator, playingAttack);
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!failureLogged) {
                failureLogged = true;
                LOGGER.debug("Parry and Riposte could not stop a local Epic Fight attack animation", exception);
            }
        }
    }

    private static synchronized boolean initialize() {
        if (initialized) {
            return available;
        }
        // Marked before the work below, so a missing mod or a failed lookup is remembered as
        // unavailable on every later call.
        initialized = true;
        if (!ModList.get().isLoaded("epicfight")) {
            return false;
        }

        try {
            Class<?> capabilitiesClass = Class.forName("yesman.epicfight.world.capabilities.EpicFightCapabilities");
            livingEntityPatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch");
            Class<?> clientAnimatorClass = Class.forName("yesman.epicfight.api.client.animation.ClientAnimator");
            Class<?> layerClass = Class.forName("yesman.epicfight.api.client.animation.Layer");
            Class<?> animationPlayerClass = Class.forName("yesman.epicfight.api.animation.AnimationPlayer");
            Class<?> assetAccessorClass = Class.forName("yesman.epicfight.api.asset.AssetAccessor");
            attackAnimationClass = Class.forName("yesman.epicfight.api.animation.types.AttackAnimation");

            getEntityPatch = capabilitiesClass.getMethod("getEntityPatch", Entity.class, Class.class);
            getClientAnimator = livingEntityPatchClass.getMethod("getClientAnimator");
            getAllLayers = clientAnimatorClass.getMethod("getAllLayers");
            layerAnimationPlayer = layerClass.getField("animationPlayer");
            getRealAnimation = animationPlayerClass.getMethod("getRealAnimation");
            getAsset = assetAccessorClass.getMethod("get");
            stopPlaying = clientAnimatorClass.getMethod("stopPlaying", assetAccessorClass);
            // available becomes true only after every class, method and field has resolved; if any
            // lookup throws, it stays false and the warning below is logged once.
            available = true;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            LOGGER.warn("Parry and Riposte could not initialize the Epic Fight attack animation lock", exception);
        }
        return available;
    }
}
