// Stand-in for the game's item entity: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1542 extends class_1297 {
    public class_1542(class_1937 a0, double a1, double a2, double a3, class_1799 a4) {}
    public void method_6982(int a0) {}
    public class_1799 method_6983() { return null; }
}
