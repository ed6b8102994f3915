// Stand-in for the game's block position: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2338 {
    public class_2338(int a0, int a1, int a2) {}
    public int method_10263() { return 0; }
    public int method_10264() { return 0; }
    public int method_10260() { return 0; }
    public class_2338 method_10062() { return null; }
    public class_2338 method_10067() { return null; }
    public class_2338 method_10069(int a0, int a1, int a2) { return null; }
    public class_2338 method_10072() { return null; }
    public class_2338 method_10074() { return null; }
    public class_2338 method_10076(int a0) { return null; }
    public class_2338 method_10077(int a0) { return null; }
    public class_2338 method_10078() { return null; }
    public class_2338 method_10084() { return null; }
    public class_2338 method_10086(int a0) { return null; }
    public class_2338 method_10087(int a0) { return null; }
    public class_2338 method_10088(int a0) { return null; }
    public class_2338 method_10089(int a0) { return null; }
    public class_2338 method_10093(class_2350 a0) { return null; }
    public class_2338 method_10095() { return null; }
    public double method_10262(class_2338 a0) { return 0.0; }
    public class_243 method_46558() { return null; }
    public static Iterable<class_2338> method_25996(class_2338 a0, int a1, int a2, int a3) { return null; }
    public static class_2338 method_49637(double a0, double a1, double a2) { return null; }
    public class_2338 method_10079(class_2350 a0, int a1) { return null; }
    public static Iterable<class_2338> method_10097(class_2338 a0, class_2338 a1) { return null; }
    public static class_2338 method_49638(class_243 a0) { return null; }
}
