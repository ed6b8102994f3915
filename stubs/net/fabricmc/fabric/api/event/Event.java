// Stand-in for the game's event holder: only what Synavyr calls.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public abstract class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();

    private final Function<List<T>, T> invokerFactory;
    private final List<T> listeners = new ArrayList<>();
    private T invoker;

    private Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        rebuild();
    }

    public static <T> Event<T> create(Function<List<T>, T> invokerFactory) {
        Event<T> event = new Event<T>(invokerFactory) { };
        synchronized (ALL) {
            ALL.add(event);
        }
        return event;
    }

    public static void clearAll() {
        synchronized (ALL) {
            for (Event<?> event : ALL) {
                event.listeners.clear();
                event.rebuild();
            }
        }
    }

    /**
     * Fabric's array-backed event adds the listener and rebuilds the invoker under a lock, but
     * this stub does both without synchronization.
     */
    public void register(T a0) {
        listeners.add(Objects.requireNonNull(a0, "listener"));
        rebuild();
    }

    public T invoker() {
        return invoker;
    }

    private void rebuild() {
        invoker = invokerFactory.apply(List.copyOf(listeners));
    }
}
