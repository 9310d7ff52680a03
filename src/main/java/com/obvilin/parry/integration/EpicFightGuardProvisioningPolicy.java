package com.obvilin.parry.integration;

/** Decides how guarding is provided when Epic Fight is present. */
public final class EpicFightGuardProvisioningPolicy {
    private EpicFightGuardProvisioningPolicy() {}

    /**
     * Fills only an empty guard slot, and only when a default exists.
     */
    public static boolean shouldInstallDefault(Object guardSkill, Object defaultGuardSkill) {
        return guardSkill == null && defaultGuardSkill != null;
    }

    /**
     * Native guarding is used unless Epic Fight mode is on and its guard slot is
     * known to hold a skill.
     */
    public static boolean shouldUseNativeFallback(
        boolean epicFightMode,
        boolean guardSlotReadable,
        Object guardSkill
    ) {
        // An unreadable slot counts as empty, so a failed read never takes native guarding away.
        return !epicFightMode || !guardSlotReadable || guardSkill == null;
    }
}
