// Stand-in for the game's spawn restriction registry: only what Synavyr calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1317 {
    private static final Map<class_1299<?>, Restriction<?>> RESTRICTIONS = new HashMap<>();

    // The game refuses a second registration; a fresh start in the same JVM registers again, so
    // the newer entry replaces the older one.
    public static <T extends class_1308> void method_20637(class_1299<T> a0, class_1317.class_1319 a1, class_2902.class_2903 a2, class_1317.class_4306<T> a3) {
        RESTRICTIONS.put(a0, new Restriction<>(a1, a2, a3));
    }

    private record Restriction<T extends class_1297>(class_1319 location, class_2902.class_2903 heightmap, class_4306<T> predicate) {
    }

    public static enum class_1319 {
        field_6317;
    }

    public static interface class_4306<T extends class_1297> {
        boolean test(class_1299<T> a0, class_5425 a1, class_3730 a2, class_2338 a3, class_5819 a4);
    }
}
