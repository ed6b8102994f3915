// Stand-in for the game's identifier: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2960 {
    public class_2960(String a0, String a1) {}
    public static class_2960 method_12829(String a0) { return null; }
    public String method_12832() { return null; }
    public String method_12836() { return null; }
}
