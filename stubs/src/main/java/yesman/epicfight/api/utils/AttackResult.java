// Stand-in for Epic Fight's AttackResult: only its result types.
package yesman.epicfight.api.utils;

public final class AttackResult {
    private AttackResult() {}

    public enum ResultType {
        SUCCESS,
        FAILED,
        BLOCKED
    }
}
