// Stand-in for the game's server player: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_3222 extends class_1657 {
    public class_3218 method_51469() { return null; }
}
