// Stand-in for the game's animal: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_1429 extends class_1314 {
    public void method_6480(class_1657 a0) {}
    public int method_5618() { return 0; }
}
