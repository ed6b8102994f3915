// Stand-in for the game's look-at-entity goal: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1361 extends class_1352 {
    public class_1361(class_1308 a0, Class<? extends class_1309> a1, float a2) {}
}
