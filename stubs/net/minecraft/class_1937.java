// Stand-in for the game's world: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_1937 {
    public static class_5321<class_1937> field_25179;
    public class_2680 method_8320(class_2338 a0) { return null; }
    public boolean method_8652(class_2338 a0, class_2680 a1, int a2) { return false; }
    public class_2586 method_8321(class_2338 a0) { return null; }
    public class_3610 method_8316(class_2338 a0) { return null; }
    public <T extends class_1297> List<T> method_8390(Class<T> a0, class_238 a1, Predicate<? super T> a2) { return null; }
    public List<class_1297> method_8333(class_1297 a0, class_238 a1, Predicate<? super class_1297> a2) { return null; }
    public class_5819 method_8409() { return null; }
    public long method_8510() { return 0; }
    public long method_8532() { return 0; }
    public class_5321<class_1937> method_27983() { return null; }
    public boolean method_8419() { return false; }
    public int method_30273() { return 0; }
    public int method_31600() { return 0; }
    public int method_31607() { return 0; }
    public class_2338 method_8598(class_2902.class_2903 a0, class_2338 a1) { return null; }
    public boolean method_22347(class_2338 a0) { return false; }
    public int method_22339(class_2338 a0) { return 0; }
    public boolean method_8393(int a0, int a1) { return false; }
    public boolean method_22352(class_2338 a0, boolean a1) { return false; }
    public boolean method_8651(class_2338 a0, boolean a1, class_1297 a2) { return false; }
    public boolean method_8649(class_1297 a0) { return false; }
    public void method_8396(class_1657 a0, class_2338 a1, class_3414 a2, class_3419 a3, float a4, float a5) {}
    public class_8109 method_48963() { return null; }
    public class_6880<class_1959> method_23753(class_2338 a0) { return null; }
    public int method_8615() { return 0; }
    public boolean method_8608() { return false; }
    public void method_43128(class_1657 a0, double a1, double a2, double a3, class_3414 a4, class_3419 a5, float a6, float a7) {}
    public boolean method_8311(class_2338 a0) { return false; }
    public void method_8413(class_2338 a0, class_2680 a1, class_2680 a2, int a3) {}
    public boolean method_8501(class_2338 a0, class_2680 a1) { return false; }
    public int method_8624(class_2902.class_2903 a0, int a1, int a2) { return 0; }
}
