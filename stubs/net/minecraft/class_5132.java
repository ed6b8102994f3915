// Stand-in for the game's default attribute container: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_5132 {
    public static class class_5133 {
        public class_5132.class_5133 method_26868(class_1320 a0, double a1) { return null; }
    }
}
