// Stand-in for the game's biome: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public final class class_1959 {
    public float method_8712() { return 0.0F; }
}
