// Stand-in for the game's biome spawn modification: only what Synavyr calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.class_1299;
import net.minecraft.class_1311;

public class BiomeModifications {
    private static final List<Spawn> SPAWNS = new ArrayList<>();

    private record Spawn(Predicate<BiomeSelectionContext> biomes, class_1311 group, class_1299<?> type, int weight, int min, int max) { }

    public static void addSpawn(Predicate<BiomeSelectionContext> a0, class_1311 a1, class_1299<?> a2, int a3, int a4, int a5) {
        // Recorded only: the flat console world has no natural spawning.
        SPAWNS.add(new Spawn(a0, a1, a2, a3, a4, a5));
    }
}
