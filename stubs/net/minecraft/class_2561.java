// Stand-in for the game's text component: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public interface class_2561 {
    default String getString() { return null; }
    public static class_5250 method_43469(String a0, Object... a1) { return null; }
    public static class_5250 method_43470(String a0) { return null; }
    public static class_5250 method_43471(String a0) { return null; }
    public static class_5250 method_43473() { return null; }
    public static class_5250 method_48321(String a0, String a1) { return null; }
    public static class_5250 method_48322(String a0, String a1, Object... a2) { return null; }
    public static class class_2562 {
        public static String method_10867(class_2561 a0) { return null; }
    }
}
