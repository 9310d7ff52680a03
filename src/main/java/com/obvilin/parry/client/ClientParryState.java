/*
 * Client copy of the parry timers sent by the server, counted down locally each client tick
 * between syncs. update replaces all four values, clamping negatives to zero, and perfect exposure
 * only holds while exposure ticks remain.
 */
package com.obvilin.parry.client;

import com.obvilin.parry.network.ParryStateSyncPacket;

public final class ClientParryState {
    private static int recoveryTicks;
    private static int exposedTicks;
    private static boolean perfectExposure;
    private static int fallbackBrokenTicks;

    private ClientParryState() {
    }

    public static void update(ParryStateSyncPacket packet) {
        recoveryTicks = Math.max(0, packet.recoveryTicks());
        exposedTicks = Math.max(0, packet.exposedTicks());
        perfectExposure = packet.perfectExposure() && exposedTicks > 0;
        fallbackBrokenTicks = Math.max(0, packet.fallbackBrokenTicks());
    }

    public static int recoveryTicks() {
        return recoveryTicks;
    }

    public static void applyRecovery(int ticks) {
        // Only ever lengthens the local recovery, so a shorter value cannot cut an ongoing one;
        // negative input counts as zero.
        recoveryTicks = Math.max(recoveryTicks, Math.max(0, ticks));
    }

    public static void tick() {
        if (recoveryTicks > 0) recoveryTicks--;
        if (exposedTicks > 0) {
            exposedTicks--;
            // Perfect exposure ends together with the exposure window.
            if (exposedTicks == 0) perfectExposure = false;
        }
        if (fallbackBrokenTicks > 0) fallbackBrokenTicks--;
    }

    public static int exposedTicks() {
        return exposedTicks;
    }

    public static boolean perfectExposure() {
        return perfectExposure;
    }

    public static int fallbackBrokenTicks() {
        return fallbackBrokenTicks;
    }
}
