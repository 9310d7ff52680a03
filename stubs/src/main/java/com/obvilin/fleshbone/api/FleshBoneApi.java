// Stand-in for Iron and Blood's FleshBoneApi: the anatomy state of each living entity (downed, and each
// arm disabled or not), held here by entity id, which a server entity and its client copy share (standing
// in for the real mod's sync). The real mod sets it from wounds; the stand-in has setters for that.
package com.obvilin.fleshbone.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public final class FleshBoneApi {
    private static final Map<Integer, State> STATES = new ConcurrentHashMap<>();

    private FleshBoneApi() {}

    public static boolean isDowned(LivingEntity entity) {
        State state = state(entity, false);
        return state != null && state.downed;
    }

    public static boolean bothArmsDisabled(LivingEntity entity) {
        State state = state(entity, false);
        return state != null && state.leftArmDisabled && state.rightArmDisabled;
    }

    public static void setDowned(LivingEntity entity, boolean downed) {
        state(entity, true).downed = downed;
    }

    public static void setArmDisabled(LivingEntity entity, HumanoidArm arm, boolean disabled) {
        State state = state(entity, true);
        if (arm == HumanoidArm.LEFT) state.leftArmDisabled = disabled;
        else state.rightArmDisabled = disabled;
    }

    private static State state(LivingEntity entity, boolean create) {
        if (entity == null) {
            if (create) throw new IllegalArgumentException("No entity");
            return null;
        }
        return create ? STATES.computeIfAbsent(entity.m_19879_(), id -> new State()) : STATES.get(entity.m_19879_());
    }

    private static final class State {
        volatile boolean downed;
        volatile boolean leftArmDisabled;
        volatile boolean rightArmDisabled;
    }
}
