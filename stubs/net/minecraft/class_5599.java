// Stand-in for the game's entity model loader: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_5599 {
    public class_630 method_32072(class_5601 a0) { return null; }
}
