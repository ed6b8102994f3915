// Stand-in for the game's persistent state manager: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_5629 {
    public <T extends class_18> T method_17924(Function<class_2487, T> a0, Supplier<T> a1, String a2) { return null; }
}
