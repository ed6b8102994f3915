// Stand-in for the game's tracked data handler constants: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2943 {
    public static class_2941<Boolean> field_13323;
    public static class_2941<String> field_13326;
    public static class_2941<Integer> field_13327;
}
