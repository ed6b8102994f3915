// Stand-in for the game's item rarity: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public enum class_1814 {
    field_8907;
}
