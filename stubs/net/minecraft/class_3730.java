// Stand-in for the game's spawn reason: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public enum class_3730 {
    field_16465;
}
