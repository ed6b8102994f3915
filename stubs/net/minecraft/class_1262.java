// Stand-in for the game's inventory NBT helper: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1262 {
    public static class_2487 method_5426(class_2487 a0, class_2371<class_1799> a1) { return null; }
    public static void method_5429(class_2487 a0, class_2371<class_1799> a1) {}
}
