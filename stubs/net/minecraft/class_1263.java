// Stand-in for the game's inventory: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public interface class_1263 {
    default class_1799 method_5438(int a0) { return null; }
    default int method_5439() { return 0; }
    default void method_5447(int a0, class_1799 a1) {}
}
