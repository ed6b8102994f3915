/*
 * Runs periodic farming and animal-feeding work for dweller entities near players, and lets other
 * systems ask a dweller to produce one of a few crop items on demand. tick picks nearby dwellers
 * on a slow cadence and tries food work, then class_1802.field_8324 use on crops, then animal
 * pairing, spending one shared budget of successful actions. ensureCropResource and workCrop take
 * one step per call (harvest, plant, gather, water or till), and most steps first send the dweller
 * walking, acting only on a later call once it is within WORK_DISTANCE. The class keeps no state
 * of its own; progress lives in the dweller's inventory, farm fields and the world.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.compat.SereneSeasonsCompat;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1429;
import net.minecraft.class_1430;
import net.minecraft.class_1452;
import net.minecraft.class_1472;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;

public final class DwellerAgricultureSystem {
    /**
     * Caps successful actions per tick run across all players; attempts that return false do not
     * spend it.
     */
    private static final int PROCESS_BUDGET = 6;
    /**
     * Holds 2.8 squared (7.84) so near can compare it directly with the value from method_5649 at
     * the tile centre.
     */
    private static final double WORK_DISTANCE = 2.8D * 2.8D;

    private DwellerAgricultureSystem() {}

    /**
     * Lists the six items ensureCropResource can route; anything else makes it return false
     * immediately.
     */
    public static boolean canProvide(class_1792 item) {
        return item == class_1802.field_8861
                || item == class_1802.field_8317
                || item == class_1802.field_8567
                || item == class_1802.field_8179
                || item == class_1802.field_8186
                || item == class_1802.field_8309;
    }

    /**
     * Does nothing unless players exist and method_8510 is a multiple of 400, and only while
     * method_8532 modulo 24000 lies in 700..12800 inclusive; for example 24,800 gives 800 and
     * proceeds.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty() || world.method_8510() % 400L != 0L) {
            return;
        }
        // Only work during daylight hours.
        long dayTime = world.method_8532() % 24_000L;
        if (dayTime < 700L || dayTime > 12_800L) {
            return;
        }

        // A dweller within range of two players appears in both candidate lists; the UUID set lets
        // it act once per run.
        Set<UUID> processed = new HashSet<>();
        int budget = PROCESS_BUDGET;
        for (class_3222 player : world.method_18456()) {
            // Gathers living, non-frozen dwellers in the player's box grown by 120, sorts them by
            // method_5858 to that player and keeps the nearest 12.
            for (DwellerEntity dweller : world.method_8390(DwellerEntity.class,
                            player.method_5829().method_1014(120.0D),
                            candidate -> candidate.method_5805() && !candidate.isFrozenByRule())
                    .stream()
                    .sorted(Comparator.comparingDouble(player::method_5858))
                    .limit(12L)
                    .toList()) {
                // With the budget spent the loop keeps iterating but skips everything; the
                // short-circuit also stops the UUID from being recorded.
                if (budget <= 0 || !processed.add(dweller.method_5667())) {
                    continue;
                }
                // Food work comes first and, on success, adds one community mood and skips the
                // other actions; on failure the bone-meal and animal attempts each get their own
                // fresh random roll (22% and 18%).
                if (shouldFarm(world, dweller) && tendFoodChain(world, dweller)) {
                    budget--;
                    data.addCommunityMood(1);
                    continue;
                }
                if (world.method_8409().method_43057() < 0.22F && applyBoneMeal(world, dweller)) {
                    budget--;
                    continue;
                }
                if (world.method_8409().method_43057() < 0.18F && tendAnimals(world, dweller)) {
                    budget--;
                }
            }
        }
    }

    /**
     * Returns true only once the dweller holds at least the cost's count; otherwise it performs a
     * single step and reports whether the count is now met. Null, empty or unsupported costs give
     * false, and a null actionTarget makes workCrop fall back to farmCenter.
     */
    public static boolean ensureCropResource(class_3218 world, DwellerEntity dweller, class_1799 cost, class_2338 actionTarget) {
        if (cost == null || cost.method_7960() || !canProvide(cost.method_7909())) {
            return false;
        }
        if (DwellerInventoryHelper.count(dweller, cost.method_7909()) >= cost.method_7947()) {
            return true;
        }
        class_1792 item = cost.method_7909();
        // Asking for field_8861 works the field_10293 crop with field_8317 as the planting item;
        // workCrop then counts cropDrop of that state, which is field_8861.
        if (item == class_1802.field_8861) {
            return workCrop(world, dweller, class_1802.field_8317, class_2246.field_10293.method_9564(), cost.method_7947(), actionTarget);
        }
        if (item == class_1802.field_8317 || item == class_1802.field_8309) {
            // Gathers once, then returns true only if the requested count is held.
            gatherSeeds(world, dweller, actionTarget);
            // gatherSeeds only ever adds field_8317, so this recheck is what decides the result
            // for both items.
            return DwellerInventoryHelper.count(dweller, item) >= cost.method_7947();
        }
        if (item == class_1802.field_8567) {
            return workCrop(world, dweller, class_1802.field_8567, class_2246.field_10247.method_9564(), cost.method_7947(), actionTarget);
        }
        if (item == class_1802.field_8179) {
            return workCrop(world, dweller, class_1802.field_8179, class_2246.field_10609.method_9564(), cost.method_7947(), actionTarget);
        }
        // Asking for field_8186 plants field_8309 into the field_10341 crop; cropDrop maps that
        // crop back to field_8186 for the count check.
        if (item == class_1802.field_8186) {
            return workCrop(world, dweller, class_1802.field_8309, class_2246.field_10341.method_9564(), cost.method_7947(), actionTarget);
        }
        return false;
    }

    /**
     * Fewer than three food items forces farming; otherwise the chance is 55% for ZEN or
     * ORGANIZER, 36% for a BUILDER whose upgrade stage exceeds 4, and 16% for everyone else.
     */
    private static boolean shouldFarm(class_3218 world, DwellerEntity dweller) {
        if (DwellerInventoryHelper.foodCount(dweller) < 3) {
            return true;
        }
        if (dweller.getPersonality() == DwellerPersonality.ZEN || dweller.getPersonality() == DwellerPersonality.ORGANIZER) {
            return world.method_8409().method_43057() < 0.55F;
        }
        if (dweller.getPersonality() == DwellerPersonality.BUILDER && dweller.getBaseUpgradeStage() > 4) {
            return world.method_8409().method_43057() < 0.36F;
        }
        return world.method_8409().method_43057() < 0.16F;
    }

    /**
     * Picks one of three tiers: under two food items it requests two field_8229 at home; with
     * three or more field_8861 it requests one field_8229; otherwise it works toward three
     * field_8861. The result is whatever the delegated call reports.
     */
    private static boolean tendFoodChain(class_3218 world, DwellerEntity dweller) {
        if (DwellerInventoryHelper.foodCount(dweller) < 2) {
            return DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(class_1802.field_8229, 2), dweller.getHomePos());
        }
        if (DwellerInventoryHelper.count(dweller, class_1802.field_8861) >= 3) {
            return DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(class_1802.field_8229), dweller.getHomePos());
        }
        return ensureCropResource(world, dweller, new class_1799(class_1802.field_8861, 3), dweller.getHomePos());
    }

    /**
     * Returns true only when an item is actually used. With no immature crop it fails quietly;
     * with a crop but no field_8324 it asks the resource system for one near the farm centre and
     * still returns false.
     */
    private static boolean applyBoneMeal(class_3218 world, DwellerEntity dweller) {
        class_2338 center = farmCenter(dweller);
        class_2338 crop = findImmatureCrop(world, center, farmRadius(dweller));
        if (crop == null || DwellerInventoryHelper.count(dweller, class_1802.field_8324) <= 0) {
            if (crop != null) {
                DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(class_1802.field_8324), center);
            }
            return false;
        }
        if (!near(dweller, crop)) {
            moveTo(dweller, crop, 0.82D);
            return false;
        }
        DwellerResourceSystem.consume(dweller, new class_1799(class_1802.field_8324));
        class_2680 state = world.method_8320(crop);
        // The item is consumed before this check, so if the block has changed since the search the
        // item is spent without growth; otherwise the stage rises by one, capped at method_9827.
        if (state.method_26204() instanceof class_2302 cropBlock) {
            world.method_8652(crop, cropBlock.method_9828(Math.min(cropBlock.method_9827(), cropBlock.method_9829(state) + 1)), 3);
        }
        dweller.method_6104(class_1268.field_5808);
        maybeSay(world, dweller, "長快一點。");
        return true;
    }

    /**
     * Scans x and z within radius and y from 2 below to 3 above the centre, returning the first
     * class_2302 whose method_9825 is false.
     */
    private static class_2338 findImmatureCrop(class_3218 world, class_2338 center, int radius) {
        if (center == null) {
            return null;
        }
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -2, -radius), center.method_10069(radius, 3, radius))) {
            class_2680 state = world.method_8320(pos);
            if (state.method_26204() instanceof class_2302 cropBlock && !cropBlock.method_9825(state)) {
                return pos.method_10062();
            }
        }
        return null;
    }

    /**
     * Considers at most six living class_1429 within 24 whose method_5618 is 0 and needs at least
     * two; only the first two are used, and the feed is chosen from the first one alone.
     */
    private static boolean tendAnimals(class_3218 world, DwellerEntity dweller) {
        List<class_1429> animals = world.method_8390(class_1429.class,
                        dweller.method_5829().method_1014(24.0D),
                        animal -> animal.method_5805() && animal.method_5618() == 0)
                .stream()
                .limit(6L)
                .toList();
        if (animals.size() < 2) {
            return false;
        }
        class_1429 first = animals.get(0);
        class_1429 second = animals.get(1);
        class_1792 feed = feedFor(first);
        if (feed == null) {
            return false;
        }
        // Two feed items are needed because one is consumed per animal below; when short, a
        // request is made at the first animal's position and the attempt fails.
        if (DwellerInventoryHelper.count(dweller, feed) < 2) {
            DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(feed, 2), first.method_24515());
            return false;
        }
        if (!near(dweller, first.method_24515())) {
            moveTo(dweller, first.method_24515(), 0.78D);
            maybeSay(world, dweller, "牲畜也要顧。");
            return false;
        }
        DwellerResourceSystem.consume(dweller, new class_1799(feed));
        DwellerResourceSystem.consume(dweller, new class_1799(feed));
        // The first player in the world is passed to method_6480 for both animals; with no players
        // the feed is still consumed but method_6480 is not called.
        class_3222 feeder = world.method_18456().stream().findFirst().orElse(null);
        if (feeder != null) {
            first.method_6480(feeder);
            second.method_6480(feeder);
        }
        dweller.method_6104(class_1268.field_5808);
        maybeSay(world, dweller, "多養幾隻。");
        return true;
    }

    /**
     * class_1430 and class_1472 get field_8861, class_1452 gets field_8179, and every other animal
     * also gets field_8861, so a value is returned for any input.
     */
    private static class_1792 feedFor(class_1429 animal) {
        if (animal instanceof class_1430
                || animal instanceof class_1472) {
            return class_1802.field_8861;
        }
        if (animal instanceof class_1452) {
            return class_1802.field_8179;
        }
        return class_1802.field_8861;
    }

    /**
     * Tries one step per call in priority order: harvest a matching mature crop, plant into free
     * field_10362, gather field_8317 when planting that item and holding none, bring water when
     * only dry soil exists, or till new soil. Only the harvest branch can return true.
     */
    private static boolean workCrop(class_3218 world, DwellerEntity dweller, class_1792 seedOrCropItem,
                                    class_2680 cropState, int wantedCount, class_2338 actionTarget) {
        class_2338 center = actionTarget == null ? farmCenter(dweller) : actionTarget;
        class_2338 mature = findMatureCrop(world, center, cropState, farmRadius(dweller));
        if (mature == null) {
            // A second search of radius 8 around the dweller itself catches crops outside the farm
            // area, including when the centre is null.
            mature = findMatureCrop(world, dweller.method_24515(), cropState, 8);
        }
        if (mature != null) {
            harvest(world, dweller, mature, cropState, seedOrCropItem);
            return DwellerInventoryHelper.count(dweller, cropDrop(cropState)) >= wantedCount;
        }

        class_2338 plantable = findPlantableFarmland(world, center, farmRadius(dweller));
        if (plantable != null && DwellerInventoryHelper.count(dweller, seedOrCropItem) > 0) {
            plant(world, dweller, plantable, cropState, seedOrCropItem);
            return false;
        }

        // Only field_8317 triggers seed gathering; lacking any other planting item, the call falls
        // through to the water and tilling steps.
        if (seedOrCropItem == class_1802.field_8317 && DwellerInventoryHelper.count(dweller, class_1802.field_8317) <= 0) {
            gatherSeeds(world, dweller, center);
            return false;
        }

        // While dry farmland waits and none in range is moist, the dweller works on water
        // first. Otherwise new soil is tilled.
        if (findDryFarmland(world, center, farmRadius(dweller)) != null && !hasHydratedFarmland(world, center, farmRadius(dweller))) {
            ensureWaterNearFarm(world, dweller, center);
            return false;
        }
        class_2338 soil = findTillableSoil(world, center, dweller, farmRadius(dweller));
        if (soil == null) {
            return false;
        }
        // The spot is remembered before till runs, so it is recorded even when this call only
        // starts the walk there.
        DwellerLongTermMemorySystem.rememberFarmPos(dweller, soil);
        till(world, dweller, soil, cropState, seedOrCropItem);
        return false;
    }

    /**
     * Searches radius 10 around the dweller first, then radius 12 around actionTarget. On arrival
     * it breaks the block and adds 1 or 2 field_8317 (method_43048(2) yields 0 or 1), returning
     * true only on that gathering step.
     */
    private static boolean gatherSeeds(class_3218 world, DwellerEntity dweller, class_2338 actionTarget) {
        class_2338 grass = findSeedGrass(world, dweller.method_24515(), 10);
        if (grass == null && actionTarget != null) {
            grass = findSeedGrass(world, actionTarget, 12);
        }
        if (grass == null) {
            return false;
        }
        if (!near(dweller, grass)) {
            moveTo(dweller, grass, 0.82D);
            maybeSay(world, dweller, "先找點種子。");
            return false;
        }
        class_2680 state = world.method_8320(grass);
        NpcActionSoundSystem.playBreak(world, grass, state);
        world.method_8651(grass, false, dweller);
        DwellerResourceSystem.addToInventory(dweller, new class_1799(class_1802.field_8317, 1 + world.method_8409().method_43048(2)));
        dweller.method_6104(class_1268.field_5808);
        dweller.addSurvivalSkill(1);
        return true;
    }

    /**
     * On arrival, breaks the crop and adds its drop: one item for field_8861 or field_8186,
     * otherwise 2 to 4. For field_8317 or field_8309 as the planting item it also adds 1 or 2 of
     * that item. For example, a field_10247 crop yields 2–4 field_8567 and nothing extra.
     */
    private static void harvest(class_3218 world, DwellerEntity dweller, class_2338 cropPos,
                                class_2680 cropState, class_1792 seedOrCropItem) {
        if (!near(dweller, cropPos)) {
            moveTo(dweller, cropPos, 0.84D);
            maybeSay(world, dweller, "田裡可以收了。");
            return;
        }
        class_2680 state = world.method_8320(cropPos);
        NpcActionSoundSystem.playBreak(world, cropPos, state);
        world.method_8651(cropPos, false, dweller);
        class_1792 drop = cropDrop(cropState);
        int amount = drop == class_1802.field_8861 || drop == class_1802.field_8186 ? 1 : 2 + world.method_8409().method_43048(3);
        DwellerResourceSystem.addToInventory(dweller, new class_1799(drop, amount));
        if (seedOrCropItem == class_1802.field_8317 || seedOrCropItem == class_1802.field_8309) {
            DwellerResourceSystem.addToInventory(dweller, new class_1799(seedOrCropItem, 1 + world.method_8409().method_43048(2)));
        }
        dweller.method_6104(class_1268.field_5808);
        dweller.addSurvivalSkill(2);
        // Each harvest widens the farm by one up to an expansion of 5, lifting farmRadius to as
        // much as 12.
        if (dweller.getFarmExpansionRadius() < 5) {
            dweller.setFarmExpansionRadius(dweller.getFarmExpansionRadius() + 1);
        }
        // Replanting prefers the seasonal seed when held, else the item just harvested; either way
        // the block below must still be field_10362.
        class_1792 nextSeed = seasonalSeed(world, dweller, seedOrCropItem);
        class_2680 nextCrop = cropForSeed(nextSeed);
        if (DwellerInventoryHelper.count(dweller, nextSeed) > 0 && world.method_8320(cropPos.method_10074()).method_27852(class_2246.field_10362)) {
            plant(world, dweller, cropPos, nextCrop, nextSeed);
        } else if (DwellerInventoryHelper.count(dweller, seedOrCropItem) > 0 && world.method_8320(cropPos.method_10074()).method_27852(class_2246.field_10362)) {
            plant(world, dweller, cropPos, cropState, seedOrCropItem);
        }
    }

    /**
     * Either position may be null; every finder returns null for a null centre, so the caller then
     * does nothing.
     */
    private static class_2338 farmCenter(DwellerEntity dweller) {
        return dweller.getPreferredFarmPos() != null ? dweller.getPreferredFarmPos() : dweller.getHomePos();
    }

    private static int farmRadius(DwellerEntity dweller) {
        return 7 + dweller.getFarmExpansionRadius();
    }

    /**
     * Checks y from one below to one above the centre and stops at the first field_10362 that
     * isMoist accepts.
     */
    private static boolean hasHydratedFarmland(class_3218 world, class_2338 center, int radius) {
        if (center == null) {
            return false;
        }
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -1, -radius), center.method_10069(radius, 1, radius))) {
            if (world.method_8320(pos).method_27852(class_2246.field_10362) && isMoist(world, pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts a tile as moist only when one of its four horizontal neighbours has fluid in tag
     * field_15517, or when the block below is field_10382, the block ensureWaterNearFarm places.
     */
    private static boolean isMoist(class_3218 world, class_2338 farmland) {
        for (class_2338 offset : new class_2338[]{
                farmland.method_10095(), farmland.method_10072(), farmland.method_10078(), farmland.method_10067()
        }) {
            if (world.method_8316(offset).method_15767(class_3486.field_15517)) {
                return true;
            }
        }
        return world.method_8320(farmland.method_10074()).method_27852(class_2246.field_10382);
    }

    /**
     * Aims at the first dry field_10362, or, failing that, at soil that could be tilled. With
     * field_8705 in hand it walks there, sets field_10382 directly and swaps the item for
     * field_8550; without it the placement is queued through VisibleNpcActionSystem.
     */
    private static void ensureWaterNearFarm(class_3218 world, DwellerEntity dweller, class_2338 center) {
        class_2338 dry = findDryFarmland(world, center, farmRadius(dweller));
        if (dry == null) {
            dry = findTillableSoil(world, center, dweller, farmRadius(dweller));
        }
        if (dry == null) {
            return;
        }
        // Puts the water east of the dry tile, or west if the east spot is not empty or has no
        // sturdy block under it. The west spot must be empty or plain tillable ground, or
        // nothing is placed.
        class_2338 waterSpot = dry.method_10078();
        if (!world.method_22347(waterSpot) || !world.method_8320(waterSpot.method_10074()).method_26212(world, waterSpot.method_10074())) {
            waterSpot = dry.method_10067();
            // The west spot has no support check, and when it is tillable ground the water
            // replaces that block.
            if (!world.method_22347(waterSpot) && !canTill(world, waterSpot)) {
                return;
            }
        }
        if (DwellerInventoryHelper.count(dweller, class_1802.field_8705) > 0) {
            if (!near(dweller, waterSpot)) {
                moveTo(dweller, waterSpot, 0.82D);
                maybeSay(world, dweller, "田要靠近水。");
                return;
            }
            world.method_8652(waterSpot, class_2246.field_10382.method_9564(), 3);
            DwellerResourceSystem.consume(dweller, new class_1799(class_1802.field_8705));
            DwellerResourceSystem.addToInventory(dweller, new class_1799(class_1802.field_8550));
            dweller.method_6104(class_1268.field_5808);
            return;
        }
        VisibleNpcActionSystem.queuePlace(world, dweller, waterSpot, class_2246.field_10382.method_9564(),
                "先引一點水。", "田沒水會乾。");
    }

    /**
     * Matches field_10362 that isMoist rejects and that has empty space above, so a planted tile
     * is not reported as dry.
     */
    private static class_2338 findDryFarmland(class_3218 world, class_2338 center, int radius) {
        if (center == null) {
            return null;
        }
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -1, -radius), center.method_10069(radius, 1, radius))) {
            if (world.method_8320(pos).method_27852(class_2246.field_10362) && !isMoist(world, pos) && world.method_22347(pos.method_10084())) {
                return pos.method_10062();
            }
        }
        return null;
    }

    /**
     * Maps each season to a planting item; any other season value returns the fallback, which
     * harvest passes as the item it just cut.
     */
    private static class_1792 seasonalSeed(class_3218 world, DwellerEntity dweller, class_1792 fallback) {
        SereneSeasonsCompat.SeasonKind season = SereneSeasonsCompat.current(world).season();
        return switch (season) {
            case SPRING -> class_1802.field_8317;
            case SUMMER -> class_1802.field_8179;
            case AUTUMN -> class_1802.field_8567;
            case WINTER -> class_1802.field_8309;
            default -> fallback;
        };
    }

    /**
     * Reverses cropDrop for three items, except that field_8309 maps to field_10341; every other
     * item, including field_8317, yields field_10293.
     */
    private static class_2680 cropForSeed(class_1792 seed) {
        if (seed == class_1802.field_8179) {
            return class_2246.field_10609.method_9564();
        }
        if (seed == class_1802.field_8567) {
            return class_2246.field_10247.method_9564();
        }
        if (seed == class_1802.field_8309) {
            return class_2246.field_10341.method_9564();
        }
        return class_2246.field_10293.method_9564();
    }

    /**
     * Walks first, then requires field_10362 directly below, an empty target and at least one item
     * in hand before consuming one and setting the youngest state with flag 3. The sound pitch
     * ranges from 0.88 to 1.06.
     */
    private static void plant(class_3218 world, DwellerEntity dweller, class_2338 cropPos,
                              class_2680 cropState, class_1792 seedOrCropItem) {
        if (!near(dweller, cropPos)) {
            moveTo(dweller, cropPos, 0.82D);
            return;
        }
        if (!world.method_8320(cropPos.method_10074()).method_27852(class_2246.field_10362) || !world.method_22347(cropPos)) {
            return;
        }
        if (DwellerInventoryHelper.count(dweller, seedOrCropItem) <= 0) {
            return;
        }
        DwellerResourceSystem.consume(dweller, new class_1799(seedOrCropItem));
        world.method_8652(cropPos, youngCrop(cropState), 3);
        world.method_8396(null, cropPos, class_3417.field_17611, class_3419.field_15245,
                0.55F, 0.88F + world.method_8409().method_43057() * 0.18F);
        dweller.method_6104(class_1268.field_5808);
        maybeSay(world, dweller, "先種下去，晚點再看。");
        dweller.addSurvivalSkill(1);
    }

    private static void till(class_3218 world, DwellerEntity dweller, class_2338 soil,
                             class_2680 cropState, class_1792 seedOrCropItem) {
        // canTill is checked again on arrival because the ground may have changed during the walk.
        if (!near(dweller, soil)) {
            moveTo(dweller, soil, 0.82D);
            maybeSay(world, dweller, "我把旁邊開一小塊田。");
            return;
        }
        if (!canTill(world, soil)) {
            return;
        }
        world.method_8652(soil, class_2246.field_10362.method_9564(), 3);
        world.method_8396(null, soil, class_3417.field_14846, class_3419.field_15245,
                0.72F, 0.86F + world.method_8409().method_43057() * 0.18F);
        dweller.method_6104(class_1268.field_5808);
        dweller.addSurvivalSkill(1);
        // Plants in the space above the new soil within the same call; plant runs its own distance
        // check against that higher position.
        if (DwellerInventoryHelper.count(dweller, seedOrCropItem) > 0) {
            plant(world, dweller, soil.method_10084(), cropState, seedOrCropItem);
        }
    }

    /**
     * Returns null when method_8393 rejects the centre's chunk coordinates (block x and z shifted
     * right by 4). It scans the same box as findImmatureCrop, matching the block type at any stage
     * whose method_9825 is true.
     */
    private static class_2338 findMatureCrop(class_3218 world, class_2338 center, class_2680 cropState, int radius) {
        if (center == null || !world.method_8393(center.method_10263() >> 4, center.method_10260() >> 4)) {
            return null;
        }
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -2, -radius), center.method_10069(radius, 3, radius))) {
            class_2680 state = world.method_8320(pos);
            if (sameCrop(state, cropState) && state.method_26204() instanceof class_2302 cropBlock && cropBlock.method_9825(state)) {
                return pos.method_10062();
            }
        }
        return null;
    }

    /**
     * Ignores crop type: any field_10362 with empty space above counts, and the returned position
     * is the space above it, where plant expects to place.
     */
    private static class_2338 findPlantableFarmland(class_3218 world, class_2338 center, int radius) {
        if (center == null || !world.method_8393(center.method_10263() >> 4, center.method_10260() >> 4)) {
            return null;
        }
        for (class_2338 soil : class_2338.method_10097(center.method_10069(-radius, -1, -radius), center.method_10069(radius, 2, radius))) {
            if (world.method_8320(soil).method_27852(class_2246.field_10362) && world.method_22347(soil.method_10084())) {
                return soil.method_10084().method_10062();
            }
        }
        return null;
    }

    private static class_2338 findTillableSoil(class_3218 world, class_2338 center, DwellerEntity dweller, int radius) {
        if (center == null || !world.method_8393(center.method_10263() >> 4, center.method_10260() >> 4)) {
            return null;
        }
        // Angles step by 30 degrees (PI/6), so the 24 variant values cover 12 starting directions
        // twice; the UUID hash and survival skill shift the starting direction, so it changes as
        // skill grows.
        int variant = Math.floorMod(dweller.method_5667().hashCode() + dweller.getSurvivalSkill() * 13, 24);
        for (int attempt = 0; attempt < 18; attempt++) {
            // The ring radius cycles from 4 upward: with radius 7 the modulus is 4, giving 4, 5,
            // 6, 7, 4… For variant 0, attempt 0 lands at (4, 0) and attempt 3 at (0, 7); a radius
            // of 3 or less keeps every ring at 4.
            int r = 4 + (attempt % Math.max(1, radius - 3));
            int x = (int) Math.round(Math.cos((variant + attempt) * Math.PI / 6.0D) * r);
            int z = (int) Math.round(Math.sin((variant + attempt) * Math.PI / 6.0D) * r);
            class_2338 ground = surfaceGround(world, center.method_10069(x, 0, z));
            if (ground != null && canTill(world, ground) && !playerTooClose(world, ground)) {
                return ground;
            }
        }
        return null;
    }

    /**
     * Returns the first matching block in the box whose centre is not within 3 blocks of a player
     * that counts.
     */
    private static class_2338 findSeedGrass(class_3218 world, class_2338 center, int radius) {
        if (center == null || !world.method_8393(center.method_10263() >> 4, center.method_10260() >> 4)) {
            return null;
        }
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -2, -radius), center.method_10069(radius, 3, radius))) {
            if (isSeedGrass(world.method_8320(pos)) && !playerTooClose(world, pos)) {
                return pos.method_10062();
            }
        }
        return null;
    }

    private static class_2338 surfaceGround(class_3218 world, class_2338 pos) {
        if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
            return null;
        }
        // Takes the field_13203 heightmap top at that column and steps one block down to the
        // ground itself.
        class_2338 top = world.method_8598(class_2902.class_2903.field_13203, pos);
        return top.method_10074();
    }

    /**
     * Accepts only the three listed block kinds, with empty space above and a fluid state at the
     * block for which method_15769 holds.
     */
    private static boolean canTill(class_3218 world, class_2338 soil) {
        class_2680 state = world.method_8320(soil);
        return (state.method_27852(class_2246.field_10566) || state.method_27852(class_2246.field_10219) || state.method_27852(class_2246.field_10253))
                && world.method_22347(soil.method_10084())
                && world.method_8316(soil).method_15769();
    }

    private static boolean isSeedGrass(class_2680 state) {
        return state.method_27852(class_2246.field_10479) || state.method_27852(class_2246.field_10214)
                || state.method_27852(class_2246.field_10112) || state.method_27852(class_2246.field_10313);
    }

    /**
     * A squared distance under 9 means within 3 blocks of the tile centre; players for which
     * method_7325 is true are ignored.
     */
    private static boolean playerTooClose(class_3218 world, class_2338 pos) {
        for (class_3222 player : world.method_18456()) {
            if (!player.method_7325() && player.method_5649(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D) < 9.0D) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares only the block, so any growth stage or other property matches.
     */
    private static boolean sameCrop(class_2680 state, class_2680 cropState) {
        return state.method_27852(cropState.method_26204());
    }

    /**
     * States that are not class_2302 are placed unchanged.
     */
    private static class_2680 youngCrop(class_2680 cropState) {
        if (cropState.method_26204() instanceof class_2302 cropBlock) {
            return cropBlock.method_9828(0);
        }
        return cropState;
    }

    private static class_1792 cropDrop(class_2680 cropState) {
        if (cropState.method_27852(class_2246.field_10247)) {
            return class_1802.field_8567;
        }
        if (cropState.method_27852(class_2246.field_10609)) {
            return class_1802.field_8179;
        }
        if (cropState.method_27852(class_2246.field_10341)) {
            return class_1802.field_8186;
        }
        return class_1802.field_8861;
    }

    private static boolean near(DwellerEntity dweller, class_2338 pos) {
        return dweller.method_5649(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D) <= WORK_DISTANCE;
    }

    private static void moveTo(DwellerEntity dweller, class_2338 target, double speed) {
        dweller.method_5942().method_6337(target.method_10263() + 0.5D, target.method_10264(), target.method_10260() + 0.5D, speed);
    }

    /**
     * Speaks only when no speech text is showing, with a 28% chance; 14% of those also go to local
     * chat, about 3.9% overall.
     */
    private static void maybeSay(class_3218 world, DwellerEntity dweller, String line) {
        if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.28F) {
            dweller.speak(line);
            if (world.method_8409().method_43057() < 0.14F) {
                DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
            }
        }
    }
}
