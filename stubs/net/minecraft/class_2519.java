// Stand-in for the game's NBT string: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2519 implements class_2520 {
    public static class_2519 method_23256(String a0) { return null; }
}
