// Stand-in for the game's dye color: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public enum class_1767 {
    ;
    public static class_1767 method_7791(int a0) { return null; }
}
