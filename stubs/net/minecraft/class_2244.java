// Stand-in for the game's bed block: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2244 extends class_2248 {
    public static class_2769<class_2742> field_9967;
}
