// Stand-in for the game's damage source factory: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_8109 {
    public class_1282 method_48812(class_1309 a0) { return null; }
}
