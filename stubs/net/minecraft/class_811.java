// Stand-in for the game's item model display mode: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public enum class_811 {
    field_4317, field_4319;
}
