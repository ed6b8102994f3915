/*
 * Surveys the area around a dweller's home position for the build planner. analyzeTerrain samples
 * surface heights, water and occupied blocks over a grid of columns. scan combines item counts
 * from the dweller's stored inventory and nearby class_2595 block entities with per-block counts
 * from the surrounding world. All counts are keyed by registry id strings, so countOf, hasMaterial
 * and dominantMaterial can query the merged map afterwards. Every method is static and keeps no
 * state between calls.
 */
package com.beldelor.mod.world.build;

import com.beldelor.mod.entity.DwellerEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3486;
import net.minecraft.class_7923;

public final class BuildAssessment {
    /**
     * Half-width of the square scans, giving 17 columns per axis (offsets -8 through 8) around the
     * home position.
     */
    private static final int SCAN_RADIUS = 8;

    public record TerrainProfile(boolean waterNearby, int slope, boolean flatEnough, int adjacentStructures) {}

    private BuildAssessment() {
    }

    /**
     * A null home, or a failed check on the home's chunk (coordinates shifted right by 4), yields
     * a neutral profile that counts as flat, with no water and no neighbours.
     */
    public static TerrainProfile analyzeTerrain(class_3218 world, class_2338 homePos) {
        if (homePos == null || !world.method_8393(homePos.method_10263() >> 4, homePos.method_10260() >> 4)) {
            return new TerrainProfile(false, 0, true, 0);
        }
        // Both bounds start at the home height, so the slope is measured against it as well as
        // against the sampled surfaces.
        int minSurface = homePos.method_10264();
        int maxSurface = homePos.method_10264();
        boolean water = false;
        int solidAdjacent = 0;
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                class_2338 surface = world.method_8598(class_2902.class_2903.field_13203, homePos.method_10069(dx, 0, dz));
                minSurface = Math.min(minSurface, surface.method_10264());
                maxSurface = Math.max(maxSurface, surface.method_10264());
                // Five layers per column, from one below to three above the home height, feed both
                // the water flag and the occupied-position tally.
                for (class_2338 pos : class_2338.method_10097(homePos.method_10069(dx, -1, dz), homePos.method_10069(dx, 3, dz))) {
                    if (world.method_8316(pos).method_15767(class_3486.field_15517)) {
                        water = true;
                    }
                    if (!world.method_8320(pos).method_26215()) {
                        solidAdjacent++;
                    }
                }
            }
        }
        // For example, surfaces between 63 and 66 with the home at 64 give slope 3, which is not
        // flat.
        int slope = maxSurface - minSurface;
        boolean flat = slope <= 2;
        // Each 12 occupied positions count as one adjacent structure, so a tally of 60 gives 5.
        int adjacent = Math.max(0, solidAdjacent / 12);
        return new TerrainProfile(water, slope, flat, adjacent);
    }

    /**
     * Inventory and chest counts come first, then world block counts are added per key, so the
     * result also carries the height_span and solid_count summary keys.
     */
    public static Map<String, Integer> scan(DwellerEntity dweller, class_3218 world, class_2338 homePos) {
        Map<String, Integer> materials = scanInventory(dweller, world, homePos);
        Map<String, Integer> worldBlocks = scanWorldBlocks(world, homePos);
        for (var entry : worldBlocks.entrySet()) {
            materials.merge(entry.getKey(), entry.getValue(), Integer::sum);
        }
        return materials;
    }

    /**
     * Returns a new mutable map that scan adds to. The inventory is skipped when dweller is null,
     * and the container search is skipped when homePos is null.
     */
    public static Map<String, Integer> scanInventory(DwellerEntity dweller, class_3218 world, class_2338 homePos) {
        Map<String, Integer> materials = new HashMap<>();
        if (dweller != null) {
            for (class_1799 stack : dweller.getStoredInventory()) {
                if (stack.method_7960()) {
                    continue;
                }
                String key = class_7923.field_41178.method_10221(stack.method_7909()).toString();
                materials.merge(key, stack.method_7947(), Integer::sum);
            }
        }
        if (homePos != null) {
            // Searches a 33 by 7 by 33 box, from two below to four above home, checking each
            // position's chunk before reading its block entity.
            for (class_2338 pos : class_2338.method_10097(homePos.method_10069(-16, -2, -16), homePos.method_10069(16, 4, 16))) {
                if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
                    continue;
                }
                class_2586 entity = world.method_8321(pos);
                if (entity instanceof class_2595 chest) {
                    for (int i = 0; i < chest.method_5439(); i++) {
                        class_1799 stack = chest.method_5438(i);
                        if (stack.method_7960()) {
                            continue;
                        }
                        String key = class_7923.field_41178.method_10221(stack.method_7909()).toString();
                        materials.merge(key, stack.method_7947(), Integer::sum);
                    }
                }
            }
        }
        return materials;
    }

    private static Map<String, Integer> scanWorldBlocks(class_3218 world, class_2338 homePos) {
        Map<String, Integer> materials = new HashMap<>();
        if (homePos == null || !world.method_8393(homePos.method_10263() >> 4, homePos.method_10260() >> 4)) {
            return materials;
        }
        // The vertical range is clamped to the world's limits; at home height 64 it covers 62 to
        // 70, nine layers.
        int minY = Math.max(world.method_31607(), homePos.method_10264() - 2);
        int maxY = Math.min(world.method_31600() - 1, homePos.method_10264() + 6);
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                for (int y = minY; y <= maxY; y++) {
                    class_2338 pos = homePos.method_10069(dx, y - homePos.method_10264(), dz);
                    if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
                        continue;
                    }
                    class_2248 block = world.method_8320(pos).method_26204();
                    // Three block types are left out of the counts.
                    if (block == class_2246.field_10124 || block == class_2246.field_10543 || block == class_2246.field_10243) {
                        continue;
                    }
                    String key = class_7923.field_41175.method_10221(block).toString();
                    materials.merge(key, 1, Integer::sum);
                }
            }
        }
        // Summary entries; dominantMaterial skips these keys
        materials.put("height_span", maxY - minY + 1);
        // Sums every value present at this point, height_span included; for example, 100 counted
        // blocks over 9 layers give 109.
        materials.put("solid_count", materials.values().stream().mapToInt(Integer::intValue).sum());
        return materials;
    }

    /**
     * Missing keys count as zero, so a block absent from the scan gives 0 rather than failing the
     * lookup.
     */
    public static int countOf(Map<String, Integer> materials, class_2248 block) {
        return materials.getOrDefault(class_7923.field_41175.method_10221(block).toString(), 0);
    }

    public static boolean hasMaterial(Map<String, Integer> materials, class_2248 block, int minimum) {
        return countOf(materials, block) >= minimum;
    }

    /**
     * Keeps the first strictly larger count it meets, so ties depend on map iteration order. An
     * empty map, or one with no positive count, falls back to the fixed cobblestone id.
     */
    public static String dominantMaterial(Map<String, Integer> materials) {
        String best = "";
        int bestCount = 0;
        for (var entry : materials.entrySet()) {
            if (entry.getKey().equals("height_span") || entry.getKey().equals("solid_count")) {
                continue;
            }
            if (entry.getValue() > bestCount) {
                bestCount = entry.getValue();
                best = entry.getKey();
            }
        }
        return best.isBlank() ? "minecraft:cobblestone" : best;
    }
}
