// Stand-in for the game's swim goal: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1347 extends class_1352 {
    public class_1347(class_1308 a0) {}
}
