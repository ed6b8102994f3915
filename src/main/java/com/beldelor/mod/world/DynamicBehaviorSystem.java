/*
 * Drives periodic dweller behaviour on a server level while players are present: re-rolling and
 * wearing down gear, reacting to nearby hostiles, making small block additions near a dweller's
 * home, and occasional lines after a revival. tick is the single entry point and runs four
 * sub-steps in a fixed order. Each sub-step gates itself on the tick counter or time of day, so
 * most calls do nothing. Dwellers are found by searching boxes around players, or one large box
 * for revival, and every random roll comes from the level's random source. Block placement goes
 * through place, which hands each block to VisibleNpcActionSystem.queuePlace instead of setting it
 * directly.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.i18n.BeldeLorText;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.world.build.BuildPlan;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1548;
import net.minecraft.class_1560;
import net.minecraft.class_1588;
import net.minecraft.class_1613;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_7260;

public final class DynamicBehaviorSystem {
    /**
     * Block palettes for buildSmallVariation, chosen by personality. randomBlock draws one entry
     * uniformly per position, so a palette must never be empty. WOOD and NATURAL share their first
     * entry, and ODD holds the two blocks that buildOddMarker uses for a BRAT.
     */
    private static final class_2248[] WOOD = {class_2246.field_10161, class_2246.field_10431, class_2246.field_9975, class_2246.field_10148};
    private static final class_2248[] STONE = {class_2246.field_10445, class_2246.field_10056, class_2246.field_10115, class_2246.field_28888};
    private static final class_2248[] NATURAL = {class_2246.field_10161, class_2246.field_10503, class_2246.field_28681, class_2246.field_28674};
    private static final class_2248[] ODD = {class_2246.field_10121, class_2246.field_10512, class_2246.field_10490, class_2246.field_10261};

    private DynamicBehaviorSystem() {
    }

    /**
     * Returns at once when the level has no players, since most sub-steps only search around
     * players. The sub-steps run in this order on every call, but each decides for itself whether
     * this tick is one it acts on.
     */
    public static void tick(class_3218 level, BeldeLorWorldData data) {
        if (level.method_18456().isEmpty()) {
            return;
        }
        tickEquipment(level);
        tickCombat(level);
        tickBuildingVariety(level);
        tickRevivalScars(level);
    }

    private static void tickEquipment(class_3218 level) {
        // Acts only when the tick counter is a multiple of 1200, which is once a minute at 20
        // ticks per second.
        if (level.method_8510() % 1200L != 0L) {
            return;
        }
        for (class_3222 player : level.method_18456()) {
            // Covers living dwellers in a box grown 96 blocks around each player's bounding box.
            // Worn armour is sanitized for every one of them, but only about 36% go on to
            // re-rolling, because the loop skips whenever the roll is above 0.36.
            for (DwellerEntity dweller : level.method_8390(DwellerEntity.class, player.method_5829().method_1014(96.0D), class_1309::method_5805)) {
                DwellerInventoryHelper.sanitizeWornArmor(dweller);
                if (level.method_8409().method_43057() > 0.36F) {
                    continue;
                }
                chooseEquipment(level, dweller);
                // Sanitized again because chooseEquipment may have added pieces; the quirks pass
                // then works on the final equipment.
                DwellerInventoryHelper.sanitizeWornArmor(dweller);
                applyEquipmentQuirks(level, dweller);
            }
        }
    }

    /**
     * The day is time of day divided by 24000, so time 500000 gives day 20, which is not yet above
     * 20. The first chain only touches the class_1304.field_6173 slot. Each later armour branch
     * returns after acting, so at most one armour branch runs per call.
     */
    private static void chooseEquipment(class_3218 level, DwellerEntity dweller) {
        long day = level.method_8532() / 24000L;
        DwellerPersonality p = dweller.getPersonality();
        // MINER always takes this branch. Any other personality also takes it after day 20 on a
        // 28% roll, which overrides the EXPLORER and BRAT items. Past day 30, an extra 18% roll
        // swaps in field_8377.
        if (p == DwellerPersonality.MINER || day > 20L && level.method_8409().method_43057() < 0.28F) {
            dweller.method_5673(class_1304.field_6173, new class_1799(day > 30L && level.method_8409().method_43057() < 0.18F ? class_1802.field_8377 : class_1802.field_8403));
        } else if (p == DwellerPersonality.EXPLORER) {
            dweller.method_5673(class_1304.field_6173, new class_1799(level.method_8409().method_43056() ? class_1802.field_8102 : class_1802.field_8204));
        } else if (p == DwellerPersonality.BRAT) {
            dweller.method_5673(class_1304.field_6173, new class_1799(level.method_8409().method_43056() ? class_1802.field_8788 : class_1802.field_8408));
        }
        // A REDSTONER stops here 55% of the time and keeps whatever armour it already wears.
        if (p == DwellerPersonality.REDSTONER && level.method_8409().method_43057() < 0.55F) {
            return;
        }
        // After day 8, an ORGANIZER always gets the full four-piece set and nothing else is
        // rolled.
        if (p == DwellerPersonality.ORGANIZER && day > 8L) {
            equipMatchedArmor(dweller, class_1802.field_8743, class_1802.field_8523, class_1802.field_8396, class_1802.field_8660);
            return;
        }
        if (p == DwellerPersonality.BRAT && level.method_8409().method_43057() < 0.55F) {
            dweller.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8862));
            dweller.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8370));
            return;
        }
        if (p == DwellerPersonality.ZEN && level.method_8409().method_43057() < 0.5F) {
            dweller.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8370));
            return;
        }
        // Fallback for every dweller that reaches this point. Past day 30, a 10% roll gives a
        // matched set. Otherwise, including when that roll fails, a fresh 35% roll adds one random
        // piece.
        if (day > 30L && level.method_8409().method_43057() < 0.10F) {
            equipMatchedArmor(dweller, class_1802.field_8805, class_1802.field_8058, class_1802.field_8348, class_1802.field_8285);
        } else if (level.method_8409().method_43057() < 0.35F) {
            equipRandomIronPiece(level, dweller);
        }
    }

    private static void tickCombat(class_3218 level) {
        // Every 400 ticks, each living dweller within 80 blocks of a player reacts to its nearest
        // living hostile.
        if (level.method_8510() % 400L != 0L) {
            return;
        }
        // Boxes around different players overlap. add returns false for a dweller already seen, so
        // each dweller reacts at most once per run.
        Set<DwellerEntity> handled = new HashSet<>();
        for (class_3222 player : level.method_18456()) {
            for (DwellerEntity dweller : level.method_8390(DwellerEntity.class, player.method_5829().method_1014(80.0D), class_1309::method_5805)) {
                if (!handled.add(dweller)) {
                    continue;
                }
                // Dwellers already in a COMBAT intent, or engaged according to
                // DwellerCombatTacticsSystem, get no second response here.
                if ("COMBAT".equals(dweller.getCurrentIntent()) || DwellerCombatTacticsSystem.isEngaged(dweller)) {
                    continue;
                }
                // Finds the nearest living class_1588 within 12 blocks of the dweller's box,
                // compared by squared distance; null when there is none.
                class_1588 hostile = level.method_8390(class_1588.class, dweller.method_5829().method_1014(12.0D),
                                class_1309::method_5805).stream()
                        .min(Comparator.comparingDouble(dweller::method_5858))
                        .orElse(null);
                if (hostile == null) {
                    continue;
                }
                respondToThreat(level, dweller, hostile);
            }
        }
    }

    /**
     * Checks the cases in a fixed order and returns after the first that applies. The dweller
     * retreats fully when the adjusted threat is high or the hostile is a class_7260. It backs
     * away from a close class_1548 and holds still facing down for a class_1560. Otherwise it
     * closes in and may strike.
     */
    private static void respondToThreat(class_3218 level, DwellerEntity dweller, class_1588 hostile) {
        // Example: a class_1548 (25) facing a BRAT gives 20, so there is no retreat; the same BRAT
        // below 45% health gets 38 and retreats. A ZEN facing a class_1613 gets 18 + 10 = 28,
        // exactly the cutoff, so it retreats.
        int threat = threat(hostile);
        if (dweller.getPersonality() == DwellerPersonality.BRAT) {
            threat -= 5;
        }
        if (dweller.getPersonality() == DwellerPersonality.ZEN) {
            threat += 10;
        }
        // Health under 45% of the maximum, for example below 9 of 20, adds 18.
        if (dweller.method_6032() < dweller.method_6063() * 0.45F) {
            threat += 18;
        }
        // The retreat order is fixed: allies are called first, then the dweller runs 28 blocks and
        // may drop a surplus stack. A line is spoken only when the dweller is not already saying
        // something.
        if (threat >= 28 || hostile instanceof class_7260) {
            callForHelp(level, dweller, hostile);
            fleeFrom(level, dweller, hostile.method_19538(), 28);
            panicDrop(level, dweller);
            if (!dweller.hasSpeechText()) {
                dweller.speak(COMBAT_LINES[level.method_8409().method_43048(COMBAT_LINES.length)]);
            }
            return;
        }
        // Reached only when the threat stayed under 28. A squared distance of 18 is about 4.24
        // blocks; within that range the dweller calls for help and backs off 16 blocks without
        // fighting.
        if (hostile instanceof class_1548 && dweller.method_5858(hostile) < 18.0D) {
            callForHelp(level, dweller, hostile);
            fleeFrom(level, dweller, hostile.method_19538(), 16);
            if (level.method_8409().method_43057() < 0.45F) {
                dweller.speak("別炸！");
            }
            return;
        }
        // Looks at the point one block below its own position and calls freezeByRule with 40
        // instead of engaging.
        if (hostile instanceof class_1560) {
            dweller.method_5988().method_20248(dweller.method_23317(), dweller.method_23318() - 1.0D, dweller.method_23321());
            dweller.freezeByRule(40);
            if (level.method_8409().method_43057() < 0.25F) {
                dweller.speak("不要看眼睛。");
            }
            return;
        }
        // A dweller facing a class_1613 with an empty class_1304.field_6171 slot asks for
        // field_8255. The result is not checked, and the approach below goes ahead either way.
        if (hostile instanceof class_1613 && dweller.method_6118(class_1304.field_6171).method_7960()) {
            DwellerInventoryHelper.requestThenEquip(level, dweller, class_1304.field_6171, hostile.method_24515(), class_1802.field_8255);
        }
        // Every dweller that reaches this point approaches at speed 0.95 and turns toward the
        // hostile, whether or not it strikes.
        dweller.method_5942().method_6337(hostile.method_23317(), hostile.method_23318(), hostile.method_23321(), 0.95D);
        dweller.method_5988().method_6226(hostile, 30.0F, 30.0F);
        // A strike needs a squared distance under 8.1225 (2.85 blocks), line of sight and a 55%
        // roll. Between 2.85 and 4.5 blocks (squared 20.25), a 22% roll only swings and plays a
        // quieter sound without dealing damage.
        if (dweller.method_5858(hostile) < 8.1225D && dweller.method_6057(hostile) && level.method_8409().method_43057() < 0.55F) {
            // An empty slot must be filled first; if requestThenEquip gets none of the three
            // items, the dweller backs off 10 blocks instead of striking. A slot that is not empty
            // skips the request.
            if (dweller.method_6118(class_1304.field_6173).method_7960()
                    && !DwellerInventoryHelper.requestThenEquip(level, dweller, class_1304.field_6173, hostile.method_24515(),
                    class_1802.field_8528, class_1802.field_8062, class_1802.field_8403)) {
                fleeFrom(level, dweller, hostile.method_19538(), 10);
                return;
            }
            dweller.method_6104(class_1268.field_5808);
            level.method_8396(null, dweller.method_24515(), class_3417.field_14840, class_3419.field_15248, 0.48F, 0.86F + level.method_8409().method_43057() * 0.18F);
            // Damage is the attack attribute plus up to 0.85 at random, with a floor of 1. An
            // attribute of 0 therefore deals exactly 1, and an attribute of 3 deals 3 to 3.85.
            float dealt = (float) dweller.method_26825(class_5134.field_23721) + level.method_8409().method_43057() * 0.85F;
            hostile.method_5643(level.method_48963().method_48812(dweller), Math.max(1.0F, dealt));
            // Checked right after the hit, so the line only comes when this strike ended the
            // hostile.
            if (!hostile.method_5805() && level.method_8409().method_43057() < 0.45F) {
                dweller.speak("解決了！");
            }
        } else if (dweller.method_5858(hostile) < 20.25D && level.method_8409().method_43057() < 0.22F) {
            dweller.method_6104(class_1268.field_5808);
            level.method_8396(null, dweller.method_24515(), class_3417.field_14625, class_3419.field_15248, 0.25F, 0.82F + level.method_8409().method_43057() * 0.16F);
        }
    }

    private static void tickBuildingVariety(class_3218 level) {
        // Runs every 1800 ticks, and then only when the roll is at most 0.42. The first player in
        // list order with a living dweller within 96 blocks supplies one random dweller, and the
        // method returns after that single build.
        if (level.method_8510() % 1800L != 0L || level.method_8409().method_43057() > 0.42F) {
            return;
        }
        for (class_3222 player : level.method_18456()) {
            List<DwellerEntity> dwellers = level.method_8390(DwellerEntity.class, player.method_5829().method_1014(96.0D), class_1309::method_5805);
            if (dwellers.isEmpty()) {
                continue;
            }
            DwellerEntity dweller = dwellers.get(level.method_8409().method_43048(dwellers.size()));
            buildSmallVariation(level, dweller);
            return;
        }
    }

    private static void buildSmallVariation(class_3218 level, DwellerEntity dweller) {
        // The origin is the surface position of a column up to 7 blocks from home in x and z. The
        // switch has no default, and Java allows that only when it covers every constant, so these
        // seven are all of DwellerPersonality. The archetype roll runs from 0 to 5, and 5 falls to
        // the odd marker, so each shape has a 1 in 6 chance.
        class_2338 origin = surfaceNear(level, dweller.getHomePos(), 7);
        class_2248[] palette = switch (dweller.getPersonality()) {
            case BUILDER -> level.method_8409().method_43056() ? STONE : WOOD;
            case ORGANIZER -> STONE;
            case BRAT -> ODD;
            case EXPLORER -> WOOD;
            case ZEN -> NATURAL;
        case MINER -> STONE;
            case REDSTONER -> new class_2248[]{class_2246.field_10056, class_2246.field_10524, class_2246.field_10560, class_2246.field_10523};
        };
        int archetype = level.method_8409().method_43048(6);
        boolean placed = switch (archetype) {
            case 0 -> buildFoundation(level, dweller, origin, palette);
            case 1 -> buildLShape(level, dweller, origin, palette);
            case 2 -> buildFromPlan(level, dweller, origin);
            case 3 -> buildPorch(level, dweller, origin, palette);
            case 4 -> buildUnfinishedRoof(level, dweller, origin, palette);
            default -> buildOddMarker(level, origin, dweller);
        };
        // A comment comes only when at least one placement was accepted, and then half the time.
        if (placed && level.method_8409().method_43057() < 0.50F) {
            dweller.method_6104(class_1268.field_5808);
            dweller.speak(BUILD_COMMENTS[level.method_8409().method_43048(BUILD_COMMENTS.length)]);
        }
    }

    /**
     * Attempts a 5 by 5 square with at most 7 attempts: ring cells are always tried, inner cells
     * on a 35% roll. Since && binds before ||, a cell is skipped when queued >= 7 or when it is an
     * inner cell and the roll is >= 0.35. Trace: x = -2 gives five ring cells, and x = -1 starts
     * with ring cell z = -2 for the sixth. The seventh is the next accepted inner cell or z = 2,
     * so the x = 1 and x = 2 sides are never reached.
     */
    private static boolean buildFoundation(class_3218 level, DwellerEntity dweller, class_2338 origin, class_2248[] palette) {
        boolean placed = false;
        int queued = 0;
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if (queued >= 7 || Math.abs(x) != 2 && Math.abs(z) != 2 && level.method_8409().method_43057() >= 0.35F) {
                    continue;
                }
                placed |= place(level, dweller, origin.method_10069(x, 0, z), randomBlock(level, palette).method_9564());
                queued++;
            }
        }
        return placed;
    }

    /**
     * Places four positions along +x from the origin and three along +z from 1 to 3, meeting at
     * the origin, for seven attempts in total. The i = 4 pass adds nothing.
     */
    private static boolean buildLShape(class_3218 level, DwellerEntity dweller, class_2338 origin, class_2248[] palette) {
        boolean placed = false;
        for (int i = 0; i < 5; i++) {
            if (i < 4) {
                placed |= place(level, dweller, origin.method_10069(i, 0, 0), randomBlock(level, palette).method_9564());
            }
            if (i > 0 && i < 4) {
                placed |= place(level, dweller, origin.method_10069(0, 0, i), randomBlock(level, palette).method_9564());
            }
        }
        return placed;
    }

    /**
     * With no choice from BuildPlan, it records an abandonment, says so and tries a STONE roof row
     * instead. A chosen block goes to a random offset from -2 to 2 in x and z at the origin's
     * height.
     */
    private static boolean buildFromPlan(class_3218 level, DwellerEntity dweller, class_2338 origin) {
        BuildPlan.restoreFromFallback(dweller);
        BuildPlan.Choice choice = BuildPlan.structureStep(dweller, level, origin);
        if (choice == null) {
            BeldeLorWorldData.get(level).recordBuildAbandon();
            dweller.speak("材料不夠，先放著。");
            return buildUnfinishedRoof(level, dweller, origin, STONE);
        }
        class_2338 target = origin.method_10069(level.method_8409().method_39332(-2, 2), 0, level.method_8409().method_39332(-2, 2));
        return place(level, dweller, target, choice.blockState());
    }

    @Deprecated
    private static boolean buildTowerStub(class_3218 level, DwellerEntity dweller, class_2338 origin, class_2248[] palette) {
        // The roof row is tried only when the plan step returned false, because || stops at the
        // first true.
        return buildFromPlan(level, dweller, origin) || buildUnfinishedRoof(level, dweller, origin, palette);
    }

    private static boolean buildPorch(class_3218 level, DwellerEntity dweller, class_2338 origin, class_2248[] palette) {
        // Places a palette block at the origin, field_10620 on both sides along x and field_10336
        // one step north. Returns true when any of the four was accepted.
        boolean placed = place(level, dweller, origin, randomBlock(level, palette).method_9564());
        placed |= place(level, dweller, origin.method_10078(), class_2246.field_10620.method_9564());
        placed |= place(level, dweller, origin.method_10067(), class_2246.field_10620.method_9564());
        placed |= place(level, dweller, origin.method_10095(), class_2246.field_10336.method_9564());
        return placed;
    }

    /**
     * A row of five positions from x - 2 to x + 2, two blocks above the origin, each tried on a
     * 75% roll. It can place nothing and return false.
     */
    private static boolean buildUnfinishedRoof(class_3218 level, DwellerEntity dweller, class_2338 origin, class_2248[] palette) {
        boolean placed = false;
        for (int i = -2; i <= 2; i++) {
            if (level.method_8409().method_43057() < 0.75F) {
                placed |= place(level, dweller, origin.method_10069(i, 2, 0), randomBlock(level, palette).method_9564());
            }
        }
        return placed;
    }

    private static boolean buildOddMarker(class_3218 level, class_2338 origin, DwellerEntity dweller) {
        // A BRAT gets three blocks, at the origin and one and two steps east, and true is reported
        // whatever the placements returned. Any other personality gets a single field_10495 block
        // and its real result.
        if (dweller.getPersonality() == DwellerPersonality.BRAT) {
            place(level, dweller, origin, class_2246.field_10512.method_9564());
            place(level, dweller, origin.method_10078(), class_2246.field_10121.method_9564());
            place(level, dweller, origin.method_10089(2), class_2246.field_10121.method_9564());
            return true;
        }
        return place(level, dweller, origin, class_2246.field_10495.method_9564());
    }

    private static void tickRevivalScars(class_3218 level) {
        // Matches only when time of day modulo 24000 is exactly 1800, so it runs at most once per
        // in-game day. The box reaches 4096 blocks each way around the position from method_43126.
        if (level.method_8532() % 24000L != 1800L) {
            return;
        }
        for (DwellerEntity dweller : level.method_8390(DwellerEntity.class, new class_238(level.method_43126()).method_1014(4096.0D), class_1309::method_5805)) {
            if (!dweller.wasRevived()) {
                continue;
            }
            // The scar decays before the check, so a dweller whose count drops to 0 today says
            // nothing. Dwellers still above 0 get a 22% chance to be frozen with 80 and to speak
            // one of two lines.
            dweller.decayAfterlifeScar();
            if (dweller.getAfterlifeScarDays() > 0 && level.method_8409().method_43057() < 0.22F) {
                dweller.freezeByRule(80);
                dweller.speak(level.method_8409().method_43056() ? "我夢到...一片很安靜的地方。" : "我記得有人在叫我。");
            }
        }
    }

    /**
     * Base threat per hostile type, tested in this order, with 12 for anything else. class_1560
     * scores 30, already over the 28 cutoff, so its freeze branch is reached only by a BRAT (25)
     * with health above 45%. class_1548 reaches its branch only from a healthy dweller that is not
     * a ZEN.
     */
    private static int threat(class_1588 hostile) {
        if (hostile instanceof class_7260) return 100;
        if (hostile instanceof class_1548) return 25;
        if (hostile instanceof class_1560) return 30;
        if (hostile instanceof class_1613) return 18;
        return 12;
    }

    /**
     * Runs distance blocks straight away from the danger at speed 1.08. Example: dweller at (0,
     * 64, 0), danger at (3, 64, 4), distance 28. The away vector is (-3, 0, -4), normalized to
     * (-0.6, 0, -0.8), giving a target of (-16.8, 64, -22.4). Any height difference is part of the
     * normalization, so it shortens the horizontal run.
     */
    private static void fleeFrom(class_3218 level, DwellerEntity dweller, class_243 danger, int distance) {
        class_243 away = dweller.method_19538().method_1020(danger);
        // Within 0.1 blocks (squared length under 0.01) there is no usable direction, so a random
        // flat direction is used instead, each part in [-0.5, 0.5).
        if (away.method_1027() < 0.01D) {
            away = new class_243(level.method_8409().method_43058() - 0.5D, 0.0D, level.method_8409().method_43058() - 0.5D);
        }
        class_243 target = dweller.method_19538().method_1019(away.method_1029().method_1021(distance));
        // The target's x and z are floored to a column and resolved through the heightmap, so the
        // dweller's own y only fills the query position.
        class_2338 pos = level.method_8598(class_2902.class_2903.field_13203,
                class_2338.method_49637(target.field_1352, dweller.method_23318(), target.field_1350));
        dweller.method_5942().method_6337(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D, 1.08D);
    }

    private static void panicDrop(class_3218 level, DwellerEntity dweller) {
        // Only 12% of calls go on. The stack is consumed through DwellerResourceSystem before an
        // item entity for it is spawned 0.3 above the dweller.
        if (level.method_8409().method_43057() > 0.12F) {
            return;
        }
        class_1799 stack = DwellerInventoryHelper.surplusStack(dweller);
        if (stack.method_7960()) {
            return;
        }
        DwellerResourceSystem.consume(dweller, stack);
        level.method_8649(new class_1542(level, dweller.method_23317(), dweller.method_23318() + 0.3D, dweller.method_23321(), stack));
    }

    private static void callForHelp(class_3218 level, DwellerEntity caller, class_1588 hostile) {
        // Only 42% of calls do anything. Every other living dweller within 18 blocks responds: a
        // ZEN comes to the caller on a 45% roll, and a BRAT runs 18 blocks from the hostile on a
        // 35% roll. Every other ally tries to arm itself from the three items; if that fails it
        // walks to the caller, and if it succeeds it advances on the hostile.
        if (level.method_8409().method_43057() > 0.42F) {
            return;
        }
        caller.speak(level.method_8409().method_43056() ? "救一下。" : "這邊。");
        for (DwellerEntity ally : level.method_8390(DwellerEntity.class, caller.method_5829().method_1014(18.0D),
                e -> e.method_5805() && e != caller)) {
            if (ally.getPersonality() == DwellerPersonality.ZEN && level.method_8409().method_43057() < 0.45F) {
                ally.method_5942().method_6337(caller.method_23317(), caller.method_23318(), caller.method_23321(), 0.78D);
                ally.speak("我在。");
                continue;
            }
            if (ally.getPersonality() == DwellerPersonality.BRAT && level.method_8409().method_43057() < 0.35F) {
                fleeFrom(level, ally, hostile.method_19538(), 18);
                ally.speak("不關我的事。");
                continue;
            }
            if (!DwellerInventoryHelper.requestThenEquip(level, ally, class_1304.field_6173, hostile.method_24515(),
                    class_1802.field_8528, class_1802.field_8102, class_1802.field_8062)) {
                ally.method_5942().method_6337(caller.method_23317(), caller.method_23318(), caller.method_23321(), 0.84D);
                continue;
            }
            ally.method_5942().method_6337(hostile.method_23317(), hostile.method_23318(), hostile.method_23321(), 0.92D);
            ally.method_5988().method_6226(hostile, 25.0F, 25.0F);
            if (level.method_8409().method_43057() < 0.35F) {
                ally.speak(level.method_8409().method_43056() ? "來了。" : "別往屋子跑。");
            }
            // Bonds rise both ways only for allies that armed and advanced, not for those that
            // came to the caller or ran.
            caller.adjustBond(ally, 2);
            ally.adjustBond(caller, 2);
        }
    }

    private static void applyEquipmentQuirks(class_3218 level, DwellerEntity dweller) {
        // Works through five slots, ages damageable items and may rename some, then writes each
        // stack back into its slot.
        class_1304[] slots = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166, class_1304.field_6173};
        for (class_1304 slot : slots) {
            class_1799 stack = dweller.method_6118(slot);
            if (stack.method_7960()) {
                continue;
            }
            if (stack.method_7963() && level.method_8409().method_43057() < wearChance(dweller)) {
                int maxDamage = stack.method_7936();
                // Leaves only a fraction of durability: remaining is maxDamage divided by 3 to 7,
                // never below 4, and damage becomes maxDamage minus that. Example: maxDamage 250
                // with divisor 5 leaves 50, so damage is 200. maxDamage 40 with divisor 3 leaves
                // 13, which is under 14, so a warning may follow.
                int remaining = Math.max(4, maxDamage / (3 + level.method_8409().method_43048(5)));
                stack.method_7974(Math.max(0, maxDamage - remaining));
                if (remaining < 14 && level.method_8409().method_43057() < 0.38F) {
                    dweller.speak("這個快壞了。");
                }
            }
            // Renames happen only for a BRAT on an 18% roll, and only for field_8862 in field_6169
            // or field_8788 in field_6173, the pieces chooseEquipment hands a BRAT.
            if (dweller.getPersonality() == DwellerPersonality.BRAT && level.method_8409().method_43057() < 0.18F) {
                if (slot == class_1304.field_6169 && stack.method_31574(class_1802.field_8862)) {
                    stack.method_7977(BeldeLorText.text("鑽石帽帽"));
                } else if (slot == class_1304.field_6173 && stack.method_31574(class_1802.field_8788)) {
                    stack.method_7977(BeldeLorText.text("不是我的牌子"));
                }
            }
            // A BUILDER with field_8118 or field_20412 in field_6173 gets a rename on a 10% roll.
            if (dweller.getPersonality() == DwellerPersonality.BUILDER && slot == class_1304.field_6173
                    && (stack.method_31574(class_1802.field_8118) || stack.method_31574(class_1802.field_20412))
                    && level.method_8409().method_43057() < 0.10F) {
                stack.method_7977(BeldeLorText.text("今天的主材料"));
            }
            dweller.method_5673(slot, stack);
        }
    }

    private static float wearChance(DwellerEntity dweller) {
        // Gives the chance that each damageable piece is aged in one pass, clamped to 0.03 to
        // 0.30. An old MINER reaches exactly 0.30 (0.10 + 0.14 + 0.06); a young ORGANIZER gets
        // 0.04.
        float chance = 0.10F;
        if (dweller.getPersonality() == DwellerPersonality.MINER || dweller.getPersonality() == DwellerPersonality.EXPLORER) {
            chance += 0.14F;
        }
        if (dweller.getPersonality() == DwellerPersonality.ORGANIZER) {
            chance -= 0.06F;
        }
        if (dweller.getAgeDays() > 120L) {
            chance += 0.06F;
        }
        return Math.max(0.03F, Math.min(0.30F, chance));
    }

    private static void equipMatchedArmor(DwellerEntity dweller, class_1792 head, class_1792 chest, class_1792 legs, class_1792 feet) {
        // Each of the four stacks goes through equipArmorSafely, which decides where it goes, so
        // the parameter names alone do not place them.
        DwellerInventoryHelper.equipArmorSafely(dweller, new class_1799(head));
        DwellerInventoryHelper.equipArmorSafely(dweller, new class_1799(chest));
        DwellerInventoryHelper.equipArmorSafely(dweller, new class_1799(legs));
        DwellerInventoryHelper.equipArmorSafely(dweller, new class_1799(feet));
    }

    private static void equipRandomIronPiece(class_3218 level, DwellerEntity dweller) {
        // Holds the same four items as the ORGANIZER set. If the drawn piece's preferred slot
        // already holds valid armour, nothing changes; a null slot still goes on to the equip
        // attempt.
        class_1792[] armor = {class_1802.field_8743, class_1802.field_8523, class_1802.field_8396, class_1802.field_8660};
        class_1792 piece = armor[level.method_8409().method_43048(armor.length)];
        class_1304 slot = DwellerInventoryHelper.preferredArmorSlot(new class_1799(piece));
        if (slot != null && DwellerInventoryHelper.hasValidArmor(dweller, slot)) {
            return;
        }
        DwellerInventoryHelper.equipArmorSafely(dweller, new class_1799(piece));
    }

    private static class_2248 randomBlock(class_3218 level, class_2248[] palette) {
        return palette[level.method_8409().method_43048(palette.length)];
    }

    private static class_2338 surfaceNear(class_3218 level, class_2338 center, int radius) {
        // x and z are drawn independently from -radius to radius around center, and the height is
        // the heightmap top of that column.
        int x = center.method_10263() + level.method_8409().method_39332(-radius, radius);
        int z = center.method_10260() + level.method_8409().method_39332(-radius, radius);
        return level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, center.method_10264(), z));
    }

    private static boolean place(class_3218 level, DwellerEntity dweller, class_2338 pos, class_2680 state) {
        // Returns queuePlace's result, so every placed flag in this class means the block was
        // accepted there. The same two strings go with each call.
        return VisibleNpcActionSystem.queuePlace(level, dweller, pos, state,
                "我來補一下。", "他正在慢慢改自己的建築。");
    }

    /**
     * Picked uniformly after a build that placed something; the array must stay non-empty for the
     * index roll.
     */
    private static final String[] BUILD_COMMENTS = {
            "比例不對，先這樣。",
            "材料不夠了。",
            "明天再補屋頂。",
            "這不是半成品，是風格。",
            "我突然想改成別的。",
            "窗戶之後再說。",
            "這裡要有一個門，大概。",
            "先放地基。"
    };

    /**
     * Retreat lines, picked uniformly in respondToThreat; an empty array would make the index roll
     * throw.
     */
    private static final String[] COMBAT_LINES = {"救命！", "它靠太近了！", "我不想打這個。", "我可以，我不可以。", "盾呢？", "別炸！", "我拿錯工具了。", "解決了！"};
}
