// Stand-in for the game's client instance: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_310 {
    public static class_310 method_1551() { return null; }
    public class_5599 method_31974() { return null; }
}
