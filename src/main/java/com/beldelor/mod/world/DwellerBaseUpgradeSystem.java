/*
 * Builds each dweller's base step by step around its home position, spread over many in-game days.
 * Every 300 ticks during the allowed time window, tick looks at the dwellers near each player,
 * rolls a chance for each, and calls advanceBase for the ones that pass. advanceBase uses the
 * dweller's stored upgrade stage to choose one builder: stages 0 to 10 are fixed phases, and any
 * later stage goes to maintainBase. Builders never set blocks directly. Each request goes through
 * place or structural, which queue work with VisibleNpcActionSystem, and the number of accepted
 * requests decides whether the stage advances. The layout is fixed per dweller: variantFor feeds
 * the rotation and mirroring in at, the radius in radiusFor and the materials in styleFor.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.world.build.BuildPlan;
import com.beldelor.mod.world.build.BuildSequence;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2508;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Static-only class with a private constructor. Progress lives on each DwellerEntity (stage and
 * last upgrade day) and in BeldeLorWorldData's event log, so nothing is kept here between calls.
 */
public final class DwellerBaseUpgradeSystem {
    /**
     * One entry is picked by a random index bounded by the array length, so entries can be added
     * or removed without other changes.
     */
    private static final String[] WORK_LINES = new String[]{
            "先弄個能住的地方。",
            "這邊看起來不順眼，我改一下。",
            "今天至少要把牆補起來。",
            "先醜沒關係，能用比較重要。",
            "明天再修漂亮一點。",
            "我家好像終於有家的樣子了。",
            "這個角落留著，之後會用到。",
            "不要問為什麼要這樣蓋，我有想過。"
    };

    private DwellerBaseUpgradeSystem() {
    }

    public static void tick(class_3218 level, BeldeLorWorldData data) {
        // Nothing runs without players. Otherwise work happens only on ticks where method_8510 is
        // an exact multiple of 300.
        if (level.method_18456().isEmpty() || level.method_8510() % 300L != 0L) {
            return;
        }
        // The day number is what lastBaseUpgradeDay stores. The remainder must fall between 700
        // and 13600 inclusive. For example, 50,000 gives day 2 and time 2,000, which passes;
        // 62,000 gives time 14,000, which returns.
        long day = level.method_8532() / 24000L;
        long time = level.method_8532() % 24000L;
        if (time < 700L || time > 13600L) {
            return;
        }

        for (class_3222 player : level.method_18456()) {
            // Takes living dwellers that are not frozen by rule inside the player's box expanded
            // by 136, sorts them ascending by player::method_5858, and keeps at most 14. A dweller
            // near two players can show up in both lists.
            List<DwellerEntity> dwellers = level.method_8390(
                    DwellerEntity.class,
                    player.method_5829().method_1014(136.0),
                    candidate -> candidate.method_5805() && !candidate.isFrozenByRule()
            ).stream()
                    .sorted(Comparator.comparingDouble(player::method_5858))
                    .limit(14)
                    .toList();

            for (DwellerEntity dweller : dwellers) {
                // A dweller that can't take a low-priority action is still allowed through if
                // DwellerMindSystem says it wants base work.
                if (!dweller.canAcceptLowPriorityAction(level) && !DwellerMindSystem.wantsBaseWork(dweller, level)) {
                    continue;
                }
                // Stages 0 to 4 are a rush with no per-day limit. From stage 5 on, a dweller
                // upgrades at most once per day number.
                boolean earlyRush = dweller.getBaseUpgradeStage() < 5;
                if (!earlyRush && dweller.getLastBaseUpgradeDay() == day) {
                    continue;
                }
                // The dweller proceeds only when the random roll is no greater than the clamped
                // chance from chance().
                if (level.method_8409().method_43057() > chance(level, dweller)) {
                    continue;
                }
                // The return after the first success means at most one dweller advances per
                // qualifying tick across all players. A failed advance falls through to the next
                // candidate, and the day is recorded only on success.
                if (advanceBase(level, data, dweller)) {
                    dweller.setLastBaseUpgradeDay(day);
                    return;
                }
            }
        }
    }

    /**
     * Starts at 0.74 before stage 5 and 0.30 afterwards, adds bonuses by personality, base-work
     * wish and boredom, then clamps. The personality checks exclude each other, because a dweller
     * has one personality.
     */
    private static float chance(class_3218 level, DwellerEntity dweller) {
        float chance = dweller.getBaseUpgradeStage() < 5 ? 0.74F : 0.30F;
        if (dweller.getPersonality() == DwellerPersonality.BUILDER) {
            chance += dweller.getBaseUpgradeStage() < 5 ? 0.20F : 0.30F;
        }
        if (dweller.getPersonality() == DwellerPersonality.ORGANIZER
                || dweller.getPersonality() == DwellerPersonality.MINER) {
            chance += 0.12F;
        }
        if (dweller.getPersonality() == DwellerPersonality.BRAT) {
            chance -= 0.06F;
        }
        if (DwellerMindSystem.wantsBaseWork(dweller, level)) {
            chance += 0.24F;
        }
        if (dweller.getBoredom() > 60) {
            chance += 0.10F;
        }
        // Clamped to 0.16 to 0.96. Example: a BUILDER at stage 3 who wants base work gets 0.74 +
        // 0.20 + 0.24 = 1.18, which becomes 0.96. A BRAT at stage 7 with boredom 40 and no wish
        // gets 0.30 − 0.06 = 0.24.
        return Math.max(0.16F, Math.min(0.96F, chance));
    }

    /**
     * Returns true only when the chosen stage builder queued at least one placement. The caller
     * relies on that to record the day and stop scanning.
     */
    private static boolean advanceBase(class_3218 level, BeldeLorWorldData data, DwellerEntity dweller) {
        class_2338 home = dweller.getHomePos();
        // Checks the home chunk, using block x and z shifted right by 4 to get chunk coordinates,
        // so no work is attempted at an unloaded home.
        if (!level.method_8393(home.method_10263() >> 4, home.method_10260() >> 4)) {
            return false;
        }
        // Too far from home: walk back first instead of building remotely
        if (dweller.method_5649(home.method_10263() + 0.5, home.method_10264(), home.method_10260() + 0.5) > 72.0 * 72.0) {
            // Starts navigation home at speed 0.92 and reports failure, so the stage stays the
            // same and this dweller is retried on a later pass, once it is within the 72-block
            // (5184 squared) threshold.
            dweller.method_5942().method_6337(home.method_10263() + 0.5, home.method_10264(), home.method_10260() + 0.5, 0.92);
            return false;
        }

        int stage = dweller.getBaseUpgradeStage();
        // If a phase's builder queues nothing, for example because every target is occupied or
        // unloaded, the stage is not incremented and the same phase is tried again on a later
        // tick.
        int built = switch (stage) {
            case 0 -> buildStarterMess(level, dweller, home);
            case 1 -> buildFoundation(level, dweller, home);
            case 2 -> buildPosts(level, dweller, home);
            case 3 -> buildLowWalls(level, dweller, home);
            case 4 -> buildUtilities(level, dweller, home);
            case 5 -> buildRoof(level, dweller, home);
            case 6 -> buildLighting(level, dweller, home);
            case 7 -> buildWindowsAndPorch(level, dweller, home);
            case 8 -> buildSafetyRing(level, dweller, home);
            case 9 -> buildPersonalityCorner(level, dweller, home);
            case 10 -> buildPathAndGarden(level, dweller, home);
            // Stages 11 and up stay in maintenance for good. Because the stage keeps rising,
            // maintainBase's stage % 18 cycles through its options.
            default -> maintainBase(level, dweller, home, stage);
        };
        if (built <= 0) {
            return false;
        }

        // Advances by exactly one only after something was queued. The boredom, reputation and
        // tool steps follow the same success.
        dweller.setBaseUpgradeStage(stage + 1);
        dweller.addBoredom(-12);
        dweller.addReputation(1);
        // Requests the personality tool from toolFor into slot class_1304.field_6173, using home
        // as the reference position.
        DwellerInventoryHelper.requestThenEquip(level, dweller, class_1304.field_6173, home, toolFor(dweller));
        // Speaks only when no speech text is already showing, and even then only on a 68% roll.
        // The same line is also sent as local chat.
        if (!dweller.hasSpeechText() && level.method_8409().method_43057() < 0.68F) {
            String line = WORK_LINES[level.method_8409().method_43048(WORK_LINES.length)];
            dweller.speak(line);
            DwellerChatSystem.sendLocalChat(level, dweller.method_24515(), dweller, line);
        }
        // Adds one world event per successful upgrade, built from the dweller's display name.
        data.addEvent(dweller.method_5477().getString() + " 又把自己的基地改了一點。");
        return true;
    }

    /**
     * Queues up to nine blocks: four fixed utility blocks next to home, then five random floor
     * cells within −2 to 2 on both axes. A random cell that lands on a block already there fails
     * canUse and adds 0.
     */
    private static int buildStarterMess(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        BaseStyle style = styleFor(dweller);
        queued += place(level, dweller, at(dweller, home, 0, 0, 0), class_2246.field_9980.method_9564(), "先放工作台。", "第一天先能活。");
        queued += place(level, dweller, at(dweller, home, 1, 0, 0), class_2246.field_10181.method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, -1, 0, 0), class_2246.field_10034.method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, 0, 0, 1), class_2246.field_10336.method_9564(), "", "");
        for (int i = 0; i < 5; i++) {
            int x = level.method_8409().method_39332(-2, 2);
            int z = level.method_8409().method_39332(-2, 2);
            queued += place(level, dweller, at(dweller, home, x, 0, z), random(level, class_2246.field_10566, class_2246.field_10445, style.floor()).method_9564(), "", "");
        }
        return queued;
    }

    /**
     * Fills a (2·radius+1)² square: every edge cell, plus interior cells on a 28% roll, stopping
     * once 12 are queued. With radius 2 there are 16 edge cells, so the cap can end the scan
     * before the high-x rows are reached.
     */
    private static int buildFoundation(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        BaseStyle style = styleFor(dweller);
        int radius = radiusFor(dweller);
        for (int x = -radius; x <= radius && queued < 12; x++) {
            for (int z = -radius; z <= radius && queued < 12; z++) {
                boolean edge = Math.abs(x) == radius || Math.abs(z) == radius;
                if (edge || level.method_8409().method_43057() < 0.28F) {
                    queued += place(level, dweller, at(dweller, home, x, 0, z), random(level, style.floor(), style.wall(), style.accent()).method_9564(), "地基先鋪起來。", "先不要嫌醜。");
                }
            }
        }
        return queued;
    }

    /**
     * Puts a three-block post (heights 0 to 2) at each corner one ring outside radius, for up to
     * 12 blocks. Only the ground block goes through place; the upper two use structural.
     */
    private static int buildPosts(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        BaseStyle style = styleFor(dweller);
        int r = radiusFor(dweller) + 1;
        int[][] corners = new int[][]{{-r, -r}, {-r, r}, {r, -r}, {r, r}};
        for (int[] corner : corners) {
            queued += place(level, dweller, at(dweller, home, corner[0], 0, corner[1]), style.post().method_9564(), "柱子先立。", "看起來像房子了。");
            queued += structural(level, dweller, at(dweller, home, corner[0], 1, corner[1]), style.post().method_9564(), "", "");
            queued += structural(level, dweller, at(dweller, home, corner[0], 2, corner[1]), style.post().method_9564(), "", "");
        }
        return queued;
    }

    /**
     * Walls sit on the ring at radius+1, with i only from −radius to radius, so the post corners
     * are left alone. On the −r and +r z rows i = 0 is skipped, leaving a gap. Each x-side pair
     * appears on an 80% roll. With radius 2 that is at most 8 + 10 = 18 blocks.
     */
    private static int buildLowWalls(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        BaseStyle style = styleFor(dweller);
        int r = radiusFor(dweller) + 1;
        for (int i = -radiusFor(dweller); i <= radiusFor(dweller); i++) {
            if (i != 0) {
                queued += place(level, dweller, at(dweller, home, i, 0, -r), style.wall().method_9564(), "牆補一下。", "先有安全感。");
                queued += place(level, dweller, at(dweller, home, i, 0, r), random(level, style.wall(), style.accent()).method_9564(), "", "");
            }
            if (level.method_8409().method_43057() > 0.20F) {
                queued += place(level, dweller, at(dweller, home, -r, 0, i), style.wall().method_9564(), "", "");
                queued += place(level, dweller, at(dweller, home, r, 0, i), style.wall().method_9564(), "", "");
            }
        }
        return queued;
    }

    private static int buildUtilities(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        queued += place(level, dweller, at(dweller, home, 2, 0, 1), class_2246.field_10181.method_9564(), "爐子放這。", "熟食比想像中重要。");
        queued += place(level, dweller, at(dweller, home, -2, 0, 1), class_2246.field_16328.method_9564(), "先收納。", "箱子不能再亂了。");
        queued += place(level, dweller, at(dweller, home, 0, 0, 3), class_2246.field_9980.method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, 0, 0, -3), class_2246.field_10034.method_9564(), "", "");
        // A fifth block is added only for dwellers whose variant is divisible by 3, which is 22 of
        // the 64 variants.
        if (variantFor(dweller) % 3 == 0) {
            queued += place(level, dweller, at(dweller, home, 1, 0, 3), class_2246.field_16334.method_9564(), "", "");
        }
        return queued;
    }

    /**
     * Roof blocks go at height 3 on the ring at radius, one inside the posts. The z loop skips the
     * corners already covered by the x loop, so the perimeter is 8·radius blocks: 16 for radius 2,
     * 24 for radius 3.
     */
    private static int buildRoof(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        BaseStyle style = styleFor(dweller);
        int r = radiusFor(dweller);
        for (int x = -r; x <= r; x++) {
            queued += structural(level, dweller, at(dweller, home, x, 3, -r), random(level, style.roof(), style.accent()).method_9564(), "屋頂補上。", "下雨就不用跑了。");
            queued += structural(level, dweller, at(dweller, home, x, 3, r), style.roof().method_9564(), "", "");
        }
        for (int z = -r + 1; z <= r - 1; z++) {
            queued += structural(level, dweller, at(dweller, home, -r, 3, z), style.roof().method_9564(), "", "");
            queued += structural(level, dweller, at(dweller, home, r, 3, z), style.roof().method_9564(), "", "");
        }
        // Even variants also get one accent block on top at height 4.
        if (variantFor(dweller) % 2 == 0) {
            queued += structural(level, dweller, at(dweller, home, 0, 4, 0), style.accent().method_9564(), "", "");
        }
        return queued;
    }

    /**
     * Four ground blocks at radius+2 on each axis, plus one at height 2 on the +z wall line at
     * radius+1.
     */
    private static int buildLighting(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        int r = radiusFor(dweller) + 2;
        queued += place(level, dweller, at(dweller, home, 0, 0, r), class_2246.field_10336.method_9564(), "燈補一下。", "晚上少生怪。");
        queued += place(level, dweller, at(dweller, home, r, 0, 0), class_2246.field_10336.method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, 0, 0, -r), class_2246.field_10336.method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, -r, 0, 0), class_2246.field_10336.method_9564(), "", "");
        queued += structural(level, dweller, at(dweller, home, 0, 2, radiusFor(dweller) + 1), class_2246.field_10336.method_9564(), "", "");
        return queued;
    }

    /**
     * Windows go at height 1 in the −z wall (x = ±1) and the +x wall (z = 1). The three slabs at
     * radius+2 on +z sit just outside the wall gap left by buildLowWalls at i = 0.
     */
    private static int buildWindowsAndPorch(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        BaseStyle style = styleFor(dweller);
        int r = radiusFor(dweller) + 1;
        queued += structural(level, dweller, at(dweller, home, 1, 1, -r), class_2246.field_10285.method_9564(), "開個窗。", "裡面不要太悶。");
        queued += structural(level, dweller, at(dweller, home, -1, 1, -r), class_2246.field_10285.method_9564(), "", "");
        queued += structural(level, dweller, at(dweller, home, r, 1, 1), class_2246.field_10285.method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, 0, 0, r + 1), style.slab().method_9564(), "門口鋪一下。", "終於不像臨時洞了。");
        queued += place(level, dweller, at(dweller, home, 1, 0, r + 1), style.slab().method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, -1, 0, r + 1), style.slab().method_9564(), "", "");
        return queued;
    }

    /**
     * Fences every second cell on a square at radius+3, from −r+2 to r−2. With radius 2 (r = 5), i
     * takes −3, −1, 1, 3, giving 16 fences plus 2 corner blocks. With radius 3 (r = 6) there are
     * five values, giving 20 fences plus 2.
     */
    private static int buildSafetyRing(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        BaseStyle style = styleFor(dweller);
        int r = radiusFor(dweller) + 3;
        for (int i = -r + 2; i <= r - 2; i += 2) {
            queued += place(level, dweller, at(dweller, home, i, 0, -r), style.fence().method_9564(), "圍一下。", "怪不要直接走進來。");
            queued += place(level, dweller, at(dweller, home, i, 0, r), style.fence().method_9564(), "", "");
            queued += place(level, dweller, at(dweller, home, -r, 0, i), style.fence().method_9564(), "", "");
            queued += place(level, dweller, at(dweller, home, r, 0, i), style.fence().method_9564(), "", "");
        }
        queued += place(level, dweller, at(dweller, home, r, 0, r), class_2246.field_10336.method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, -r, 0, -r), class_2246.field_10336.method_9564(), "", "");
        return queued;
    }

    /**
     * A six-cell strip along x = 0, from radius+2 to radius+7 on +z. Each cell also has a 45%
     * chance of a side block at x = +2 or −2. BRAT corner blocks at radius+4 on that line are
     * placed in the earlier stage 9, so those path cells then fail canUse.
     */
    private static int buildPathAndGarden(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        int r = radiusFor(dweller) + 2;
        for (int z = r; z <= r + 5; z++) {
            queued += place(level, dweller, at(dweller, home, 0, 0, z), random(level, class_2246.field_10255, class_2246.field_10253, class_2246.field_10445).method_9564(), "路也順手鋪一下。", "回家路要認得。");
            if (level.method_8409().method_43057() < 0.45F) {
                queued += place(level, dweller, at(dweller, home, level.method_8409().method_43056() ? 2 : -2, 0, z), random(level, class_2246.field_10449, class_2246.field_10182, class_2246.field_10554, class_2246.field_9995).method_9564(), "", "");
            }
        }
        return queued;
    }

    /**
     * This switch expression has no default and must cover every DwellerPersonality constant, so a
     * new personality needs a case here and in toolFor.
     */
    private static int buildPersonalityCorner(class_3218 level, DwellerEntity dweller, class_2338 home) {
        return switch (dweller.getPersonality()) {
            case BUILDER -> builderCorner(level, dweller, home);
            case ORGANIZER -> organizerCorner(level, dweller, home);
            case BRAT -> bratCorner(level, dweller, home);
            case EXPLORER -> explorerCorner(level, dweller, home);
            case ZEN -> zenCorner(level, dweller, home);
            case MINER -> minerCorner(level, dweller, home);
            case REDSTONER -> redstoneCorner(level, dweller, home);
        };
    }

    /**
     * Tries the BuildPlan and BuildSequence step first, using plan.stage() − 1. That target comes
     * from step.at(home) and does not pass through at(), so it is not rotated per dweller. When
     * there is no step, a random cell within radius+2 is used instead. If that placement is
     * refused, stage % 18 picks a fixed extra.
     */
    private static int maintainBase(class_3218 level, DwellerEntity dweller, class_2338 home, int stage) {
        BuildPlan.Choice plan = BuildPlan.structureStep(dweller, level, home);
        BuildSequence.Step step = BuildSequence.currentStep(plan.archetypeId(), plan.stage() - 1, dweller.getPersonality());
        class_2338 target = step == null
                ? at(dweller, home, level.method_8409().method_39332(-radiusFor(dweller) - 2, radiusFor(dweller) + 2), 0, level.method_8409().method_39332(-radiusFor(dweller) - 2, radiusFor(dweller) + 2))
                : step.at(home);
        // Returns exactly 1 on this path, whatever the plan's block state is.
        if (level.method_22347(target) && place(level, dweller, target, plan.blockState(), "照計畫補一下。", "這塊是 " + plan.archetypeId() + "。") > 0) {
            return 1;
        }
        int r = radiusFor(dweller) + 2;
        BaseStyle style = styleFor(dweller);
        // For example, stage 23 gives choice 5, the personality corner. Stage 17 and 35 give 17,
        // which falls to the default path and garden. Every case queues at most one block except 5
        // and the default.
        int choice = stage % 18;
        return switch (choice) {
            case 0 -> place(level, dweller, at(dweller, home, level.method_8409().method_39332(-r, r), 0, level.method_8409().method_39332(-r, r)), class_2246.field_10336.method_9564(), "補一支燈。", "這裡晚上有點黑。");
            case 1 -> place(level, dweller, at(dweller, home, r, 0, level.method_8409().method_39332(-r + 1, r - 1)), style.fence().method_9564(), "圍欄補一下。", "門口比較安心。");
            case 2 -> structural(level, dweller, at(dweller, home, level.method_8409().method_39332(-2, 2), 3, level.method_8409().method_39332(-2, 2)), random(level, style.roof(), style.accent()).method_9564(), "屋頂再修一點。", "");
            // This and the similar calls in the corner builders set class_2508.field_11559 to a
            // random value from 0 to 15.
            case 3 -> place(level, dweller, at(dweller, home, 0, 0, r + 1), class_2246.field_10121.method_9564().method_11657(class_2508.field_11559, level.method_8409().method_43048(16)), "門口留個字。", "別亂拿我箱子。");
            case 4 -> place(level, dweller, at(dweller, home, -r, 0, level.method_8409().method_39332(-2, 2)), class_2246.field_16328.method_9564(), "多一個桶。", "總會用到。");
            case 5 -> buildPersonalityCorner(level, dweller, home);
            case 6 -> place(level, dweller, at(dweller, home, level.method_8409().method_39332(-1, 1), 0, level.method_8409().method_39332(-1, 1)), random(level, class_2246.field_10536, class_2246.field_10043, class_2246.field_10338, class_2246.field_10466).method_9564(), "地上太空了。", "");
            case 7 -> place(level, dweller, at(dweller, home, 2, 0, -2), class_2246.field_10504.method_9564(), "放點書裝一下。", "");
            case 8 -> place(level, dweller, at(dweller, home, r + 1, 0, 1), class_2246.field_17350.method_9564(), "外面弄個火。", "晚上坐這還行。");
            case 9 -> place(level, dweller, at(dweller, home, level.method_8409().method_39332(-r, r), 0, r + level.method_8409().method_39332(1, 3)), random(level, class_2246.field_10449, class_2246.field_10182, class_2246.field_10226, class_2246.field_10573).method_9564(), "種一點東西。", "");
            case 10 -> place(level, dweller, at(dweller, home, -2, 0, -2), class_2246.field_10179.method_9564(), "這個聲音很怪。", "");
            case 11 -> place(level, dweller, at(dweller, home, 2, 0, 2), class_2246.field_22422.method_9564(), "練一下準度。", "");
            case 12 -> place(level, dweller, at(dweller, home, 0, 0, -r - 1), class_2246.field_16541.method_9564(), "換個好看一點的燈。", "");
            case 13 -> structural(level, dweller, at(dweller, home, level.method_8409().method_39332(-2, 2), 2, r + 1), random(level, class_2246.field_10446, class_2246.field_10490, class_2246.field_10294).method_9564(), "門口遮一下雨。", "");
            case 14 -> place(level, dweller, at(dweller, home, r + 1, 0, -1), class_2246.field_10083.method_9564(), "先放著，之後會用。", "");
            case 15 -> place(level, dweller, at(dweller, home, -r - 1, 0, 1), class_2246.field_16329.method_9564(), "工具該修了。", "");
            case 16 -> structural(level, dweller, at(dweller, home, -r + 1, 1, 0), class_2246.field_10285.method_9564(), "再開個窗。", "");
            default -> buildPathAndGarden(level, dweller, home);
        };
    }

    /**
     * All personality corners sit one or two rings past the fence ring at radius+3 or radius+4,
     * each on a side chosen by personality. They only add up the 0 or 1 results of each request.
     */
    private static int builderCorner(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        int r = radiusFor(dweller) + 3;
        queued += place(level, dweller, at(dweller, home, r, 0, 0), class_2246.field_16335.method_9564(), "切石機放這。", "細節慢慢修。");
        queued += place(level, dweller, at(dweller, home, r, 0, 1), class_2246.field_16492.method_9564(), "", "");
        queued += structural(level, dweller, at(dweller, home, r, 1, 1), class_2246.field_16492.method_9564(), "", "");
        return queued;
    }

    private static int organizerCorner(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        int r = radiusFor(dweller) + 3;
        queued += place(level, dweller, at(dweller, home, -r, 0, 0), class_2246.field_10034.method_9564(), "分類箱。", "不要再亂塞。");
        queued += place(level, dweller, at(dweller, home, -r, 0, 1), class_2246.field_16328.method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, -r, 0, -1), class_2246.field_10121.method_9564().method_11657(class_2508.field_11559, level.method_8409().method_43048(16)), "", "");
        return queued;
    }

    private static int bratCorner(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        int r = radiusFor(dweller) + 4;
        queued += place(level, dweller, at(dweller, home, 0, 0, r), class_2246.field_10490.method_9564(), "這邊要顯眼。", "這不是亂蓋，是記號。");
        queued += structural(level, dweller, at(dweller, home, 0, 1, r), class_2246.field_10514.method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, 1, 0, r), class_2246.field_10121.method_9564().method_11657(class_2508.field_11559, level.method_8409().method_43048(16)), "", "");
        return queued;
    }

    private static int explorerCorner(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        int r = radiusFor(dweller) + 4;
        queued += place(level, dweller, at(dweller, home, 0, 0, -r), class_2246.field_16330.method_9564(), "地圖放這。", "下次往更遠走。");
        queued += place(level, dweller, at(dweller, home, 1, 0, -r), class_2246.field_10504.method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, -1, 0, -r), class_2246.field_10336.method_9564(), "", "");
        return queued;
    }

    private static int zenCorner(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        int r = radiusFor(dweller) + 4;
        queued += place(level, dweller, at(dweller, home, -r, 0, 0), class_2246.field_10074.method_9564(), "放朵花。", "這樣比較安靜。");
        queued += place(level, dweller, at(dweller, home, -r, 0, 1), class_2246.field_10136.method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, -r, 0, -1), class_2246.field_16541.method_9564(), "", "");
        return queued;
    }

    private static int minerCorner(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        int r = radiusFor(dweller) + 4;
        queued += place(level, dweller, at(dweller, home, 0, 0, -r), class_2246.field_10445.method_9564(), "礦道口做個標。", "下面才是家。");
        queued += structural(level, dweller, at(dweller, home, 0, 1, -r), class_2246.field_10336.method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, 1, 0, -r), class_2246.field_10167.method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, -1, 0, -r), class_2246.field_16328.method_9564(), "", "");
        return queued;
    }

    private static int redstoneCorner(class_3218 level, DwellerEntity dweller, class_2338 home) {
        int queued = 0;
        int r = radiusFor(dweller) + 4;
        queued += place(level, dweller, at(dweller, home, r, 0, 0), class_2246.field_10524.method_9564(), "這會亮。大概。", "不要踩到線。");
        queued += place(level, dweller, at(dweller, home, r, 0, 1), class_2246.field_10363.method_9564(), "", "");
        queued += place(level, dweller, at(dweller, home, r, 0, -1), class_2246.field_10091.method_9564(), "", "");
        return queued;
    }

    /**
     * Returns 1 or 0 so builders can add up accepted requests. A target in an unloaded chunk, a
     * target that is not empty, or a request refused by VisibleNpcActionSystem all give 0.
     */
    private static int place(class_3218 level, DwellerEntity dweller, class_2338 pos, class_2680 state, String speech, String chat) {
        if (!canUse(level, pos)) {
            return 0;
        }
        return VisibleNpcActionSystem.queuePlace(level, dweller, pos, state, speech, chat) ? 1 : 0;
    }

    /**
     * Same gate as place, but queues through queuePlaceStructural. Builders use it for blocks
     * above ground level.
     */
    private static int structural(class_3218 level, DwellerEntity dweller, class_2338 pos, class_2680 state, String speech, String chat) {
        if (!canUse(level, pos)) {
            return 0;
        }
        return VisibleNpcActionSystem.queuePlaceStructural(level, dweller, pos, state, speech, chat) ? 1 : 0;
    }

    /**
     * The chunk is found by shifting x and z right by 4, and the block must pass method_22347.
     * Both checks are made when the request is queued, not when the block is placed.
     */
    private static boolean canUse(class_3218 level, class_2338 pos) {
        return level.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4) && level.method_22347(pos);
    }

    // Mirrors and rotates the local offset per dweller so bases don't all face the same way
    private static class_2338 at(DwellerEntity dweller, class_2338 home, int x, int y, int z) {
        // Bit 4 of the variant mirrors x, and the low two bits pick one of four rotations.
        // Example: offset (1,0,2) with variant 5 (binary 101) mirrors to (−1,0,2), then case 1
        // gives home + (−2,0,−1).
        int variant = variantFor(dweller);
        if ((variant & 4) != 0) {
            x = -x;
        }
        return switch (variant & 3) {
            case 1 -> home.method_10069(-z, y, x);
            case 2 -> home.method_10069(-x, y, -z);
            case 3 -> home.method_10069(z, y, -x);
            default -> home.method_10069(x, y, z);
        };
    }

    /**
     * BUILDER and ORGANIZER always use 3. Everyone else gets 3 only when the variant is a multiple
     * of 5, which is 13 of the 64 values, and 2 otherwise. Every ring offset in the builders grows
     * with this value.
     */
    private static int radiusFor(DwellerEntity dweller) {
        int variant = variantFor(dweller);
        if (dweller.getPersonality() == DwellerPersonality.BUILDER
                || dweller.getPersonality() == DwellerPersonality.ORGANIZER) {
            return 3;
        }
        return variant % 5 == 0 ? 3 : 2;
    }

    private static int variantFor(DwellerEntity dweller) {
        // floorMod keeps the result in 0 to 63 even for negative hashes. Example: hash −100, skin
        // 0, ordinal 0 gives 28. The value stays the same as long as the hashed id, skin variant
        // and personality stay the same.
        return Math.floorMod(dweller.method_5667().hashCode() + dweller.getSkinVariant() * 37 + dweller.getPersonality().ordinal() * 19, 64);
    }

    private static BaseStyle styleFor(DwellerEntity dweller) {
        // Variant % 12 over 64 variants gives styles 0 to 3 six variants each and the rest five
        // each. A MINER whose style is not a multiple of 3 is remapped to 5 or 6, so miners only
        // ever get styles 0, 3, 5, 6 or 9.
        int style = variantFor(dweller) % 12;
        if (dweller.getPersonality() == DwellerPersonality.MINER && style % 3 != 0) {
            style = 4 + style % 3;
        }
        return switch (style) {
            case 0 -> new BaseStyle(class_2246.field_10161, class_2246.field_10431, class_2246.field_10119, class_2246.field_10445, class_2246.field_10620, class_2246.field_10119, class_2246.field_10056);
            case 1 -> new BaseStyle(class_2246.field_9975, class_2246.field_10037, class_2246.field_10071, class_2246.field_10445, class_2246.field_10020, class_2246.field_10071, class_2246.field_28681);
            case 2 -> new BaseStyle(class_2246.field_10148, class_2246.field_10511, class_2246.field_10257, class_2246.field_10360, class_2246.field_10299, class_2246.field_10257, class_2246.field_10446);
            case 3 -> new BaseStyle(class_2246.field_10218, class_2246.field_10533, class_2246.field_10031, class_2246.field_10415, class_2246.field_10144, class_2246.field_10031, class_2246.field_10490);
            case 4 -> new BaseStyle(class_2246.field_29031, class_2246.field_28900, class_2246.field_28894, class_2246.field_10445, class_2246.field_10625, class_2246.field_28894, class_2246.field_10115);
            case 5 -> new BaseStyle(class_2246.field_10056, class_2246.field_10093, class_2246.field_10136, class_2246.field_10115, class_2246.field_10625, class_2246.field_10136, class_2246.field_28888);
            case 6 -> new BaseStyle(class_2246.field_37577, class_2246.field_37545, class_2246.field_37564, class_2246.field_37557, class_2246.field_37565, class_2246.field_37564, class_2246.field_37556);
            case 7 -> new BaseStyle(class_2246.field_42751, class_2246.field_42729, class_2246.field_42746, class_2246.field_10148, class_2246.field_42747, class_2246.field_42746, class_2246.field_10459);
            case 8 -> new BaseStyle(class_2246.field_40294, class_2246.field_41072, class_2246.field_40292, class_2246.field_10161, class_2246.field_40290, class_2246.field_40292, class_2246.field_10028);
            case 9 -> new BaseStyle(class_2246.field_10075, class_2246.field_10010, class_2246.field_10500, class_2246.field_9989, class_2246.field_10132, class_2246.field_10500, class_2246.field_10504);
            case 10 -> new BaseStyle(class_2246.field_10334, class_2246.field_10306, class_2246.field_10617, class_2246.field_10253, class_2246.field_10319, class_2246.field_10617, class_2246.field_10545);
            default -> new BaseStyle(class_2246.field_22126, class_2246.field_22118, class_2246.field_22128, class_2246.field_23869, class_2246.field_22132, class_2246.field_22128, class_2246.field_10314);
        };
    }

    /**
     * Picks uniformly by index, so listing a block twice doubles its weight. Every caller here
     * passes at least two blocks.
     */
    private static class_2248 random(class_3218 level, class_2248... blocks) {
        return blocks[level.method_8409().method_43048(blocks.length)];
    }

    private static class_1792 toolFor(DwellerEntity dweller) {
        return switch (dweller.getPersonality()) {
            case BUILDER -> class_1802.field_8118;
            case ORGANIZER -> class_1802.field_8106;
            case BRAT -> class_1802.field_19048;
            case EXPLORER -> class_1802.field_8895;
            case ZEN -> class_1802.field_17512;
            case MINER -> class_1802.field_8403;
            case REDSTONER -> class_1802.field_8530;
        };
    }

    /**
     * Seven material slots read by the builders. In all twelve styles the roof and slab slots hold
     * the same block.
     */
    private record BaseStyle(class_2248 wall, class_2248 post, class_2248 roof, class_2248 floor, class_2248 fence, class_2248 slab, class_2248 accent) {
    }
}
