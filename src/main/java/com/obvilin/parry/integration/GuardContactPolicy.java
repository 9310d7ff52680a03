package com.obvilin.parry.integration;

/** Decides whether an ordinary or Epic Fight held guard intercepts a hit from the front. */
public final class GuardContactPolicy {
    private GuardContactPolicy() {}

    /** With a non-finite facing value only a conventional guard intercepts. */
    public static boolean intercepts(
        boolean conventionalGuard,
        boolean epicFightGuard,
        boolean blockStateAllowsDamage,
        double frontDot
    ) {
        // A conventional guard stops counting once the block state lets damage through. An Epic
        // Fight guard ignores that flag.
        boolean guardActive = epicFightGuard || (conventionalGuard && !blockStateAllowsDamage);
        // frontDot must be strictly positive, so a value of exactly 0 is not intercepted.
        return guardActive && (!Double.isFinite(frontDot) ? conventionalGuard : frontDot > 0.0D);
    }
}
