// Stand-in for the game's item: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1792 {
    protected class_1792() {}
    public class_1792(class_1792.class_1793 a0) {}
    public int method_7882() { return 0; }
    public void method_7851(class_1799 a0, class_1937 a1, List<class_2561> a2, class_1836 a3) {}
    public boolean method_19263() { return false; }
    public static class class_1793 {
        public class_1793() {}
        public class_1792.class_1793 method_7889(int a0) { return null; }
        public class_1792.class_1793 method_7894(class_1814 a0) { return null; }
    }
}
