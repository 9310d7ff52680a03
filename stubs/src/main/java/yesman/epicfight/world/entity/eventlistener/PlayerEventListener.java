// Stand-in for Epic Fight's PlayerEventListener: a player's event listeners by type, run from the highest priority
// down; a listener added again under the same UUID replaces the earlier one.
package yesman.epicfight.world.entity.eventlistener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class PlayerEventListener {
    private record Entry(UUID uuid, Consumer<Object> function, int priority) {}

    private final Map<EventType<?>, List<Entry>> listeners = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends PlayerEvent<?>> void addEventListener(EventType<T> eventType, UUID uuid, Consumer<T> function,
                                                            int priority) {
        removeListener(eventType, uuid);
        List<Entry> entries = listeners.computeIfAbsent(eventType, type -> new ArrayList<>());
        entries.add(new Entry(uuid, (Consumer<Object>) (Consumer<?>) function, priority));
        entries.sort(Comparator.comparingInt(Entry::priority).reversed());
    }

    public void removeListener(EventType<?> eventType, UUID uuid) {
        List<Entry> entries = listeners.get(eventType);
        if (entries != null) entries.removeIf(entry -> entry.uuid().equals(uuid));
    }

    /** Runs the listeners of the type on the event; returns whether it ends canceled. */
    public <T extends PlayerEvent<?>> boolean triggerEvents(EventType<T> eventType, T event) {
        for (Entry entry : List.copyOf(listeners.getOrDefault(eventType, List.of()))) {
            entry.function().accept(event);
        }
        return event.isCanceled();
    }

    public static class EventType<T extends PlayerEvent<?>> {
        public static final EventType<TakeDamageEvent.Attack> TAKE_DAMAGE_EVENT_ATTACK = new EventType<>();

        private EventType() {}
    }
}
