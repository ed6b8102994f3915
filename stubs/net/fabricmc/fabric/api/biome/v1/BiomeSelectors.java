// Stand-in for the game's biome selector factory: only what Synavyr calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public class BiomeSelectors {
    public static Predicate<BiomeSelectionContext> foundInOverworld() { return null; }
}
