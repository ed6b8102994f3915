// Stand-in for the game's goal selector: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1355 {
    public void method_6277(int a0, class_1352 a1) {}
}
