/*
 * Keeps dwellers supplied with smelted items by walking them through one furnace step at a time.
 * tick runs on a fixed interval and, for dwellers near a player who are stockpiling, pulls
 * field_33400 from common storage and calls ensureSmelted for field_8620. ensureSmelted finds or
 * requests a furnace, walks the dweller to it, then collects output, waits, or loads input and
 * fuel, and returns true only once enough of the result is held. FurnaceQueue is the shared state:
 * a static map from dweller UUID to the furnace positions it has loaded, which activeFurnaceJobs
 * and findAvailableFurnace read.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class DwellerFurnaceWorkSystem {
    /**
     * Caps the positions FurnaceQueue keeps per dweller, and once a dweller has this many,
     * findAvailableFurnace stops asking for another furnace.
     */
    private static final int MAX_FURNACE_SLOTS = 3;
    /**
     * Held as a square so it can be compared with method_5649 directly, as the 6.0D * 6.0D storage
     * check is; 3.2 squared gives 10.24.
     */
    private static final double FURNACE_DISTANCE = 3.2D * 3.2D;

    private DwellerFurnaceWorkSystem() {
    }

    /**
     * Returns 0 for a null dweller and for a dweller with no list in FurnaceQueue.
     */
    public static int activeFurnaceJobs(DwellerEntity dweller) {
        return dweller == null ? 0 : FurnaceQueue.countFor(dweller.method_5667());
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        // Returns at once unless method_18456() has entries and method_8510() is a multiple of
        // 600, so the work below runs on one call in every 600 values.
        if (world.method_18456().isEmpty() || world.method_8510() % 600L != 0L) {
            return;
        }
        class_2338 storage = data.getCommonStoragePos();
        for (class_3222 player : world.method_18456()) {
            // Looks 96 blocks each way around each player and keeps only entities passing
            // class_1309::method_5805.
            for (DwellerEntity dweller : world.method_8390(DwellerEntity.class, player.method_5829().method_1014(96.0D), class_1309::method_5805)) {
                // Only dwellers with the STOCKPILE drive or the STOCK_SUPPLIES intent are handled;
                // all others are skipped.
                if (!"STOCKPILE".equals(dweller.getLongTermDrive()) && !"STOCK_SUPPLIES".equals(dweller.getCurrentIntent())) {
                    continue;
                }
                // Below 3 held, it asks storage for a full 3 rather than the shortfall, and skips
                // this when no storage position is set.
                if (DwellerInventoryHelper.count(dweller, class_1802.field_33400) < 3 && storage != null) {
                    pullFromStorage(world, dweller, storage, class_1802.field_33400, 3);
                }
                if (DwellerInventoryHelper.count(dweller, class_1802.field_8620) < 2) {
                    // The target is 2 of field_8620, and the dweller's home position serves as the
                    // action target for finding furnaces and gathering.
                    ensureSmelted(world, dweller, new class_1799(class_1802.field_8620, 2), dweller.getHomePos());
                }
            }
        }
    }

    /**
     * Takes effect over several runs: if the storage chunk is not loaded it does nothing, and if
     * the dweller is more than 6 blocks away it only starts walking there, so items move on a
     * later run once it is in range.
     */
    private static void pullFromStorage(class_3218 world, DwellerEntity dweller, class_2338 storage, class_1792 item, int amount) {
        if (!world.method_8393(storage.method_10263() >> 4, storage.method_10260() >> 4)) {
            return;
        }
        if (dweller.method_5649(storage.method_10263() + 0.5D, storage.method_10264(), storage.method_10260() + 0.5D) > 6.0D * 6.0D) {
            dweller.method_5942().method_6337(storage.method_10263() + 0.5D, storage.method_10264(), storage.method_10260() + 0.5D, 0.8D);
            return;
        }
        class_2586 blockEntity = world.method_8321(storage);
        if (blockEntity instanceof class_1263 inventory) {
            int taken = 0;
            for (int i = 0; i < inventory.method_5439() && taken < amount; i++) {
                class_1799 stack = inventory.method_5438(i);
                if (stack.method_31574(item)) {
                    // Takes what is still owed or the whole slot, whichever is less; asking for 3
                    // with slots of 2 and 5 takes 2, then 1.
                    int move = Math.min(amount - taken, stack.method_7947());
                    DwellerResourceSystem.addToInventory(dweller, new class_1799(item, move));
                    stack.method_7934(move);
                    taken += move;
                }
            }
            // Only when something moved is the block entity marked changed and the memory event
            // recorded.
            if (taken > 0) {
                blockEntity.method_5431();
                dweller.recordMemoryEvent("EVENT_STOCKPILE", 2);
            }
        }
    }

    /**
     * True only for the ten results listed in recipeFor.
     */
    public static boolean canSmelt(class_1792 item) {
        return recipeFor(item) != null;
    }

    /**
     * Each call advances the job by one step and returns false until the dweller holds the
     * requested count, so callers repeat it. Checks run in order: already held, find furnace,
     * walk, collect output, wait while busy, gather input, gather fuel, load.
     */
    public static boolean ensureSmelted(class_3218 world, DwellerEntity dweller, class_1799 result, class_2338 actionTarget) {
        if (result == null || result.method_7960() || !canSmelt(result.method_7909())) {
            return false;
        }
        if (DwellerInventoryHelper.count(dweller, result.method_7909()) >= result.method_7947()) {
            return true;
        }
        SmeltRecipe recipe = recipeFor(result.method_7909());
        class_2338 furnacePos = findAvailableFurnace(world, dweller, actionTarget, recipe);
        if (furnacePos == null) {
            // With no usable furnace, the call only works toward placing one and reports false.
            return ensureAndPlaceFurnace(world, dweller);
        }
        // The position is remembered before the walk, so it is stored even if the dweller never
        // arrives.
        DwellerLongTermMemorySystem.rememberFurnacePos(dweller, furnacePos);
        if (dweller.method_5649(furnacePos.method_10263() + 0.5D, furnacePos.method_10264(), furnacePos.method_10260() + 0.5D) > FURNACE_DISTANCE) {
            dweller.method_5942().method_6337(furnacePos.method_10263() + 0.5D, furnacePos.method_10264(), furnacePos.method_10260() + 0.5D, 0.84D);
            maybeSay(world, dweller, "我去熔爐那邊等。");
            return false;
        }
        class_2586 blockEntity = world.method_8321(furnacePos);
        // The slot indices 0 to 2 used below need at least three slots; a position with no such
        // block entity, such as a spot only queued for placing, ends the step here.
        if (!(blockEntity instanceof class_1263 furnace) || furnace.method_5439() < 3) {
            return false;
        }

        // Output is collected before anything else, so a finished batch is taken even while the
        // furnace is still loaded, and the job leaves FurnaceQueue.
        if (takeFinishedOutput(world, dweller, furnacePos, furnace, recipe, result.method_7947())) {
            FurnaceQueue.clearJob(dweller.method_5667(), furnacePos);
            return DwellerInventoryHelper.count(dweller, result.method_7909()) >= result.method_7947();
        }

        // A non-empty input or fuel slot means the furnace is still in use, so the job stays
        // tracked and the dweller is held for 50.
        if (!furnace.method_5438(0).method_7960() || !furnace.method_5438(1).method_7960()) {
            FurnaceQueue.trackJob(dweller.method_5667(), furnacePos, recipe.result());
            dweller.freezeByRule(50);
            dweller.method_5660(world.method_8409().method_43057() < 0.35F);
            maybeSay(world, dweller, "熔爐還在跑。");
            return false;
        }

        // Missing inputs are requested through the resource system and the step ends; loading
        // resumes on a later call.
        if (DwellerInventoryHelper.count(dweller, recipe.input()) < recipe.inputCount()) {
            DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(recipe.input(), recipe.inputCount()), actionTarget);
            return false;
        }
        class_1792 fuel = fuelFor(dweller);
        // field_8162 is what fuelFor returns when no fuel is held.
        if (fuel == class_1802.field_8162) {
            DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(class_1802.field_8713), actionTarget);
            return false;
        }
        // The batch is capped by the requested count and by the whole input sets held, and is
        // never below 1. For example, asking for 2 while holding 5 inputs at 1 each loads 2. Only
        // one fuel item goes in, so a log or plank, which cannot finish two items, loads 1.
        int batch = fuel != class_1802.field_8713 && fuel != class_1802.field_8665 ? 1 : Math.max(1, Math.min(result.method_7947(), DwellerInventoryHelper.count(dweller, recipe.input()) / recipe.inputCount()));
        // Items are consumed from the dweller before being set into the slots. Slots 0 and 1 were
        // confirmed empty above, so method_5447 can overwrite them without losing anything.
        DwellerResourceSystem.consume(dweller, new class_1799(recipe.input(), batch * recipe.inputCount()));
        DwellerResourceSystem.consume(dweller, new class_1799(fuel));
        furnace.method_5447(0, new class_1799(recipe.input(), batch * recipe.inputCount()));
        furnace.method_5447(1, new class_1799(fuel));
        blockEntity.method_5431();
        dweller.method_6104(class_1268.field_5808);
        dweller.freezeByRule(65);
        // Tracking the job here counts it in activeFurnaceJobs and toward the MAX_FURNACE_SLOTS
        // limit.
        FurnaceQueue.trackJob(dweller.method_5667(), furnacePos, recipe.result());
        world.method_8396(null, furnacePos, class_3417.field_15006, class_3419.field_15245, 0.58F, 0.86F + world.method_8409().method_43057() * 0.18F);
        maybeSay(world, dweller, "材料放進去了，等一下。");
        return false;
    }

    /**
     * Returns false when slot 2 is empty or holds something other than the recipe result;
     * otherwise it moves part of slot 2 to the dweller and returns true.
     */
    private static boolean takeFinishedOutput(class_3218 world, DwellerEntity dweller, class_2338 furnacePos, class_1263 furnace, SmeltRecipe recipe, int wanted) {
        class_1799 output = furnace.method_5438(2);
        if (output.method_7960() || !output.method_31574(recipe.result())) {
            return false;
        }
        // Takes the shortfall, at least 1, bounded by what is in slot 2. For example, wanting 2
        // while holding 0 with 5 in the output takes 2 and leaves 3; if the dweller already holds
        // enough, it still takes 1.
        int taken = Math.min(Math.max(1, wanted - DwellerInventoryHelper.count(dweller, recipe.result())), output.method_7947());
        if (taken <= 0) {
            taken = Math.min(1, output.method_7947());
        }
        DwellerResourceSystem.addToInventory(dweller, new class_1799(recipe.result(), taken));
        output.method_7934(taken);
        if (output.method_7960()) {
            // A drained output slot is replaced by the empty stack constant.
            furnace.method_5447(2, class_1799.field_8037);
        }
        if (world.method_8321(furnacePos) != null) {
            world.method_8321(furnacePos).method_5431();
        }
        NpcActionSoundSystem.playInsert(world, furnacePos);
        dweller.method_6104(class_1268.field_5808);
        dweller.addSurvivalSkill(2);
        maybeSay(world, dweller, recipe.result() == class_1802.field_8620 ? "鐵好了。" : "熟了，先收起來。");
        return true;
    }

    /**
     * Always returns false. Without field_8732 it requests one toward home; with it, it queues a
     * visible placement at the first spot furnaceSpot finds.
     */
    private static boolean ensureAndPlaceFurnace(class_3218 world, DwellerEntity dweller) {
        class_2338 home = dweller.getHomePos();
        if (DwellerInventoryHelper.count(dweller, class_1802.field_8732) <= 0) {
            DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(class_1802.field_8732), home);
            return false;
        }
        class_2338 spot = furnaceSpot(world, home);
        if (spot == null) {
            return false;
        }
        VisibleNpcActionSystem.queuePlace(world, dweller, spot, class_2246.field_10181.method_9564(), "先把熔爐放好。", "熔爐放家旁邊，之後方便。");
        return false;
    }

    /**
     * Tries the preferred furnace if idle, then the nearest found furnace if idle. When the
     * dweller already tracks MAX_FURNACE_SLOTS jobs, the found furnace is returned even if busy,
     * so ensureSmelted waits at it.
     */
    private static class_2338 findAvailableFurnace(class_3218 world, DwellerEntity dweller, class_2338 actionTarget, SmeltRecipe recipe) {
        class_2338 preferred = dweller.getPreferredFurnacePos();
        if (preferred != null) {
            class_2338 ready = furnaceIfIdle(world, preferred);
            if (ready != null) {
                return ready;
            }
        }
        class_2338 found = findFurnace(world, dweller, actionTarget);
        if (found != null && furnaceIfIdle(world, found) != null) {
            return found;
        }
        if (FurnaceQueue.countFor(dweller.method_5667()) >= MAX_FURNACE_SLOTS) {
            return found;
        }
        // If a furnace was found but is busy, ensureExtraFurnaceSpot hands it back unchanged; a
        // new spot is only sought when nothing was found.
        return ensureExtraFurnaceSpot(world, dweller, found);
    }

    private static class_2338 furnaceIfIdle(class_3218 world, class_2338 furnacePos) {
        if (furnacePos == null) {
            return null;
        }
        class_2586 blockEntity = world.method_8321(furnacePos);
        if (!(blockEntity instanceof class_1263 furnace) || furnace.method_5439() < 3) {
            return null;
        }
        // A furnace counts as idle when its input and fuel slots are both empty; output in slot 2
        // does not matter.
        return furnace.method_5438(0).method_7960() && furnace.method_5438(1).method_7960() ? furnacePos.method_10062() : null;
    }

    /**
     * Queues a placement only when no furnace exists, a spot is found and field_8732 is held. It
     * returns that spot even though no furnace stands there yet, so ensureSmelted walks to it and
     * stops at the block entity check.
     */
    private static class_2338 ensureExtraFurnaceSpot(class_3218 world, DwellerEntity dweller, class_2338 existing) {
        if (existing != null) {
            return existing;
        }
        class_2338 home = dweller.getHomePos();
        class_2338 spot = furnaceSpot(world, home);
        if (spot != null && DwellerInventoryHelper.count(dweller, class_1802.field_8732) > 0) {
            VisibleNpcActionSystem.queuePlace(world, dweller, spot, class_2246.field_10181.method_9564(), "再加一個爐。", "兩個爐比較快。");
        }
        return DwellerInventoryHelper.count(dweller, class_1802.field_8732) > 0 ? spot : null;
    }

    private static class_2338 findFurnace(class_3218 world, DwellerEntity dweller, class_2338 actionTarget) {
        // Searches 8 around home first, then 5 around the dweller, then 5 around the action
        // target, and the first hit wins.
        class_2338 found = findFurnaceNear(world, dweller.getHomePos(), 8);
        if (found != null) {
            return found;
        }
        found = findFurnaceNear(world, dweller.method_24515(), 5);
        if (found != null) {
            return found;
        }
        return actionTarget == null ? null : findFurnaceNear(world, actionTarget, 5);
    }

    private static class_2338 findFurnaceNear(class_3218 world, class_2338 center, int radius) {
        if (center == null || !world.method_8393(center.method_10263() >> 4, center.method_10260() >> 4)) {
            return null;
        }
        // The box spans 2 below to 3 above the center and returns the first of the three accepted
        // blocks in iteration order, which is not necessarily the nearest.
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -2, -radius), center.method_10069(radius, 3, radius))) {
            class_2248 block = world.method_8320(pos).method_26204();
            if (block == class_2246.field_10181 || block == class_2246.field_16334 || block == class_2246.field_16333) {
                return pos.method_10062();
            }
        }
        return null;
    }

    private static class_2338 furnaceSpot(class_3218 world, class_2338 home) {
        if (home == null || !world.method_8393(home.method_10263() >> 4, home.method_10260() >> 4)) {
            return null;
        }
        // Squares grow from radius 2 to 5, so each larger square visits the inner positions again
        // before reaching new ones.
        for (int r = 2; r <= 5; r++) {
            for (class_2338 raw : class_2338.method_10097(home.method_10069(-r, 0, -r), home.method_10069(r, 0, r))) {
                // Each column is lifted to the height given by the field_13203 heightmap. The spot
                // must be in a loaded chunk, pass method_22347, and have a block below that passes
                // method_26212.
                class_2338 pos = world.method_8598(class_2902.class_2903.field_13203, raw);
                if (world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4) && world.method_22347(pos) && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
                    return pos.method_10062();
                }
            }
        }
        return null;
    }

    /**
     * Fuel is chosen in a fixed priority order; field_8118 is used only when more than one is
     * held, and field_8162 means none was found.
     */
    private static class_1792 fuelFor(DwellerEntity dweller) {
        if (DwellerInventoryHelper.count(dweller, class_1802.field_8713) > 0) {
            return class_1802.field_8713;
        }
        if (DwellerInventoryHelper.count(dweller, class_1802.field_8665) > 0) {
            return class_1802.field_8665;
        }
        if (DwellerInventoryHelper.count(dweller, class_1802.field_8583) > 0) {
            return class_1802.field_8583;
        }
        if (DwellerInventoryHelper.count(dweller, class_1802.field_8118) > 1) {
            return class_1802.field_8118;
        }
        return class_1802.field_8162;
    }

    /**
     * Builds a new recipe on each call, and every listed recipe takes one input per result; any
     * other item yields null.
     */
    private static SmeltRecipe recipeFor(class_1792 result) {
        if (result == class_1802.field_8620) return new SmeltRecipe(class_1802.field_33400, 1, class_1802.field_8620);
        if (result == class_1802.field_8512) return new SmeltRecipe(class_1802.field_8567, 1, class_1802.field_8512);
        if (result == class_1802.field_8176) return new SmeltRecipe(class_1802.field_8046, 1, class_1802.field_8176);
        if (result == class_1802.field_8261) return new SmeltRecipe(class_1802.field_8389, 1, class_1802.field_8261);
        if (result == class_1802.field_8544) return new SmeltRecipe(class_1802.field_8726, 1, class_1802.field_8544);
        if (result == class_1802.field_8347) return new SmeltRecipe(class_1802.field_8748, 1, class_1802.field_8347);
        if (result == class_1802.field_8373) return new SmeltRecipe(class_1802.field_8429, 1, class_1802.field_8373);
        if (result == class_1802.field_8509) return new SmeltRecipe(class_1802.field_8209, 1, class_1802.field_8509);
        if (result == class_1802.field_8665) return new SmeltRecipe(class_1802.field_8583, 1, class_1802.field_8665);
        if (result == class_1802.field_8280) return new SmeltRecipe(class_1802.field_8858, 1, class_1802.field_8280);
        return null;
    }

    private static void maybeSay(class_3218 world, DwellerEntity dweller, String line) {
        // Speaks only when not already showing speech, with chance 0.30; of those lines, 0.12 also
        // reach local chat, about 3.6% of calls overall.
        if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.30F) {
            dweller.speak(line);
            if (world.method_8409().method_43057() < 0.12F) {
                DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
            }
        }
    }

    private static final class FurnaceQueue {
        /**
         * Static and shared by all worlds, keyed only by dweller UUID. Entries are removed only by
         * clearJob when output is collected, and empty lists stay in the map.
         */
        private static final Map<UUID, List<class_2338>> ACTIVE = new ConcurrentHashMap<>();

        static void trackJob(UUID dwellerId, class_2338 furnacePos, class_1792 result) {
            // Creates the list on first use; positions are added only if absent and while fewer
            // than MAX_FURNACE_SLOTS are held.
            ACTIVE.computeIfAbsent(dwellerId, ignored -> new ArrayList<>());
            List<class_2338> jobs = ACTIVE.get(dwellerId);
            if (!jobs.contains(furnacePos) && jobs.size() < MAX_FURNACE_SLOTS) {
                jobs.add(furnacePos.method_10062());
            }
        }

        static void clearJob(UUID dwellerId, class_2338 furnacePos) {
            List<class_2338> jobs = ACTIVE.get(dwellerId);
            if (jobs != null) {
                // Removal uses position equality; a position that is not tracked leaves the list
                // unchanged.
                jobs.remove(furnacePos);
            }
        }

        static int countFor(UUID dwellerId) {
            List<class_2338> jobs = ACTIVE.get(dwellerId);
            return jobs == null ? 0 : jobs.size();
        }
    }

    /**
     * input and inputCount describe one unit of result, and ensureSmelted multiplies inputCount by
     * the batch size when loading.
     */
    private record SmeltRecipe(class_1792 input, int inputCount, class_1792 result) {
    }
}
