// Stand-in for the game's door block: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2323 extends class_2248 {
    public static class_2769<Boolean> field_10945;
}
