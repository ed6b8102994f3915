// Stand-in for the game's dye item: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1769 extends class_1792 {
    public static class_1769 method_7803(class_1767 a0) { return null; }
}
