// Stand-in for the game's standing sign block: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2508 extends class_2248 {
    public static class_2769<Integer> field_11559;
}
