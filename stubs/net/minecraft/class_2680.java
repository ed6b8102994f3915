// Stand-in for the game's block state: only what Synavyr calls.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

// Immutable; the block keeps one instance per property combination, so states compare by identity too.
public class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    Map<class_2769<?>, Comparable<?>> values() {
        return values;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 a0) {
        return block == a0;
    }

    public boolean method_26215() {
        return block.isAir();
    }

    public float method_26214(class_1937 a0, class_2338 a1) {
        return block.hardness();
    }

    public class_265 method_26220(class_1937 a0, class_2338 a1) {
        return block.hasCollision() ? class_265.fullCube() : class_265.empty();
    }

    public class_2498 method_26231() {
        return block.soundGroup();
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> a0, V a1) {
        Comparable<?> current = values.get(a0);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + a0 + " as it does not exist in " + block);
        }
        if (!a0.values().contains(a1)) {
            throw new IllegalArgumentException(
                "Cannot set property " + a0 + " to " + a1 + " on " + block + ", it is not an allowed value");
        }
        if (current.equals(a1)) {
            return this;
        }
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(a0, a1);
        return block.state(changed);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> a0) {
        Comparable<?> value = values.get(a0);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + a0 + " as it does not exist in " + block);
        }
        return (T) value;
    }

    // Solid full cube (stone, planks, dirt ...); glass, leaves and partial blocks are not.
    public boolean method_26212(class_1937 a0, class_2338 a1) {
        return block.isSolid();
    }

    public boolean method_28498(class_2769<?> a0) {
        return values.containsKey(a0);
    }

    // The fluid in this block (water for the water block, else the empty fluid).
    public class_3610 method_26227() {
        return block.fluidState();
    }

    // Air, water and short plants give way when something is placed into them.
    public boolean method_45474() {
        return block.isReplaceable();
    }

    @Override
    public String toString() {
        if (values.isEmpty()) {
            return block.toString();
        }
        return block + values.entrySet().stream()
            .map(entry -> entry.getKey() + "=" + entry.getValue())
            .collect(Collectors.joining(",", "[", "]"));
    }
}
