// Stand-in for the game's item stack: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import com.google.common.collect.Multimap;

public final class class_1799 {
    public static class_1799 field_8037;
    public class_1799(class_1792 a0) {}
    public class_1799(class_1792 a0, int a1) {}
    public class_1792 method_7909() { return null; }
    public boolean method_7960() { return false; }
    public int method_7947() { return 0; }
    public void method_7939(int a0) {}
    public void method_7933(int a0) {}
    public void method_7934(int a0) {}
    public class_1799 method_7971(int a0) { return null; }
    public class_1799 method_7972() { return null; }
    public boolean method_31574(class_1792 a0) { return false; }
    public int method_7914() { return 0; }
    public boolean method_7963() { return false; }
    public int method_7919() { return 0; }
    public int method_7936() { return 0; }
    public void method_7974(int a0) {}
    public boolean method_19267() { return false; }
    public class_2561 method_7964() { return null; }
    public class_1799 method_7977(class_2561 a0) { return null; }
    public boolean method_7985() { return false; }
    public class_2487 method_7969() { return null; }
    public class_2487 method_7948() { return null; }
    public void method_7953(class_2487 a0) {}
    public static class_1799 method_7915(class_2487 a0) { return null; }
    public static boolean method_31577(class_1799 a0, class_1799 a1) { return false; }
    public Multimap<class_1320, class_1322> method_7926(class_1304 a0) { return null; }
}
