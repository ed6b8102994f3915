// Stand-in for the game's data tracker: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2945 {
    public static <T> class_2940<T> method_12791(Class<? extends class_1297> a0, class_2941<T> a1) { return null; }
    public <T> T method_12789(class_2940<T> a0) { return null; }
    public <T> void method_12778(class_2940<T> a0, T a1) {}
    public <T> void method_12784(class_2940<T> a0, T a1) {}
}
