// Stand-in for the game's server world: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_3218 extends class_1937 implements class_5425 {
    public List<class_3222> method_18456() { return null; }
    public class_1297 method_14190(UUID a0) { return null; }
    public class_5629 method_17983() { return null; }
    public class_2338 method_43126() { return null; }
    public long method_8412() { return 0; }
    public <T extends class_2394> int method_14199(T a0, double a1, double a2, double a3, int a4, double a5, double a6, double a7, double a8) { return 0; }
}
