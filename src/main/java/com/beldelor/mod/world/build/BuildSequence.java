/*
 * Maps a build archetype name and a stage counter to the block placement for that stage, as an
 * offset from an anchor plus a block state and a room zone. stepsFor reduces the stage to a phase
 * from 0 to 4 and dispatches to one builder per archetype. Archetype names without their own
 * builder fall through to singleAccent. Every builder returns exactly one Step, so currentStep
 * always yields that single step. The dweller personality only changes the result for cozy_cabin,
 * stone_keep, tower_base, and the unknown-archetype fallback passes it through without reading it.
 */
package com.beldelor.mod.world.build;

import com.beldelor.mod.personality.DwellerPersonality;

import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public final class BuildSequence {
    /**
     * One placement: a relative offset from the anchor, the block state to place there, and the
     * functional zone the block is counted under.
     */
    public record Step(int offsetX, int offsetY, int offsetZ, class_2680 state, RoomZone zone) {
        /**
         * Resolves the relative offset against a concrete anchor by passing all three offsets to
         * the anchor's method_10069, so the same Step can be reused at any anchor.
         */
        public class_2338 at(class_2338 anchor) {
            return anchor.method_10069(offsetX, offsetY, offsetZ);
        }
    }

    private BuildSequence() {
    }

    /**
     * Returns the placement list for the given stage, and the stage count can grow without bound.
     * Matching is on the exact archetype string, so a different case or spelling lands in the
     * default branch.
     */
    public static List<Step> stepsFor(String archetype, int stage, DwellerPersonality personality) {
        // floorMod keeps the phase in 0..4 even for negative stages: stage 7 gives phase 2, and
        // stage -1 gives 4 rather than -1.
        int phase = Math.floorMod(stage, 5);
        return switch (archetype) {
            case "cozy_cabin" -> cozyCabin(phase, personality);
            case "storage_corner" -> storageCorner(phase);
            case "work_bench" -> workshopCorner(phase);
            case "stone_keep" -> stoneKeep(phase, personality);
            case "tower_base" -> towerBase(phase, personality);
            case "treehouse" -> treehouse(phase);
            case "water_hut" -> waterHut(phase);
            case "underground_bunker" -> undergroundBunker(phase);
            case "l_shape_house" -> lShapeHouse(phase);
            case "redstone_lab" -> redstoneLab(phase);
            case "cliff_dwelling" -> cliffDwelling(phase);
            // Any name not listed here, including the accent archetypes, goes to the single-block
            // fallback.
            default -> singleAccent(archetype, phase, personality);
        };
    }

    /**
     * Returns null only if the builder produced an empty list, which none of the builders in this
     * class does.
     */
    public static Step currentStep(String archetype, int stage, DwellerPersonality personality) {
        List<Step> steps = stepsFor(archetype, stage, personality);
        if (steps.isEmpty()) {
            return null;
        }
        // phaseIndex grows with the stage, but the clamp to size - 1 keeps the index in range.
        // Each list holds one element, so for stage 3 the index is min(2, 0) = 0.
        return steps.get(Math.min(phaseIndex(stage), steps.size() - 1));
    }

    /**
     * Converts a 1-based stage to a 0-based index and floors it at 0, so stage 0 and stage 1 both
     * map to 0.
     */
    private static int phaseIndex(int stage) {
        return Math.max(0, stage - 1);
    }

    private static List<Step> cozyCabin(int phase, DwellerPersonality personality) {
        // ZEN dwellers get a different wall block. The same wall is used for phases 0 and 1, and
        // the later phases add fixed accent blocks.
        class_2248 wall = personality == DwellerPersonality.ZEN ? class_2246.field_10431 : class_2246.field_10161;
        return switch (phase) {
            case 0 -> List.of(new Step(0, 0, 0, wall.method_9564(), RoomZone.SLEEP));
            case 1 -> List.of(new Step(1, 0, 0, wall.method_9564(), RoomZone.SLEEP));
            case 2 -> List.of(new Step(0, 1, 0, class_2246.field_10119.method_9564(), RoomZone.SLEEP));
            case 3 -> List.of(new Step(-1, 0, 1, class_2246.field_10149.method_9564(), RoomZone.SOCIAL));
            // Phase 4 puts the last block two blocks along Z from the anchor, in the social zone.
            default -> List.of(new Step(0, 0, 2, class_2246.field_10336.method_9564(), RoomZone.SOCIAL));
        };
    }

    /**
     * Phases 0 to 3 place the same block below, to either side of and above the anchor. Only the
     * phase 4 accent is affected by personality.
     */
    private static List<Step> stoneKeep(int phase, DwellerPersonality personality) {
        return switch (phase) {
            case 0 -> List.of(new Step(0, -1, 0, class_2246.field_10445.method_9564(), RoomZone.WORKSHOP));
            case 1 -> List.of(new Step(1, 0, 0, class_2246.field_10445.method_9564(), RoomZone.WORKSHOP));
            case 2 -> List.of(new Step(-1, 0, 0, class_2246.field_10445.method_9564(), RoomZone.WORKSHOP));
            case 3 -> List.of(new Step(0, 1, 0, class_2246.field_10445.method_9564(), RoomZone.WORKSHOP));
            // For MINER dwellers the phase 4 accent counts toward the workshop zone instead of the
            // social zone.
            default -> List.of(new Step(2, 0, 0, class_2246.field_10336.method_9564(),
                    personality == DwellerPersonality.MINER ? RoomZone.WORKSHOP : RoomZone.SOCIAL));
        };
    }

    /**
     * This builder and the other four-case builders below send phases 3 and 4 to the same default
     * branch, so those two stages repeat one placement.
     */
    private static List<Step> storageCorner(int phase) {
        return switch (phase) {
            case 0 -> List.of(new Step(0, 0, 0, class_2246.field_10034.method_9564(), RoomZone.STORAGE));
            case 1 -> List.of(new Step(1, 0, 0, class_2246.field_16328.method_9564(), RoomZone.STORAGE));
            case 2 -> List.of(new Step(0, 0, 1, class_2246.field_16328.method_9564(), RoomZone.STORAGE));
            default -> List.of(new Step(-1, 0, 0, class_2246.field_10620.method_9564(), RoomZone.STORAGE));
        };
    }

    private static List<Step> workshopCorner(int phase) {
        return switch (phase) {
            case 0 -> List.of(new Step(0, 0, 0, class_2246.field_9980.method_9564(), RoomZone.WORKSHOP));
            case 1 -> List.of(new Step(1, 0, 0, class_2246.field_10181.method_9564(), RoomZone.WORKSHOP));
            case 2 -> List.of(new Step(0, 0, 1, class_2246.field_10535.method_9564(), RoomZone.WORKSHOP));
            default -> List.of(new Step(-1, 0, 0, class_2246.field_10336.method_9564(), RoomZone.WORKSHOP));
        };
    }

    private static List<Step> towerBase(int phase, DwellerPersonality personality) {
        // MINER dwellers build the tower from the block the stone keep uses. Phases 0 to 2 stack
        // it at heights 0, 1 and 2 above the anchor.
        class_2248 wall = personality == DwellerPersonality.MINER ? class_2246.field_10445 : class_2246.field_10056;
        return switch (phase) {
            case 0 -> List.of(new Step(0, 0, 0, wall.method_9564(), RoomZone.WORKSHOP));
            case 1 -> List.of(new Step(0, 1, 0, wall.method_9564(), RoomZone.WORKSHOP));
            case 2 -> List.of(new Step(0, 2, 0, wall.method_9564(), RoomZone.WORKSHOP));
            case 3 -> List.of(new Step(0, 3, 0, class_2246.field_10285.method_9564(), RoomZone.SOCIAL));
            default -> List.of(new Step(1, 0, 0, class_2246.field_10336.method_9564(), RoomZone.SOCIAL));
        };
    }

    private static List<Step> treehouse(int phase) {
        return switch (phase) {
            case 0 -> List.of(new Step(0, 1, 0, class_2246.field_10161.method_9564(), RoomZone.SLEEP));
            case 1 -> List.of(new Step(1, 1, 0, class_2246.field_10620.method_9564(), RoomZone.SLEEP));
            case 2 -> List.of(new Step(0, 2, 0, class_2246.field_10119.method_9564(), RoomZone.SLEEP));
            default -> List.of(new Step(0, 1, 1, class_2246.field_9983.method_9564(), RoomZone.SOCIAL));
        };
    }

    private static List<Step> waterHut(int phase) {
        return switch (phase) {
            case 0 -> List.of(new Step(0, 0, 0, class_2246.field_10161.method_9564(), RoomZone.SLEEP));
            case 1 -> List.of(new Step(1, 0, 0, class_2246.field_10620.method_9564(), RoomZone.SLEEP));
            case 2 -> List.of(new Step(0, 1, 0, class_2246.field_10161.method_9564(), RoomZone.SLEEP));
            default -> List.of(new Step(0, 0, 1, class_2246.field_16541.method_9564(), RoomZone.SOCIAL));
        };
    }

    private static List<Step> undergroundBunker(int phase) {
        return switch (phase) {
            case 0 -> List.of(new Step(0, -1, 0, class_2246.field_10445.method_9564(), RoomZone.WORKSHOP));
            case 1 -> List.of(new Step(0, -2, 0, class_2246.field_10445.method_9564(), RoomZone.WORKSHOP));
            case 2 -> List.of(new Step(1, -1, 0, class_2246.field_10445.method_9564(), RoomZone.WORKSHOP));
            default -> List.of(new Step(0, 0, 0, class_2246.field_9983.method_9564(), RoomZone.SOCIAL));
        };
    }

    private static List<Step> lShapeHouse(int phase) {
        return switch (phase) {
            case 0 -> List.of(new Step(0, 0, 0, class_2246.field_10104.method_9564(), RoomZone.SLEEP));
            case 1 -> List.of(new Step(1, 0, 0, class_2246.field_10104.method_9564(), RoomZone.SLEEP));
            case 2 -> List.of(new Step(0, 0, 1, class_2246.field_10104.method_9564(), RoomZone.STORAGE));
            case 3 -> List.of(new Step(1, 0, 1, class_2246.field_10285.method_9564(), RoomZone.SOCIAL));
            default -> List.of(new Step(0, 1, 0, class_2246.field_10191.method_9564(), RoomZone.SOCIAL));
        };
    }

    private static List<Step> redstoneLab(int phase) {
        return switch (phase) {
            case 0 -> List.of(new Step(0, 0, 0, class_2246.field_10056.method_9564(), RoomZone.WORKSHOP));
            case 1 -> List.of(new Step(1, 0, 0, class_2246.field_10524.method_9564(), RoomZone.WORKSHOP));
            case 2 -> List.of(new Step(0, 0, 1, class_2246.field_10363.method_9564(), RoomZone.WORKSHOP));
            default -> List.of(new Step(-1, 0, 0, class_2246.field_10336.method_9564(), RoomZone.WORKSHOP));
        };
    }

    private static List<Step> cliffDwelling(int phase) {
        return switch (phase) {
            case 0 -> List.of(new Step(0, 1, 0, class_2246.field_10056.method_9564(), RoomZone.SLEEP));
            case 1 -> List.of(new Step(1, 1, 0, class_2246.field_10056.method_9564(), RoomZone.SLEEP));
            case 2 -> List.of(new Step(0, 2, 0, class_2246.field_10285.method_9564(), RoomZone.SOCIAL));
            default -> List.of(new Step(0, 0, 0, class_2246.field_9983.method_9564(), RoomZone.WORKSHOP));
        };
    }

    /**
     * Fallback that lays a single block in a small grid, so successive phases do not all target
     * the same cell. The personality parameter is accepted but not read.
     */
    private static List<Step> singleAccent(String archetype, int phase, DwellerPersonality personality) {
        class_2680 state = switch (archetype) {
            case "torch_posts" -> class_2246.field_10336.method_9564();
            case "lantern_row" -> class_2246.field_16541.method_9564();
            case "garden_patch" -> class_2246.field_10449.method_9564();
            case "flower_bed" -> class_2246.field_10182.method_9564();
            case "gravel_path" -> class_2246.field_10255.method_9564();
            case "fence_ring" -> class_2246.field_10620.method_9564();
            // Unlisted archetype names still get a block rather than an empty list, which keeps
            // currentStep from returning null.
            default -> class_2246.field_10445.method_9564();
        };
        // Substring matching means any name containing garden or flower counts as farm, so both
        // garden_patch and flower_bed go to FARM and every other name goes to SOCIAL.
        RoomZone zone = archetype.contains("garden") || archetype.contains("flower") ? RoomZone.FARM : RoomZone.SOCIAL;
        // The phase is spread over a row of three along X that then wraps into Z: phase 4 gives
        // offset (1, 0, 1), and phase 2 gives (2, 0, 0).
        return List.of(new Step(phase % 3, 0, phase / 3, state, zone));
    }
}
