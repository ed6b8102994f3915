// Stand-in for the game's armor item: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1738 extends class_1792 {
    public class_1304 method_7685() { return null; }
}
