/*
 * Runs periodic chores for dwellers near players, chosen by time of day. tick does nothing unless
 * a player is present and the value from method_8510 is a multiple of 400. It then offers the
 * closest living, unfrozen dwellers one night, morning or afternoon intent each, and stops after
 * four intents report success. Block placements and chest insertions are queued through
 * VisibleNpcActionSystem, so an intent's success is the boolean those queue calls return.
 * Personality switch tables at the end supply chances, blocks and items, and the location helpers
 * keep targets inside loaded chunks and the world's height range.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.personality.SocialBond;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1548;
import net.minecraft.class_1588;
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

public final class DwellerSettlementIntentSystem {
    /**
     * Line pools for sayMaybe and pick, which choose an entry uniformly at random, so any pool may
     * grow or shrink as long as it is not empty.
     */
    private static final String[] NIGHT_RETURN_LINES = {
        "\u5929\u9ed1\u4e86\uff0c\u5148\u56de\u53bb\u3002",
        "\u4eca\u665a\u5225\u4e82\u8dd1\u3002",
        "\u6211\u53bb\u770b\u4e00\u4e0b\u5bb6\u9580\u53e3\u3002",
        "\u602a\u8072\u592a\u8fd1\u4e86\u3002",
        "\u5148\u628a\u5916\u9762\u4eae\u4e00\u9ede\u3002",
        "\u4e0d\u8981\u628a\u82e6\u529b\u6015\u5e36\u56de\u4f86\u3002"
    };
    private static final String[] WATCH_LINES = {
        "\u6211\u7ad9\u4e00\u4e0b\u54e8\u3002",
        "\u9019\u908a\u8996\u91ce\u9084\u884c\u3002",
        "\u5bb6\u65c1\u908a\u5f97\u6709\u4eba\u770b\u8457\u3002",
        "\u807d\u5230\u8072\u97f3\u5c31\u558a\u3002",
        "\u5225\u9760\u592a\u8fd1\uff0c\u6211\u770b\u8457\u3002",
        "\u4eca\u665a\u4e0d\u592a\u5b89\u975c\u3002"
    };
    private static final String[] REPAIR_LINES = {
        "\u9019\u88e1\u7834\u4e86\u4e00\u683c\u3002",
        "\u88dc\u4e00\u4e0b\uff0c\u4e0d\u7136\u602a\u6703\u9032\u4f86\u3002",
        "\u6628\u5929\u665a\u4e0a\u5dee\u9ede\u5f9e\u9019\u908a\u9032\u4f86\u3002",
        "\u7246\u4e0d\u6574\u9f4a\u6211\u6709\u9ede\u53d7\u4e0d\u4e86\u3002",
        "\u5148\u4fee\u5230\u80fd\u7528\u3002",
        "\u9019\u6a23\u770b\u8d77\u4f86\u5b89\u5fc3\u4e00\u9ede\u3002"
    };
    private static final String[] HELP_LINES = {
        "\u6211\u5e6b\u4f60\u88dc\u4e00\u9ede\u3002",
        "\u4f60\u9019\u908a\u592a\u6697\u4e86\u3002",
        "\u9806\u624b\u653e\u4e00\u4e0b\u3002",
        "\u4f60\u5bb6\u9580\u53e3\u771f\u7684\u9700\u8981\u6574\u7406\u3002",
        "\u6211\u4e0d\u662f\u8def\u904e\uff0c\u6211\u662f\u4f86\u5e6b\u5fd9\u7684\u3002",
        "\u9019\u6a23\u602a\u6bd4\u8f03\u4e0d\u6703\u9032\u4f86\u3002"
    };

    private DwellerSettlementIntentSystem() {
    }

    /**
     * Entry point, expected to be called with BeldeLorWorldData for the same world; mood and event
     * entries from successful intents are written into data.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty() || world.method_8510() % 400L != 0L) {
            return;
        }
        // dayTime wraps the value to a 0..23999 cycle. Night covers 12500..23999 plus 0..500,
        // morning 700..4600 and afternoon 5200..11200, so 501..699, 4601..5199 and 11201..12499
        // fall in no window and no intent runs then.
        long dayTime = world.method_8532() % 24000L;
        boolean night = dayTime >= 12500L || dayTime <= 500L;
        boolean morning = dayTime >= 700L && dayTime <= 4600L;
        boolean afternoon = dayTime >= 5200L && dayTime <= 11200L;
        // The action budget is shared across every player in this call, not counted per player.
        int actions = 0;

        for (class_3222 player : world.method_18456()) {
            // Only dwellers inside the player's box grown by 136 are considered, sorted by
            // method_5858 to the player and cut to the first 16. A dweller near two players can
            // appear in both lists and be offered an intent twice in one call.
            List<DwellerEntity> dwellers = world.method_8390(
                    DwellerEntity.class,
                    player.method_5829().method_1014(136.0D),
                    dweller -> dweller.method_5805() && !dweller.isFrozenByRule()
            ).stream().sorted(Comparator.comparingDouble(player::method_5858)).limit(16L).toList();
            for (DwellerEntity dweller : dwellers) {
                // Returns from the whole method, so players later in the list get nothing once
                // four intents have succeeded.
                if (actions >= 4) {
                    return;
                }
                // Each branch that succeeds skips the rest, so a dweller takes at most one intent
                // per pass. Only one window can be true for a given dayTime anyway.
                if (night && nightIntent(world, data, dweller)) {
                    actions++;
                    continue;
                }
                if (morning && morningIntent(world, data, dweller)) {
                    actions++;
                    continue;
                }
                // The 0.22 roll runs before cooperativeHomeHelp, so the helper search only happens
                // on about 22% of afternoon visits. The full, unfiltered list is passed so a
                // helper can pick any of its bonded neighbours.
                if (afternoon && world.method_8409().method_43057() < 0.22F && cooperativeHomeHelp(world, data, dweller, dwellers)) {
                    actions++;
                }
            }
        }
    }

    /**
     * Checks in order: too far from home, a hostile near home, then a random patrol. It returns
     * true whenever it issues a move order, even if no block is placed and nothing is said.
     */
    private static boolean nightIntent(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller) {
        class_2338 home = dweller.getHomePos();
        double distanceHome = dweller.method_5649(home.method_10263() + 0.5D, home.method_10264(), home.method_10260() + 0.5D);
        // The hostile search is centred on home, not on the dweller, and runs even when the
        // far-from-home branch then returns first.
        class_1588 hostile = nearestHostileNear(world, home, 24.0D);
        // 676 is 26 squared. Above it the dweller is sent home at speed 0.94 whatever hostiles are
        // about.
        if (distanceHome > 676.0D) {
            equipForNight(world, dweller, home);
            dweller.method_5942().method_6337(home.method_10263() + 0.5D, home.method_10264(), home.method_10260() + 0.5D, 0.94D);
            sayMaybe(world, dweller, NIGHT_RETURN_LINES, 0.35F);
            return true;
        }
        if (hostile != null) {
            equipForNight(world, dweller, hostile.method_24515());
            // A class_1548 sends the dweller home at 1.05. Any other hostile sends it to a point 7
            // blocks from home on the hostile's side.
            if (hostile instanceof class_1548) {
                dweller.method_5942().method_6337(home.method_10263() + 0.5D, home.method_10264(), home.method_10260() + 0.5D, 1.05D);
            } else {
                class_2338 watch = perimeterPos(world, home, hostile.method_24515(), 7);
                dweller.method_5942().method_6337(watch.method_10263() + 0.5D, watch.method_10264(), watch.method_10260() + 0.5D, 0.92D);
            }
            // A successful fortification raises community mood by 1 and skips the watch speech. A
            // failure still counts as an action.
            if (fortifyToward(world, dweller, home, hostile.method_24515())) {
                data.addCommunityMood(1);
                return true;
            }
            sayMaybe(world, dweller, WATCH_LINES, 0.48F);
            return true;
        }
        if (world.method_8409().method_43057() < watchChance(dweller)) {
            class_2338 watch = patrolPoint(world, dweller, home);
            equipForNight(world, dweller, home);
            dweller.method_5942().method_6337(watch.method_10263() + 0.5D, watch.method_10264(), watch.method_10260() + 0.5D, 0.78D);
            // A class_2246.field_10336 block is only offered at the patrol point when method_22339
            // there is below 8.
            if (world.method_22339(watch) < 8 && placeIfUsable(world, dweller, watch, class_2246.field_10336.method_9564(), "\u88dc\u4e00\u652f\u71c8\u3002", "\u9019\u908a\u665a\u4e0a\u592a\u6697\u3002")) {
                return true;
            }
            sayMaybe(world, dweller, WATCH_LINES, 0.34F);
            return true;
        }
        return false;
    }

    /**
     * Dwellers whose squared distance to home exceeds 4096 (64 squared) get no morning intent. The
     * three rolls are independent and tried in order, so a later option only runs when every
     * earlier one missed or failed.
     */
    private static boolean morningIntent(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller) {
        if (dweller.method_5707(dweller.getHomePos().method_46558()) > 4096.0D) {
            return false;
        }
        if (world.method_8409().method_43057() < repairChance(dweller) && repairBaseGap(world, dweller)) {
            data.addCommunityMood(1);
            return true;
        }
        if (world.method_8409().method_43057() < 0.34F && stockEmergencyStorage(world, dweller)) {
            return true;
        }
        if (world.method_8409().method_43057() < 0.22F && setPracticeSpot(world, dweller)) {
            return true;
        }
        return false;
    }

    /**
     * Candidates are other listed dwellers the helper has a bond of at least 18 with, whose home
     * is within squared distance 8100 (90 squared) of the helper. min over the stage difference
     * picks the candidate whose getBaseUpgradeStage is lowest.
     */
    private static boolean cooperativeHomeHelp(class_3218 world, BeldeLorWorldData data, DwellerEntity helper, List<DwellerEntity> dwellers) {
        DwellerEntity target = dwellers.stream()
                .filter(other -> other != helper)
                .filter(other -> helper.getSocialBonds().containsKey(other.method_5667()) && helper.getSocialBonds().get(other.method_5667()).value() >= 18)
                .filter(other -> helper.method_5707(other.getHomePos().method_46558()) < 8100.0D)
                .min(Comparator.comparingInt(other -> other.getBaseUpgradeStage() - helper.getBaseUpgradeStage()))
                .orElse(null);
        // Because the lowest-stage candidate was chosen, rejecting it when it is 4 or more stages
        // above the helper means no candidate qualifies. Example: helper stage 3, lowest candidate
        // stage 7 gives 7 >= 7, so nothing happens.
        if (target == null || target.getBaseUpgradeStage() >= helper.getBaseUpgradeStage() + 4) {
            return false;
        }

        class_2338 home = target.getHomePos();
        class_2338 spot = helperSpot(world, helper, home);
        if (spot == null) {
            return false;
        }

        class_1799 item = helperGift(helper);
        // A copy of the gift goes into the helper's field_6173 slot for show. The original stack
        // is what gets queued for insertion below.
        helper.method_5673(class_1304.field_6173, item.method_7972());
        helper.method_5942().method_6337(spot.method_10263() + 0.5D, spot.method_10264(), spot.method_10260() + 0.5D, 0.82D);
        boolean queued;
        // Organizers with a chest or barrel within 6 of the target's home queue an insert.
        // Everyone else queues a personality block at the random helper spot.
        if (helper.getPersonality() == DwellerPersonality.ORGANIZER && findStorage(world, home, 6) != null) {
            queued = VisibleNpcActionSystem.queueInsert(world, helper, findStorage(world, home, 6), item, "\u6211\u653e\u4e00\u9ede\u5099\u7528\u7684\u3002", "\u4f60\u7bb1\u5b50\u88e1\u5c11\u9019\u500b\u3002");
        } else {
            queued = placeIfUsable(world, helper, spot, supportBlock(helper).method_9564(), "\u6211\u5e6b\u4f60\u88dc\u4e00\u9ede\u3002", pick(world, HELP_LINES));
        }
        if (!queued) {
            return false;
        }
        // Bonds grow by 4 in both directions and an event is logged, but only after the queue
        // accepted the action.
        helper.adjustBond(target, 4);
        target.adjustBond(helper, 4);
        data.addEvent(helper.method_5477().getString() + " \u53bb\u5e6b " + target.method_5477().getString() + " \u4fee\u4e86\u4e00\u9ede\u57fa\u5730\u3002");
        return true;
    }

    /**
     * Places one block 5 blocks from home along the horizontal direction toward the danger, at
     * home's height. Example: home (0,64,0), danger (10,64,0) gives a barrier at about (5,64,0).
     */
    private static boolean fortifyToward(class_3218 world, DwellerEntity dweller, class_2338 home, class_2338 danger) {
        class_243 direction = danger.method_46558().method_1020(home.method_46558());
        // When danger and home centres almost coincide the direction cannot be normalised, so the
        // method gives up.
        if (direction.method_1027() < 0.01D) {
            return false;
        }
        direction = direction.method_1029();
        class_2338 barrier = class_2338.method_49637(home.method_10263() + direction.field_1352 * 5.0D, home.method_10264(), home.method_10260() + direction.field_1350 * 5.0D);
        if (!world.method_8393(barrier.method_10263() >> 4, barrier.method_10260() >> 4)) {
            return false;
        }
        // A class_2246.field_10336 block is tried first when method_22339 is below 8. Otherwise,
        // or if that queue fails, a personality block goes to the same spot.
        if (world.method_22339(barrier) < 8 && placeIfUsable(world, dweller, barrier, class_2246.field_10336.method_9564(), "\u5148\u4eae\u8d77\u4f86\u3002", "\u4e0d\u8981\u8b93\u602a\u8cbc\u5230\u5bb6\u9580\u53e3\u3002")) {
            return true;
        }
        class_2248 block = dweller.getPersonality() == DwellerPersonality.MINER ? class_2246.field_10445 : class_2246.field_10620;
        return placeIfUsable(world, dweller, barrier, block.method_9564(), "\u5148\u64cb\u4e00\u4e0b\u3002", "\u9019\u908a\u4e0d\u80fd\u7a7a\u8457\u3002");
    }

    /**
     * Tries up to 10 random cells on the square ring at the given radius around home, all at
     * home's exact height with no surface lookup. Example: radius 4 gives one side by
     * method_43048(4) and an along-side offset from -3 to 3.
     */
    private static boolean repairBaseGap(class_3218 world, DwellerEntity dweller) {
        class_2338 home = dweller.getHomePos();
        // Bases at upgrade stage 6 or higher get a ring one block wider.
        int radius = dweller.getBaseUpgradeStage() >= 6 ? 5 : 4;
        for (int attempt = 0; attempt < 10; attempt++) {
            int side = world.method_8409().method_43048(4);
            int offset = world.method_8409().method_39332(-radius + 1, radius - 1);
            class_2338 pos = switch (side) {
                case 0 -> home.method_10069(offset, 0, -radius);
                case 1 -> home.method_10069(offset, 0, radius);
                case 2 -> home.method_10069(-radius, 0, offset);
                default -> home.method_10069(radius, 0, offset);
            };
            if (placeIfUsable(world, dweller, pos, repairBlock(dweller).method_9564(), pick(world, REPAIR_LINES), "\u65e9\u4e0a\u5148\u628a\u57fa\u5730\u88dc\u597d\u3002")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a chest or barrel within 6 of home. The switch names every personality, so stack is
     * never left unassigned.
     */
    private static boolean stockEmergencyStorage(class_3218 world, DwellerEntity dweller) {
        class_2338 storage = findStorage(world, dweller.getHomePos(), 6);
        if (storage == null) {
            return false;
        }
        class_1799 stack = switch (dweller.getPersonality()) {
            case BUILDER -> new class_1799(class_1802.field_20412, 6);
            case ORGANIZER -> new class_1799(class_1802.field_8229, 3);
            case BRAT -> new class_1799(class_1802.field_8543, 8);
            case EXPLORER -> new class_1799(class_1802.field_8810, 8);
            case ZEN -> new class_1799(class_1802.field_8279, 2);
            case MINER -> new class_1799(class_1802.field_8713, 5);
            case REDSTONER -> new class_1799(class_1802.field_8725, 6);
        };
        dweller.method_5673(class_1304.field_6173, stack.method_7972());
        return VisibleNpcActionSystem.queueInsert(world, dweller, storage, stack, "\u5099\u7528\u7684\u653e\u4e00\u4e0b\u3002", "\u7bb1\u5b50\u88e1\u8981\u7559\u9ede\u6551\u547d\u7684\u3002");
    }

    private static boolean setPracticeSpot(class_3218 world, DwellerEntity dweller) {
        // Zen and organizer dwellers never set practice spots. Redstoners use
        // class_2246.field_10363 and the rest use class_2246.field_22422.
        if (dweller.getPersonality() == DwellerPersonality.ZEN || dweller.getPersonality() == DwellerPersonality.ORGANIZER) {
            return false;
        }
        class_2338 spot = helperSpot(world, dweller, dweller.getHomePos());
        if (spot == null) {
            return false;
        }
        class_2680 state = dweller.getPersonality() == DwellerPersonality.REDSTONER
                ? class_2246.field_10363.method_9564()
                : class_2246.field_22422.method_9564();
        return placeIfUsable(world, dweller, spot, state, "\u7df4\u4e00\u4e0b\u53cd\u61c9\u3002", "\u4e0b\u6b21\u602a\u4f86\u4e0d\u8981\u614c\u3002");
    }

    /**
     * Searches a box of the given half-size around center for living class_1588 entities and
     * returns the one nearest center, or null when none are found.
     */
    private static class_1588 nearestHostileNear(class_3218 world, class_2338 center, double radius) {
        return world.method_8390(
                class_1588.class,
                new class_238(center).method_1014(radius),
                class_1309::method_5805
        ).stream().min(Comparator.comparingDouble(hostile -> hostile.method_5649(center.method_10263(), center.method_10264(), center.method_10260()))).orElse(null);
    }

    /**
     * The variant mixes the UUID hash with the 400-step counter, so successive runs move each
     * dweller one slot around eight compass points. floorMod keeps the result in 0..7 even for
     * negative hashes.
     */
    private static class_2338 patrolPoint(class_3218 world, DwellerEntity dweller, class_2338 home) {
        int variant = Math.floorMod(dweller.method_5667().hashCode() + (int) (world.method_8510() / 400L), 8);
        // Radius is 7, 8 or 9 by variant modulo 3. Diagonal variants offset both axes, so they
        // land further from home than the straight ones.
        int radius = 7 + (variant % 3);
        class_2338 raw = switch (variant) {
            case 0 -> home.method_10069(radius, 0, 0);
            case 1 -> home.method_10069(-radius, 0, 0);
            case 2 -> home.method_10069(0, 0, radius);
            case 3 -> home.method_10069(0, 0, -radius);
            case 4 -> home.method_10069(radius, 0, radius);
            case 5 -> home.method_10069(-radius, 0, radius);
            case 6 -> home.method_10069(radius, 0, -radius);
            default -> home.method_10069(-radius, 0, -radius);
        };
        // An unloaded or out-of-range patrol point falls back to home itself.
        return loadedSurfaceOr(world, raw, home);
    }

    /**
     * Like fortifyToward, but the point is snapped to the surface and falls back to home. When the
     * danger sits on home, it uses +radius on x.
     */
    private static class_2338 perimeterPos(class_3218 world, class_2338 home, class_2338 danger, int radius) {
        class_243 direction = danger.method_46558().method_1020(home.method_46558());
        if (direction.method_1027() < 0.01D) {
            return loadedSurfaceOr(world, home.method_10069(radius, 0, 0), home);
        }
        direction = direction.method_1029();
        return loadedSurfaceOr(world, class_2338.method_49637(home.method_10263() + direction.field_1352 * radius, home.method_10264(), home.method_10260() + direction.field_1350 * radius), home);
    }

    /**
     * Makes up to 8 attempts, each with a radius from 5 to 8 and random x and z offsets within it.
     * It returns the first surface spot that passes canPlace, or null after all attempts fail.
     */
    private static class_2338 helperSpot(class_3218 world, DwellerEntity helper, class_2338 home) {
        for (int i = 0; i < 8; i++) {
            int radius = 5 + world.method_8409().method_43048(4);
            class_2338 pos = home.method_10069(
                    world.method_8409().method_39332(-radius, radius),
                    0,
                    world.method_8409().method_39332(-radius, radius)
            );
            class_2338 surface = loadedSurfaceOr(world, pos, null);
            if (surface != null && canPlace(world, surface)) {
                return surface;
            }
        }
        return null;
    }

    /**
     * Returns fallback, which may be null, when the chunk is not loaded or the method_8598 result
     * falls outside the method_31607..method_31600 height range. Only then does it return the
     * surface position itself.
     */
    private static class_2338 loadedSurfaceOr(class_3218 world, class_2338 raw, class_2338 fallback) {
        if (!world.method_8393(raw.method_10263() >> 4, raw.method_10260() >> 4)) {
            return fallback;
        }
        class_2338 surface = world.method_8598(class_2902.class_2903.field_13203, raw);
        if (surface.method_10264() < world.method_31607() || surface.method_10264() > world.method_31600()) {
            return fallback;
        }
        return surface;
    }

    private static class_2338 findStorage(class_3218 world, class_2338 home, int radius) {
        // Scans a box reaching radius blocks sideways, 2 blocks down and 3 blocks up. The first
        // chest or barrel in iteration order wins, not the nearest one.
        for (class_2338 pos : class_2338.method_10097(home.method_10069(-radius, -2, -radius), home.method_10069(radius, 3, radius))) {
            class_2680 state = world.method_8320(pos);
            if (state.method_27852(class_2246.field_10034) || state.method_27852(class_2246.field_16328)) {
                return pos.method_10062();
            }
        }
        return null;
    }

    /**
     * Shared gate for every block placement here. It returns true only when canPlace holds and
     * queuePlace accepts the request.
     */
    private static boolean placeIfUsable(class_3218 world, DwellerEntity dweller, class_2338 pos, class_2680 state, String speech, String chat) {
        if (!canPlace(world, pos)) {
            return false;
        }
        return VisibleNpcActionSystem.queuePlace(world, dweller, pos, state, speech, chat);
    }

    /**
     * Requires a non-null position in a loaded chunk that passes method_22347, with a block below
     * whose state passes method_26212.
     */
    private static boolean canPlace(class_3218 world, class_2338 pos) {
        return pos != null
                && world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)
                && world.method_22347(pos)
                && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074());
    }

    /**
     * Always requests class_1802.field_8255 for slot field_6171 first, then a personality item
     * list for field_6173. For brat, explorer and zen a second list is tried only when the first
     * request returns false.
     */
    private static void equipForNight(class_3218 world, DwellerEntity dweller, class_2338 target) {
        if (target == null) {
            target = dweller.getHomePos();
        }
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6171, target, class_1802.field_8255);
        switch (dweller.getPersonality()) {
            case BUILDER -> DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, target, class_1802.field_20412, class_1802.field_8118, class_1802.field_8062);
            case ORGANIZER -> DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, target, class_1802.field_8810, class_1802.field_8528);
            case BRAT, EXPLORER -> {
                if (!DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, target, class_1802.field_8102, class_1802.field_8399)) {
                    DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, target, class_1802.field_8528, class_1802.field_8062);
                }
            }
            case ZEN -> {
                if (!DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, target, class_1802.field_8255)) {
                    DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, target, class_1802.field_8810, class_1802.field_8229);
                }
            }
            case MINER -> DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, target, class_1802.field_8475, class_1802.field_8062, class_1802.field_8403, class_1802.field_8387);
            case REDSTONER -> DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, target, class_1802.field_8530, class_1802.field_8865, class_1802.field_8528);
        }
    }

    /**
     * Chance of a night patrol when no hostile is near home, compared against a uniform float. For
     * example, zen at 0.16 patrols least and explorer at 0.46 most.
     */
    private static float watchChance(DwellerEntity dweller) {
        return switch (dweller.getPersonality()) {
            case BUILDER, ORGANIZER -> 0.32F;
            case BRAT -> 0.4F;
            case EXPLORER -> 0.46F;
            case ZEN -> 0.16F;
            case MINER -> 0.36F;
            case REDSTONER -> 0.42F;
        };
    }

    /**
     * Chance of trying a morning ring repair. For example, a builder at 0.58 tries on roughly 58%
     * of morning visits, before any storage or practice roll.
     */
    private static float repairChance(DwellerEntity dweller) {
        return switch (dweller.getPersonality()) {
            case BUILDER -> 0.58F;
            case ORGANIZER -> 0.5F;
            case BRAT -> 0.2F;
            case EXPLORER -> 0.28F;
            case ZEN -> 0.3F;
            case MINER -> 0.42F;
            case REDSTONER -> 0.36F;
        };
    }

    private static class_2248 repairBlock(DwellerEntity dweller) {
        return switch (dweller.getPersonality()) {
            case BUILDER -> class_2246.field_10056;
            case ORGANIZER -> class_2246.field_10620;
            case BRAT -> class_2246.field_10445;
            case EXPLORER -> class_2246.field_9975;
            case ZEN -> class_2246.field_10503;
            case MINER -> class_2246.field_10445;
            case REDSTONER -> class_2246.field_10445;
        };
    }

    private static class_2248 supportBlock(DwellerEntity helper) {
        return switch (helper.getPersonality()) {
            case BUILDER -> class_2246.field_10056;
            case ORGANIZER -> class_2246.field_10336;
            case BRAT -> class_2246.field_10121;
            case EXPLORER -> class_2246.field_10336;
            case ZEN -> class_2246.field_10449;
            case MINER -> class_2246.field_10445;
            case REDSTONER -> class_2246.field_10523;
        };
    }

    private static class_1799 helperGift(DwellerEntity helper) {
        return switch (helper.getPersonality()) {
            case BUILDER -> new class_1799(class_1802.field_20412, 6);
            case ORGANIZER -> new class_1799(class_1802.field_8229, 2);
            case BRAT -> new class_1799(class_1802.field_8788, 1);
            case EXPLORER -> new class_1799(class_1802.field_8810, 4);
            case ZEN -> new class_1799(class_1802.field_8880, 1);
            case MINER -> new class_1799(class_1802.field_8713, 3);
            case REDSTONER -> new class_1799(class_1802.field_8530, 2);
        };
    }

    /**
     * Stays silent when the dweller already has speech text or the roll exceeds chance. With
     * chance 0.35 it speaks on roughly 35% of calls, both as the dweller's speech and as local
     * chat.
     */
    private static void sayMaybe(class_3218 world, DwellerEntity dweller, String[] lines, float chance) {
        if (dweller.hasSpeechText() || world.method_8409().method_43057() > chance) {
            return;
        }
        String line = pick(world, lines);
        dweller.speak(line);
        DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
    }

    /**
     * Throws if lines is empty, since method_43048 is given a zero bound.
     */
    private static String pick(class_3218 world, String[] lines) {
        return lines[world.method_8409().method_43048(lines.length)];
    }
}
