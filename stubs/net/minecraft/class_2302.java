// Stand-in for the game's crop block: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2302 extends class_2248 {
    public boolean method_9825(class_2680 a0) { return false; }
    public int method_9827() { return 0; }
    public class_2680 method_9828(int a0) { return null; }
    public int method_9829(class_2680 a0) { return 0; }
}
