// Stand-in for the game's signed chat message: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_7471 {
    public class_2561 method_46291() { return null; }
}
