// Stand-in for the game's built-in registries: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_7923 {
    public static class_2378<class_2248> field_41175;
    public static class_2378<class_1299<?>> field_41177;
    public static class_2378<class_1792> field_41178;
}
