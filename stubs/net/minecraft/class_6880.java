// Stand-in for the game's registry entry: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public interface class_6880<T> {
    T comp_349();
}
