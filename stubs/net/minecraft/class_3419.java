// Stand-in for the game's sound category: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public enum class_3419 {
    field_15245, field_15248, field_15254;
}
