// Stand-in for the game's entity dimensions: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_4048 {
    public static class_4048 method_18385(float a0, float a1) { return null; }
}
