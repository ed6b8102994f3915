// Stand-in for the game's arrow: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1667 extends class_1665 {
    public class_1667(class_1937 a0, class_1309 a1) {}
}
