// Stand-in for Forge's Capability: a named key for data attached to game objects.
package net.minecraftforge.common.capabilities;

/**
 * No registered state here, unlike Forge's, which has an isRegistered check.
 */
public final class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public <R> net.minecraftforge.common.util.LazyOptional<R> orEmpty(Capability<R> requested,
            net.minecraftforge.common.util.LazyOptional<T> instance) {
        return requested == this ? instance.cast() : net.minecraftforge.common.util.LazyOptional.empty();
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
