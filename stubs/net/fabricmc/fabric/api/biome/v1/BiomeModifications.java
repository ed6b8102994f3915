// Stand-in for the game's biome spawn modification: only what Synavyr calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public class BiomeModifications {
    public static void addSpawn(Predicate<BiomeSelectionContext> a0, class_1311 a1, class_1299<?> a2, int a3, int a4, int a5) {}
}
