// Stand-in for the game's block state property: only what Synavyr calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    private class_2769(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    static class_2769<Boolean> ofBoolean(String name) {
        return new class_2769<Boolean>(name, List.of(false, true)) {};
    }

    static class_2769<Integer> ofInt(String name, int min, int max) {
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        return new class_2769<Integer>(name, values) {};
    }

    @SafeVarargs
    static <E extends Enum<E>> class_2769<E> ofEnum(String name, E... values) {
        return new class_2769<E>(name, List.of(values)) {};
    }

    String name() {
        return name;
    }

    // The allowed values; the first one is the default of a fresh block state.
    List<T> values() {
        return values;
    }

    @Override
    public String toString() {
        return name;
    }
}
