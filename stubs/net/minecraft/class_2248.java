// Stand-in for the game's block: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2248 {
    public class_2680 method_9564() { return null; }
    public class_2561 method_9518() { return null; }
    public class_1792 method_8389() { return null; }
}
