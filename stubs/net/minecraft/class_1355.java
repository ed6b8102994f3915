// Stand-in for the game's goal selector: only what Synavyr calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Sorts goals by priority when added, whereas the game keeps them in insertion order.
 */
public class class_1355 {
    private static final class Entry {
        final int priority;
        final class_1352 goal;
        boolean running;

        Entry(int priority, class_1352 goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private final Map<class_1352.class_4134, Entry> holders = new EnumMap<>(class_1352.class_4134.class);

    public class_1355() {}

    public void method_6277(int a0, class_1352 a1) {
        entries.add(new Entry(a0, a1));
        entries.sort(Comparator.comparingInt(e -> e.priority));
    }

    // One game tick: end goals that should not continue, start what may start (priority order,
    // controls exclusive), then tick every running goal.
    public void tick() {
        List<Entry> snapshot = new ArrayList<>(entries);
        for (Entry e : snapshot) {
            if (e.running && !e.goal.method_6266()) stop(e);
        }
        for (Entry e : snapshot) {
            if (e.running || !free(e) || !e.goal.method_6264()) continue;
            for (class_1352.class_4134 flag : e.goal.controls()) {
                Entry holder = holders.get(flag);
                if (holder != null && holder != e) stop(holder);
                holders.put(flag, e);
            }
            e.running = true;
            e.goal.method_6269();
        }
        for (Entry e : snapshot) {
            if (e.running) e.goal.method_6268();
        }
    }

    /**
     * The game also lets a running goal refuse replacement through its can-stop check, which this
     * stub skips.
     */
    private boolean free(Entry e) {
        for (class_1352.class_4134 flag : e.goal.controls()) {
            Entry holder = holders.get(flag);
            if (holder != null && holder.priority <= e.priority) return false;
        }
        return true;
    }

    private void stop(Entry e) {
        e.running = false;
        holders.values().removeIf(h -> h == e);
        e.goal.method_6270();
    }
}
