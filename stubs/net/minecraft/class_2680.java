// Stand-in for the game's block state: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2680 {
    public class_2248 method_26204() { return null; }
    public boolean method_27852(class_2248 a0) { return false; }
    public boolean method_26215() { return false; }
    public float method_26214(class_1937 a0, class_2338 a1) { return 0.0F; }
    public class_265 method_26220(class_1937 a0, class_2338 a1) { return null; }
    public class_2498 method_26231() { return null; }
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> a0, V a1) { return null; }
    public <T extends Comparable<T>> T method_11654(class_2769<T> a0) { return null; }
    public boolean method_26212(class_1937 a0, class_2338 a1) { return false; }
    public boolean method_28498(class_2769<?> a0) { return false; }
}
