// Stand-in for the game's NBT helper: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2512 {
    public static class_2487 method_10692(class_2338 a0) { return null; }
    public static class_2338 method_10691(class_2487 a0) { return null; }
}
