// Stand-in for the game's spawn group: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public enum class_1311 {
    field_6294, field_17715;
}
