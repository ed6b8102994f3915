// Stand-in for the game's direction: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public enum class_2350 {
    field_11043;
    public class_2350 method_10153() { return null; }
}
