// Stand-in for the game's data tracker: only what Synavyr calls.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class class_2945 {
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();
    private final Map<class_2940<?>, Object> entries = new LinkedHashMap<>();

    class_2945() {
    }

    // Ids count up per entity class, continuing from the nearest superclass that has keys.
    public static synchronized <T> class_2940<T> method_12791(Class<? extends class_1297> a0, class_2941<T> a1) {
        Integer last = LAST_IDS.get(a0);
        int id = 0;
        if (last != null) {
            id = last + 1;
        } else {
            for (Class<?> c = a0.getSuperclass(); c != null && c != Object.class; c = c.getSuperclass()) {
                if (LAST_IDS.containsKey(c)) {
                    id = LAST_IDS.get(c) + 1;
                    break;
                }
            }
        }
        if (id > 254) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        }
        LAST_IDS.put(a0, id);
        return new class_2940<>(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> a0) {
        if (!entries.containsKey(a0)) {
            throw new IllegalArgumentException("Unknown tracked data " + a0);
        }
        return (T) entries.get(a0);
    }

    public <T> void method_12778(class_2940<T> a0, T a1) {
        if (!entries.containsKey(a0)) {
            throw new IllegalArgumentException("Unknown tracked data " + a0);
        }
        // The game's tracker also marks the entry dirty and tells the entity about the change, but
        // this stub only stores the new value.
        if (!Objects.equals(entries.get(a0), a1)) {
            entries.put(a0, a1);
        }
    }

    public <T> void method_12784(class_2940<T> a0, T a1) {
        if (entries.containsKey(a0)) {
            throw new IllegalArgumentException("Duplicate id value for " + a0 + "!");
        }
        entries.put(a0, a1);
    }
}
