// Stand-in for the game's render layer: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1921 {
    public static class_1921 method_23578(class_2960 a0) { return null; }
}
