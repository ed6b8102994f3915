// Stand-in for the game's sign text: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_8242 {
    public class_8242 method_49857(int a0, class_2561 a1) { return null; }
    public class_2561[] method_49877(boolean a0) { return null; }
}
