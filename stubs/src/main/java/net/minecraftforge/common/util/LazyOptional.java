// Stand-in for Forge's LazyOptional: a lazily resolved, invalidatable value.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final Supplier<T> supplier;
    private T value;
    private boolean valid = true;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T get() {
        if (!valid || supplier == null) return null;
        // A null from the supplier is just retried on the next call here; Forge throws
        // IllegalStateException.
        if (value == null) value = supplier.get();
        return value;
    }

    public boolean isPresent() {
        return get() != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T current = get();
        if (current != null) consumer.accept(current);
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        T current = get();
        return current == null ? Optional.empty() : Optional.ofNullable(mapper.apply(current));
    }

    public T orElse(T other) {
        T current = get();
        return current != null ? current : other;
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(get());
    }

    public void invalidate() {
        // No invalidation listeners are run here, unlike Forge's invalidate.
        if (supplier != null) valid = false;
    }

}
