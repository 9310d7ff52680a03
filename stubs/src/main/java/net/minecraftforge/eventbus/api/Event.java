// Stand-in for Forge's eventbus Event: a cancelable event (every event posted here may be canceled).
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCancelable() {
        // Always true in this stub, unlike Forge, where only events marked @Cancelable return
        // true.
        return true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
