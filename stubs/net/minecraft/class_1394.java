// Stand-in for the game's wander-around-far goal: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1394 extends class_1352 {
    public class_1394(class_1314 a0, double a1) {}
}
