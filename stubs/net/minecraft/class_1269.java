// Stand-in for the game's action result: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public enum class_1269 {
    field_5811, field_5812;
}
