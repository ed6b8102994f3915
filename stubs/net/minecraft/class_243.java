// Stand-in for the game's 3D double vector: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_243 {
    public static class_243 field_1353;
    public class_243(double a0, double a1, double a2) {}
    public double field_1352;
    public double field_1351;
    public double field_1350;
    public class_243 method_1020(class_243 a0) { return null; }
    public class_243 method_1019(class_243 a0) { return null; }
    public class_243 method_1021(double a0) { return null; }
    public class_243 method_1031(double a0, double a1, double a2) { return null; }
    public double method_1027() { return 0.0; }
    public class_243 method_1029() { return null; }
    public double method_1026(class_243 a0) { return 0.0; }
    public double method_37268() { return 0.0; }
    public static class_243 method_24953(class_2338 a0) { return null; }
    public static class_243 method_1030(float a0, float a1) { return null; }
    public double method_37267() { return 0.0; }
}
