// Stand-in for the game's registry: only what Synavyr calls.
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface class_2378<T> {
    @SuppressWarnings("unchecked")
    public static <V, R extends V> R method_10230(class_2378<V> a0, class_2960 a1, R a2) {
        if (!(a0 instanceof Simple<?> simple)) {
            throw new IllegalArgumentException("Cannot register into " + a0);
        }
        ((Simple<V>) simple).register(a1, a2);
        return a2;
    }

    class_2960 method_10221(T a0);

    T method_10223(class_2960 a0);

    Optional<T> method_17966(class_2960 a0);

    // Ids and values both ways, in registration order. Registering an id again replaces its value.
    public static class Simple<T> implements class_2378<T> {
        private final Map<class_2960, T> byId = new LinkedHashMap<>();
        private final Map<T, class_2960> ids = new IdentityHashMap<>();
        private final Runnable bootstrap;
        private boolean bootstrapped;

        public Simple() {
            this(null);
        }

        // The bootstrap runs before the first lookup, so the game's own entries exist by then.
        Simple(Runnable bootstrap) {
            this.bootstrap = bootstrap;
        }

        void register(class_2960 id, T value) {
            if (id == null || value == null) {
                throw new IllegalArgumentException("Cannot register " + value + " as " + id);
            }
            // A repeated id or value replaces the old entry here, while the game's registry throws
            // an IllegalStateException on a duplicate key.
            T old = byId.put(id, value);
            if (old != null && old != value) {
                ids.remove(old);
            }
            class_2960 oldId = ids.put(value, id);
            if (oldId != null && !oldId.equals(id)) {
                byId.remove(oldId);
            }
        }

        private void bootstrap() {
            if (!bootstrapped && bootstrap != null) {
                bootstrapped = true;
                bootstrap.run();
            }
        }

        @Override
        public class_2960 method_10221(T a0) {
            bootstrap();
            return ids.get(a0);
        }

        @Override
        public T method_10223(class_2960 a0) {
            bootstrap();
            // An unknown id gives null here; the game's defaulted registries, such as blocks and
            // items, give their default entry instead.
            return byId.get(a0);
        }

        @Override
        public Optional<T> method_17966(class_2960 a0) {
            return Optional.ofNullable(method_10223(a0));
        }

        public Set<class_2960> ids() {
            bootstrap();
            return Collections.unmodifiableSet(byId.keySet());
        }

        public boolean contains(class_2960 id) {
            bootstrap();
            return byId.containsKey(id);
        }
    }
}
