// Stand-in for Forge's ToolActions.
package net.minecraftforge.common;

public final class ToolActions {
    public static final ToolAction SHIELD_BLOCK = new ToolAction("shield_block");

    private ToolActions() {}
}
