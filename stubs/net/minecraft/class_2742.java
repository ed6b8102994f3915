// Stand-in for the game's bed part: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public enum class_2742 {
    field_12557, field_12560;
}
