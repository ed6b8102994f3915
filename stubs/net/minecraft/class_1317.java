// Stand-in for the game's spawn restriction registry: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1317 {
    public static <T extends class_1308> void method_20637(class_1299<T> a0, class_1317.class_1319 a1, class_2902.class_2903 a2, class_1317.class_4306<T> a3) {}
    public static enum class_1319 {
        field_6317;
    }
    public static interface class_4306<T extends class_1297> {
        boolean test(class_1299<T> a0, class_5425 a1, class_3730 a2, class_2338 a3, class_5819 a4);
    }
}
