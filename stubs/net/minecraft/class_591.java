// Stand-in for the game's player entity model: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_591<T extends class_1309> extends class_572<T> {
    public class_591(class_630 a0, boolean a1) {}
}
