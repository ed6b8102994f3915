// Stand-in for the game's default attribute container: only what Synavyr calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_5132 {
    /**
     * Only bare base values are kept, while the game keeps an attribute instance for each.
     */
    private final Map<class_1320, Double> values;

    private class_5132(Map<class_1320, Double> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public boolean has(class_1320 a) {
        return values.containsKey(a);
    }

    public double get(class_1320 a) {
        Double value = values.get(a);
        if (value == null) {
            throw new IllegalArgumentException("Can't find attribute " + a);
        }
        return value;
    }

    public static class class_5133 {
        private final Map<class_1320, Double> values = new LinkedHashMap<>();

        public class_5132.class_5133 method_26868(class_1320 a0, double a1) {
            values.put(a0, a1);
            return this;
        }

        public class_5132 build() {
            return new class_5132(values);
        }
    }
}
