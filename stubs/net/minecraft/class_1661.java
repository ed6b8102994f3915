// Stand-in for the game's player inventory: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1661 {
    public boolean method_7394(class_1799 a0) { return false; }
    public class_2371<class_1799> field_7547;
    public void method_7398(class_1799 a0) {}
}
