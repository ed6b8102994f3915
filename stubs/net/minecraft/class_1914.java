// Stand-in for the game's trade offer: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1914 {
    public class_1914(class_1799 a0, class_1799 a1, int a2, int a3, float a4) {}
    public class_1799 method_19272() { return null; }
    public class_1799 method_8247() { return null; }
    public class_1799 method_8250() { return null; }
    public void method_8244() {}
}
