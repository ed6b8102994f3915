// Stand-in for the game's math helper: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_3532 {
    public static float method_15374(float a0) { return 0.0F; }
    public static double method_15349(double a0, double a1) { return 0.0; }
    public static float method_15393(float a0) { return 0.0F; }
    public static int method_15357(double a0) { return 0; }
    public static float method_17821(float a0, float a1, float a2) { return 0.0F; }
}
