// Stand-in for the game's registry: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public interface class_2378<T> {
    public static <V, R extends V> R method_10230(class_2378<V> a0, class_2960 a1, R a2) { return null; }
    class_2960 method_10221(T a0);
    T method_10223(class_2960 a0);
    Optional<T> method_17966(class_2960 a0);
}
