// Stand-in for the game's NBT element: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public interface class_2520 {
    default String method_10714() { return null; }
}
