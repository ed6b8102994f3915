// Stand-in for the game's block sound group: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2498 {
    public class_3414 method_10594() { return null; }
}
