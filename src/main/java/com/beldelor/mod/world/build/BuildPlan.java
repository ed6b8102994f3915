/*
 * Chooses what a dweller builds next and tracks its progress. A choice is an archetype id picked
 * from personality and scanned materials, a block state for it, and a stage counter that each
 * planning call advances. chooseFor and structureStep both scan materials through BuildAssessment
 * and reuse the dweller's stored archetype when present. They persist the new stage on the
 * dweller, in a static per-UUID fallback map and in the world data. structureStep also walks
 * BuildSequence steps and assigns room zones, and restoreFromFallback refills a dweller's blank
 * plan from the fallback map.
 */
package com.beldelor.mod.world.build;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.world.DwellerLongTermMemorySystem;
import com.beldelor.mod.world.BeldeLorWorldData;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

public final class BuildPlan {
    /**
     * Kept only in static memory, so it lasts while the process runs but not past a restart. It is
     * keyed by the dweller's UUID and overwritten on every persist.
     */
    private static final Map<UUID, PersistedPlan> FALLBACK = new ConcurrentHashMap<>();
    /**
     * Twenty archetype ids; only the BUILDER personality picks from this list by index, and the
     * other personalities map to fixed ids.
     */
    private static final List<String> ARCHETYPES = List.of(
        "cozy_cabin", "stone_keep", "open_porch", "tower_base", "garden_patch",
        "fence_ring", "lantern_row", "storage_corner", "work_bench", "flower_bed",
        "gravel_path", "slab_trim", "moss_accent", "torch_posts", "sign_marker",
        "treehouse", "water_hut", "underground_bunker", "l_shape_house", "redstone_lab"
    );

    /**
     * stage holds the value after this choice, which is the stage the dweller stores next.
     */
    public record Choice(String archetypeId, class_2680 blockState, int stage) {}

    private BuildPlan() {
    }

    /**
     * Returns stage + 1 without storing anything; callers persist it.
     */
    public static Choice choose(DwellerPersonality personality, Map<String, Integer> materials, int stage) {
        String archetype = pickArchetype(personality, materials, stage);
        class_2680 state = blockForArchetype(archetype, personality, materials);
        return new Choice(archetype, state, stage + 1);
    }

    /**
     * With no stored archetype a fresh one is chosen; otherwise the stored archetype is kept and
     * only its block and stage are renewed. On either path the stage rises by one and is
     * persisted.
     */
    public static Choice chooseFor(DwellerEntity dweller, class_3218 world, class_2338 homePos) {
        Map<String, Integer> materials = BuildAssessment.scan(dweller, world, homePos);
        int stage = dweller.getBuildPlanStage();
        String archetype = dweller.getBuildPlanArchetype();
        if (dweller.getBuildPlanArchetype().isBlank()) {
            Choice choice = choose(dweller.getPersonality(), materials, stage);
            persist(dweller, choice.archetypeId(), choice.stage());
            return choice;
        }
        class_2680 state = blockForArchetype(archetype, dweller.getPersonality(), materials);
        int nextStage = stage + 1;
        persist(dweller, archetype, nextStage);
        return new Choice(archetype, state, nextStage);
    }

    /**
     * Writes to the dweller first, then to the fallback map. Only non-blank archetypes are
     * recorded in the world data, and only when the dweller's world is a class_3218.
     */
    public static void persist(DwellerEntity dweller, String archetype, int stage) {
        dweller.setBuildPlanArchetype(archetype);
        dweller.setBuildPlanStage(stage);
        FALLBACK.put(dweller.method_5667(), new PersistedPlan(archetype, stage));
        if (dweller.method_37908() instanceof class_3218 world) {
            if (archetype != null && !archetype.isBlank()) {
                BeldeLorWorldData.get(world).recordBuildArchetype(archetype);
            }
        }
    }

    /**
     * Null arguments make this a no-op. FARM goes to long-term memory rather than to a dweller
     * field, and other zones are ignored.
     */
    public static void assignRoomZone(DwellerEntity dweller, RoomZone zone, class_2338 pos) {
        if (dweller == null || zone == null || pos == null) {
            return;
        }
        switch (zone) {
            case SLEEP -> dweller.setRoomSleepPos(pos.method_10062());
            case STORAGE -> dweller.setRoomStoragePos(pos.method_10062());
            case WORKSHOP -> dweller.setRoomWorkshopPos(pos.method_10062());
            case FARM -> DwellerLongTermMemorySystem.rememberFarmPos(dweller, pos.method_10062());
            default -> { }
        }
    }

    /**
     * Each call scans materials and terrain, then advances the stored stage by one whichever path
     * it takes; the terrain result only affects a fresh choice.
     */
    public static Choice structureStep(DwellerEntity dweller, class_3218 world, class_2338 homePos) {
        Map<String, Integer> materials = BuildAssessment.scan(dweller, world, homePos);
        BuildAssessment.TerrainProfile terrain = BuildAssessment.analyzeTerrain(world, homePos);
        int stage = dweller.getBuildPlanStage();
        String archetype = dweller.getBuildPlanArchetype();
        if (archetype == null || archetype.isBlank()) {
            Choice choice = choose(dweller.getPersonality(), materials, stage);
            // Water nearby replaces a garden_patch choice with cozy_cabin; the Choice's own block
            // and stage are discarded here.
            if (terrain.waterNearby() && "garden_patch".equals(choice.archetypeId())) {
                persist(dweller, "cozy_cabin", stage);
                archetype = "cozy_cabin";
            } else {
                persist(dweller, choice.archetypeId(), stage);
                archetype = choice.archetypeId();
            }
            // Re-read after persist, which stored the current stage. For example, stage 0 looks
            // up step 0 and then stores 1.
            stage = dweller.getBuildPlanStage();
        }
        BuildSequence.Step step = BuildSequence.currentStep(archetype, stage, dweller.getPersonality());
        // When the sequence gives no step for this stage, building continues with the archetype's
        // material-based block.
        if (step == null) {
            class_2680 state = blockForArchetype(archetype, dweller.getPersonality(), materials);
            int nextStage = stage + 1;
            persist(dweller, archetype, nextStage);
            return new Choice(archetype, state, nextStage);
        }
        // The step's zone is bound to its position relative to home before the stage advances.
        assignRoomZone(dweller, step.zone(), step.at(homePos));
        int nextStage = stage + 1;
        persist(dweller, archetype, nextStage);
        return new Choice(archetype, step.state(), nextStage);
    }

    /**
     * Only fills a blank plan, so a dweller that already holds an archetype keeps its own stage.
     */
    public static void restoreFromFallback(DwellerEntity dweller) {
        PersistedPlan plan = FALLBACK.get(dweller.method_5667());
        if (plan == null) {
            return;
        }
        if (dweller.getBuildPlanArchetype() == null || dweller.getBuildPlanArchetype().isBlank()) {
            dweller.setBuildPlanArchetype(plan.archetype());
            dweller.setBuildPlanStage(plan.stage());
        }
    }

    private static String pickArchetype(DwellerPersonality personality, Map<String, Integer> materials, int stage) {
        // floorMod keeps the index in 0..19 even for a negative sum. For example, a sum of 45
        // gives 5, and BUILDER takes the next entry, index 6, which is lantern_row; index 19 wraps
        // to 0.
        int index = Math.floorMod(personality.ordinal() * 7 + stage * 3 + BuildAssessment.countOf(materials, class_2246.field_10445), ARCHETYPES.size());
        return switch (personality) {
            case BUILDER -> ARCHETYPES.get(Math.floorMod(index + 1, ARCHETYPES.size()));
            case ORGANIZER -> "storage_corner";
            case BRAT -> "sign_marker";
            case EXPLORER -> "gravel_path";
            case ZEN -> "garden_patch";
            case MINER -> "stone_keep";
            case REDSTONER -> "lantern_row";
        };
    }

    private static class_2680 blockForArchetype(String archetype, DwellerPersonality personality, Map<String, Integer> materials) {
        // tower_stub is not in ARCHETYPES but is still mapped, and unknown ids share the default
        // block.
        class_2248 preferred = switch (archetype) {
            case "cozy_cabin", "treehouse" -> class_2246.field_10161;
            case "stone_keep", "tower_base", "tower_stub", "underground_bunker" -> class_2246.field_10445;
            case "water_hut" -> class_2246.field_10620;
            case "l_shape_house" -> class_2246.field_10104;
            case "redstone_lab" -> class_2246.field_10524;
            case "open_porch" -> class_2246.field_10119;
            case "garden_patch" -> class_2246.field_10449;
            case "fence_ring" -> class_2246.field_10620;
            case "lantern_row" -> class_2246.field_16541;
            case "storage_corner" -> class_2246.field_16328;
            case "work_bench" -> class_2246.field_9980;
            case "flower_bed" -> class_2246.field_10182;
            case "gravel_path" -> class_2246.field_10255;
            case "slab_trim" -> class_2246.field_10454;
            case "moss_accent" -> class_2246.field_28681;
            case "torch_posts" -> class_2246.field_10336;
            case "sign_marker" -> class_2246.field_10121;
            default -> class_2246.field_10445;
        };
        // The preferred block needs at least two counted units in the scan.
        if (BuildAssessment.hasMaterial(materials, preferred, 2)) {
            return preferred.method_9564();
        }
        // Fall back to the most plentiful material nearby, then to a personality default
        String dominant = BuildAssessment.dominantMaterial(materials);
        // dominantMaterial never returns a blank id, so the personality default below is reached
        // only when this lookup gives null or the block type checked on the next line.
        class_2248 fallback = class_7923.field_41175.method_10223(class_2960.method_12829(dominant));
        if (fallback != null && fallback != class_2246.field_10124) {
            return fallback.method_9564();
        }
        return switch (personality) {
            case BRAT -> class_2246.field_10490.method_9564();
            case ZEN -> class_2246.field_28681.method_9564();
            case MINER -> class_2246.field_10445.method_9564();
            default -> class_2246.field_10161.method_9564();
        };
    }

    private record PersistedPlan(String archetype, int stage) {}
}
