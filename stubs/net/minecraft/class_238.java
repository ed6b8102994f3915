// Stand-in for the game's axis-aligned box: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_238 {
    public class_238(class_2338 a0) {}
    public class_238(double a0, double a1, double a2, double a3, double a4, double a5) {}
    public class_238 method_1014(double a0) { return null; }
    public class_238 method_991(class_238 a0) { return null; }
    public class_238 method_1009(double a0, double a1, double a2) { return null; }
    public boolean method_994(class_238 a0) { return false; }
}
