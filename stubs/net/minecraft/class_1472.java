// Stand-in for the game's sheep: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1472 extends class_1429 {
    public void method_6631(class_1767 a0) {}
}
