// Stand-in for the game's horizontal-facing block: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_2383 extends class_2248 {
    public static class_2769<class_2350> field_11177;
}
