// Stand-in for the game's hand: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public enum class_1268 {
    field_5808, field_5810;
}
