/*
 * Moves each dweller through a life-goal chain. Each call to tick gathers living, unfrozen
 * dwellers near each player, nearest first, and runs execute on those whose cooldown has passed,
 * up to a budget of successful runs. chainFor picks the goal from the dweller's active intent or
 * its personality. execute then hands it to a goal handler that gets materials through satisfy,
 * finds a spot with nearbyBuildSpot and queues a visible action. Chain state lives in a static map
 * keyed by dweller UUID: phaseOf and goalOf read it, writeChainNbt and readChainNbt save and
 * restore it, and tick prunes UUIDs that no longer resolve in the world.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DwellerLifeGoalSystem {
    /**
     * Every method here shares this map. chainFor creates an entry the first time it needs one,
     * readChainNbt replaces an entry, and only the periodic prune in tick removes one. A dweller
     * never handled near a player has no entry and reads back as empty strings.
     */
    private static final Map<UUID, ChainState> CHAINS = new HashMap<>();
    /**
     * Caps successful executions per call to tick, counted across all players; failed runs and
     * cooldown skips do not use it up.
     */
    private static final int PROCESS_BUDGET = 16;

    private DwellerLifeGoalSystem() {
    }

    /**
     * Returns an empty string both for a null dweller and for one with no chain, so callers cannot
     * tell the two apart from the result.
     */
    public static String phaseOf(DwellerEntity dweller) {
        if (dweller == null) {
            return "";
        }
        ChainState state = CHAINS.get(dweller.method_5667());
        return state == null || state.phase == null ? "" : state.phase;
    }

    /**
     * Same lookup as phaseOf but for the current goal, which during a replan is the temporary goal
     * rather than the one the chain was planned from.
     */
    public static String goalOf(DwellerEntity dweller) {
        if (dweller == null) {
            return "";
        }
        ChainState state = CHAINS.get(dweller.method_5667());
        return state == null || state.goal == null ? "" : state.goal;
    }

    /**
     * Writes nothing when the dweller has no chain, so readChainNbt later finds no LifeGoal key
     * and leaves the map untouched; null strings are saved as empty strings.
     */
    public static void writeChainNbt(DwellerEntity dweller, class_2487 nbt) {
        ChainState state = CHAINS.get(dweller.method_5667());
        if (state == null) {
            return;
        }
        nbt.method_10582("LifeGoal", state.goal == null ? "" : state.goal);
        nbt.method_10582("LifePhase", state.phase == null ? "" : state.phase);
        nbt.method_10582("LifeNote", state.note == null ? "" : state.note);
        nbt.method_10569("LifeFailures", state.failures);
        nbt.method_10544("LifeNextTick", state.nextTick);
    }

    /**
     * LifeGoal marks whether the whole group of keys exists. source is not saved, so the
     * constructor sets it to the saved goal. A chain saved during a replan therefore resets to
     * PLAN on the next chainFor call, once the computed goal differs.
     */
    public static void readChainNbt(DwellerEntity dweller, class_2487 nbt) {
        if (!nbt.method_10545("LifeGoal")) {
            return;
        }
        ChainState state = new ChainState(nbt.method_10558("LifeGoal"));
        state.phase = nbt.method_10558("LifePhase");
        state.note = nbt.method_10558("LifeNote");
        state.failures = nbt.method_10550("LifeFailures");
        state.nextTick = nbt.method_10537("LifeNextTick");
        // Replaces any chain already held for this UUID.
        CHAINS.put(dweller.method_5667(), state);
    }

    /**
     * 从玩家周围的 Dweller 中选择每轮最近的少数角色推进生活链。
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        // With no players there are no search boxes, so nothing runs, and the prune at the end is
        // also skipped on that call.
        if (world.method_18456().isEmpty()) {
            return;
        }
        // A dweller in range of several players shows up in several lists; this set limits it to
        // one attempt per call.
        Set<UUID> seen = new HashSet<>();
        int processed = 0;
        for (class_3222 player : world.method_18456()) {
            // Each player's list is not capped, since dwellers skipped on cooldown do not use the
            // budget.
            List<DwellerEntity> dwellers = world.method_8390(
                    DwellerEntity.class,
                    player.method_5829().method_1014(132.0D),
                    candidate -> candidate.method_5805() && !candidate.isFrozenByRule()
            ).stream().sorted(Comparator.comparingDouble(player::method_5858)).toList();
            for (DwellerEntity dweller : dwellers) {
                // Once the budget is used, the remaining dwellers are still walked but skipped;
                // seen.add both tests for a duplicate and records the dweller.
                if (processed >= PROCESS_BUDGET || !seen.add(dweller.method_5667())) {
                    continue;
                }
                // chainFor runs before the cooldown check, so a changed intent resets the phase
                // and failures even while the dweller is still cooling down.
                ChainState chain = chainFor(world, dweller);
                if (world.method_8510() < chain.nextTick) {
                    continue;
                }
                if (execute(world, data, dweller, chain)) {
                    processed++;
                    // A success waits 120 ticks plus a random amount drawn with bound 120, which
                    // spreads dwellers handled in the same call across different later ticks.
                    chain.nextTick = world.method_8510() + 120L + world.method_8409().method_43048(120);
                } else {
                    // 执行失败后等待更长的冷却。
                    chain.nextTick = world.method_8510() + 200L;
                }
            }
        }
        // Every 2400 ticks, chains whose UUID no longer resolves to an entity in this world are
        // dropped; no other code removes map entries.
        if (world.method_8510() % 2400L == 0L) {
            CHAINS.keySet().removeIf(uuid -> world.method_14190(uuid) == null);
        }
    }

    /**
     * An active intent wins over the personality fallback. The new ChainState built from the goal
     * is used only when no entry exists yet; otherwise the existing entry is checked against the
     * goal.
     */
    private static ChainState chainFor(class_3218 world, DwellerEntity dweller) {
        String goal = dweller.hasActiveIntent(world.method_8510())
                ? dweller.getCurrentIntent()
                : fallbackGoal(dweller);
        ChainState state = CHAINS.computeIfAbsent(dweller.method_5667(), ignored -> new ChainState(goal));
        // A replan runs for one round: once the replanned goal has set a new phase, the chain goes
        // back to the goal it was planned from.
        if (!goal.equals(state.source) || !goal.equals(state.goal) && !"REPLAN".equals(state.phase)) {
            state.source = goal;
            state.goal = goal;
            state.phase = "PLAN";
            state.failures = 0;
            state.note = "";
        }
        return state;
    }

    private static String fallbackGoal(DwellerEntity dweller) {
        // No default arm; all seven personality values are listed, so a new personality needs an
        // arm here, in socialGift and in the last switch of plannedBaseBlock.
        return switch (dweller.getPersonality()) {
            case BUILDER -> "IMPROVE_BASE";
            case ORGANIZER -> "STOCK_SUPPLIES";
            case MINER, EXPLORER -> "STOCK_SUPPLIES";
            case BRAT, REDSTONER -> "TRAIN_COMBAT";
            case ZEN -> "REST_OR_IDLE";
        };
    }

    /**
     * A handler returns true when the round counts against the budget and gets the shorter
     * cooldown, and this includes rounds still spent gathering. Any goal string not listed here,
     * such as an unrecognised intent, falls through to the personality upkeep.
     */
    private static boolean execute(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller, ChainState chain) {
        return switch (chain.goal) {
            case "STOCK_SUPPLIES" -> stockSupplies(world, dweller, chain);
            case "IMPROVE_BASE" -> improveBase(world, dweller, chain);
            case "TRAIN_COMBAT" -> trainCombat(world, dweller, chain);
            case "SECURE_HOME" -> secureHome(world, data, dweller, chain);
            case "VISIT_FRIEND" -> visitFriend(world, data, dweller, chain);
            case "OBSERVE_PLAYER" -> observePlayer(world, dweller, chain);
            case "REST_OR_IDLE" -> restOrIdle(world, dweller, chain);
            default -> upkeepByPersonality(world, dweller, chain);
        };
    }

    private static boolean stockSupplies(class_3218 world, DwellerEntity dweller, ChainState chain) {
        class_2338 home = dweller.getHomePos();
        class_2338 storage = findStorage(world, home, 7);
        // With no storage block within 7 of home, the dweller first obtains one placeable item,
        // then places it within 3 of home. The round returns true while that item is still being
        // gathered, and false only when no spot is found or nothing gets queued.
        if (storage == null) {
            Need chest = new Need(new class_1799(class_1802.field_8106), "先做一個箱子。");
            if (!satisfy(world, dweller, chain, chest, home)) {
                return true;
            }
            class_2338 place = nearbyBuildSpot(world, home, dweller, 3);
            return place != null && queuePlace(world, dweller, place,
                    class_2246.field_10034.method_9564(), "箱子先放這。", "先有地方放東西。");
        }

        Need need = supplyNeed(dweller);
        if (need != null) {
            // An unmet need returns true without depositing. A met need falls through to
            // maybeDeposit, so the result then depends on whether any surplus could be queued into
            // storage.
            return !satisfy(world, dweller, chain, need, storage) || maybeDeposit(world, dweller, storage);
        }
        return maybeDeposit(world, dweller, storage);
    }

    private static boolean improveBase(class_3218 world, DwellerEntity dweller, ChainState chain) {
        class_2338 home = dweller.getHomePos();
        // 900 is 30 squared, in the same squared form that restOrIdle compares. A dweller more
        // than 30 blocks from home only walks there this round.
        if (dweller.method_5707(home.method_46558()) > 900.0D) {
            moveTo(dweller, home, 0.88);
            chain.phase = "TRAVEL";
            return true;
        }

        class_2680 state = plannedBaseBlock(world, dweller);
        class_1792 item = state.method_26204().method_8389();
        if (item != class_1802.field_8162) {
            // Two specific blocks need 2 items and every other block needs 4. A block whose item
            // equals class_1802.field_8162 skips the material step entirely.
            int count = state.method_27852(class_2246.field_10336) || state.method_27852(class_2246.field_10523) ? 2 : 4;
            Need need = new Need(new class_1799(item, count), "先補材料再蓋。");
            if (!satisfy(world, dweller, chain, need, home)) {
                return true;
            }
        }

        // The search radius grows with upgrade stage: stage 0 gives 4, stage 9 gives 7, and stage
        // 15 or more caps it at 9.
        class_2338 spot = nearbyBuildSpot(world, home, dweller, 4 + Math.min(5, dweller.getBaseUpgradeStage() / 3));
        if (spot == null) {
            // Returning false after the replan applies the 200-tick cooldown before the temporary
            // goal runs.
            failOrReplan(world, dweller, chain, "找不到能放的位置。");
            return false;
        }
        boolean queued = queuePlace(world, dweller, spot, state, "照計畫補一格。", "先材料，再動手。");
        if (queued) {
            chain.phase = "BUILD";
            chain.failures = 0;
            // Skill gains and the drop in boredom apply only when the placement is actually
            // queued.
            dweller.addBuildSkill(2);
            dweller.addSurvivalSkill(1);
            dweller.addBoredom(-7);
        }
        return queued;
    }

    private static boolean trainCombat(class_3218 world, DwellerEntity dweller, ChainState chain) {
        class_2338 home = dweller.getHomePos();
        class_1792 weapon = preferredWeapon(dweller);
        Need weaponNeed = new Need(new class_1799(weapon), "先做能用的武器。");
        if (!satisfy(world, dweller, chain, weaponNeed, home)) {
            return true;
        }
        // The weapon goes into one equipment slot. Every personality except ZEN also requests a
        // second item into another slot.
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, home, weapon);
        if (dweller.getPersonality() != DwellerPersonality.ZEN) {
            DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6171, home, class_1802.field_8255);
        }
        // REDSTONER practises with a different marker block from everyone else. The marker's item
        // is gathered like any other need before placing.
        class_2680 marker = dweller.getPersonality() == DwellerPersonality.REDSTONER
                ? class_2246.field_10363.method_9564()
                : class_2246.field_10620.method_9564();
        class_1792 markerItem = marker.method_26204().method_8389();
        if (markerItem != class_1802.field_8162 && !satisfy(world, dweller, chain,
                new Need(new class_1799(markerItem), "先做練習用的標記。"), home)) {
            return true;
        }
        class_2338 spot = nearbyBuildSpot(world, home, dweller, 7);
        if (spot == null) {
            failOrReplan(world, dweller, chain, "今天練不了。");
            return false;
        }
        boolean queued = queuePlace(world, dweller, spot, marker, "練一下手感。", "打架不能只靠運氣。");
        if (queued) {
            chain.phase = "TRAIN";
            chain.failures = 0;
            dweller.addCombatSkill(3);
            dweller.addSurvivalSkill(1);
        }
        return queued;
    }

    private static boolean secureHome(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller, ChainState chain) {
        class_2338 home = dweller.getHomePos();
        // Four of this item are required before anything else. While short, the round still
        // returns true, so gathering keeps the shorter cooldown.
        if (!satisfy(world, dweller, chain, new Need(new class_1799(class_1802.field_8810, 4), "先補火把。"), home)) {
            return true;
        }
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6171, home, class_1802.field_8255);
        // A coin flip picks one of two blocks each round, and 2 of its item are required, so
        // consecutive rounds may ask for different materials.
        class_2680 state = world.method_8409().method_43056()
                ? class_2246.field_10336.method_9564()
                : class_2246.field_10620.method_9564();
        class_1792 item = state.method_26204().method_8389();
        if (item != class_1802.field_8162 && !satisfy(world, dweller, chain,
                new Need(new class_1799(item, 2), "先做防線材料。"), home)) {
            return true;
        }
        class_2338 spot = perimeterSpot(world, home, dweller, 6);
        boolean queued = spot != null && queuePlace(world, dweller, spot, state,
                "先把家旁邊處理好。", "這邊不能空著。");
        if (queued) {
            chain.phase = "SECURE";
            chain.failures = 0;
            dweller.addSurvivalSkill(2);
            // Only a queued placement raises the shared community mood, by 1.
            data.addCommunityMood(1);
        }
        return queued;
    }

    private static boolean visitFriend(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller, ChainState chain) {
        DwellerEntity friend = friendNearby(world, dweller);
        // With no bonded dweller in range, the round fails and takes the 200-tick cooldown; phase
        // and failures stay as they were.
        if (friend == null) {
            return false;
        }
        // Falls back to the friend's home itself when no placeable spot lies within 4 of it, so a
        // visit never stops for lack of a spot.
        class_2338 doorstep = nearbyBuildSpot(world, friend.getHomePos(), dweller, 4);
        if (doorstep == null) {
            doorstep = friend.getHomePos();
        }
        moveTo(dweller, doorstep, 0.82);
        class_1799 gift = socialGift(dweller);
        boolean queued = VisibleNpcActionSystem.queueDrop(world, dweller, doorstep.method_10084(), gift,
                "放你門口。", "我留一點東西。");
        if (queued) {
            chain.phase = "VISIT";
            // Bond changes are asymmetric: the visitor gains 5 toward the friend and the friend
            // gains 4 toward the visitor.
            dweller.adjustBond(friend, 5);
            friend.adjustBond(dweller, 4);
            dweller.addSocialSkill(2);
            dweller.addSocialEnergy(-5);
            dweller.addBoredom(-10);
            data.addEvent(dweller.method_5477().getString() + " 去 " + friend.method_5477().getString() + " 家門口放了東西。");
        }
        return queued;
    }

    private static boolean observePlayer(class_3218 world, DwellerEntity dweller, ChainState chain) {
        class_3222 player = nearestPlayer(world, dweller);
        // The 48-block limit is compared in squared form. A missing player, a player passing the
        // method_7325 check, or one farther away fails the round.
        if (player == null || player.method_7325() || dweller.method_5858(player) > 48.0D * 48.0D) {
            return false;
        }
        class_2338 target = nearbyBuildSpot(world, player.method_24515(), dweller, 5);
        if (target == null) {
            return false;
        }
        // Walks to a spot within 5 of the player and turns toward them; the phase becomes OBSERVE
        // before the dweller arrives.
        moveTo(dweller, target, 0.76);
        dweller.method_5988().method_6226(player, 25.0F, 25.0F);
        chain.phase = "OBSERVE";
        dweller.addBoredom(-3);
        return true;
    }

    private static boolean restOrIdle(class_3218 world, DwellerEntity dweller, ChainState chain) {
        class_2338 home = dweller.getHomePos();
        // Beyond 14 blocks the dweller only heads home; within that range it rests in place.
        if (dweller.method_5707(home.method_46558()) > 14.0D * 14.0D) {
            moveTo(dweller, home, 0.72);
            chain.phase = "TRAVEL";
            return true;
        }
        // Rest always returns true, so this goal never takes the failure cooldown once the dweller
        // is near home.
        dweller.freezeByRule(80);
        if (world.method_8409().method_43057() < 0.42F) {
            dweller.playSneakAnimation(45);
        }
        dweller.addSocialEnergy(4);
        // Boredom moves up or down by 2 on a coin flip, so resting alone does not push it in one
        // direction.
        dweller.addBoredom(world.method_8409().method_43056() ? 2 : -2);
        chain.phase = "REST";
        return true;
    }

    private static DwellerEntity friendNearby(class_3218 world, DwellerEntity dweller) {
        // Candidates are other living dwellers within 80 blocks whose bond entry from this dweller
        // is at least 20, and the nearest one is chosen. A bond recorded only on the other
        // dweller's side does not count.
        return world.method_8390(DwellerEntity.class, new class_238(dweller.method_24515()).method_1014(80.0D),
                        other -> other.method_5805() && other != dweller).stream()
                .filter(other -> dweller.getSocialBonds().containsKey(other.method_5667())
                        && dweller.getSocialBonds().get(other.method_5667()).value() >= 20)
                .min(Comparator.comparingDouble(dweller::method_5858))
                .orElse(null);
    }

    private static class_3222 nearestPlayer(class_3218 world, DwellerEntity dweller) {
        // Picks the nearest player by squared distance among those not excluded by method_7325, or
        // null when none remain.
        return world.method_18456().stream()
                .filter(player -> !player.method_7325())
                .min(Comparator.comparingDouble(dweller::method_5858))
                .orElse(null);
    }

    private static class_1799 socialGift(DwellerEntity dweller) {
        // One gift stack per personality; like fallbackGoal, this switch lists all seven values
        // with no default.
        return switch (dweller.getPersonality()) {
            case BUILDER -> new class_1799(class_1802.field_20395, 2);
            case ORGANIZER -> new class_1799(class_1802.field_8229, 1);
            case MINER -> new class_1799(class_1802.field_8713, 2);
            case EXPLORER -> new class_1799(class_1802.field_8407, 1);
            case BRAT -> new class_1799(class_1802.field_8423, 1);
            case REDSTONER -> new class_1799(class_1802.field_8530, 1);
            case ZEN -> new class_1799(class_1802.field_8880, 1);
        };
    }

    private static boolean upkeepByPersonality(class_3218 world, DwellerEntity dweller, ChainState chain) {
        // For MINER the result is inverted: true while the 4-item need is still being gathered,
        // false once satisfy reports it met, which applies the longer cooldown.
        if (dweller.getPersonality() == DwellerPersonality.MINER) {
            return !satisfy(world, dweller, chain, new Need(new class_1799(class_1802.field_8713, 4), "去挖一點煤。"),
                    dweller.getHomePos());
        }
        if (dweller.getPersonality() == DwellerPersonality.BUILDER) {
            return improveBase(world, dweller, chain);
        }
        if (dweller.getPersonality() == DwellerPersonality.ORGANIZER) {
            return stockSupplies(world, dweller, chain);
        }
        // Other personalities have no upkeep here, so an unrecognised goal fails their round.
        return false;
    }

    private static boolean satisfy(class_3218 world, DwellerEntity dweller, ChainState chain, Need need, class_2338 target) {
        // Sources are tried in order: inventory, then the farm for three crop items, then the
        // resource system. The first that succeeds sets the phase and clears failures.
        if (DwellerInventoryHelper.count(dweller, need.stack.method_7909()) >= need.stack.method_7947()) {
            chain.phase = "READY";
            chain.failures = 0;
            return true;
        }
        // 作物类材料先尝试从田里获取
        if (need.stack.method_31574(class_1802.field_8229) || need.stack.method_31574(class_1802.field_8861)
                || need.stack.method_31574(class_1802.field_8317)) {
            // If the farm does not provide the crop item, it falls through to the general resource
            // system below.
            if (DwellerAgricultureSystem.ensureCropResource(world, dweller, need.stack, target)) {
                chain.phase = "FARM";
                chain.failures = 0;
                maybeSay(world, dweller, "先去田裡弄。");
                return true;
            }
        }
        boolean ready = DwellerResourceSystem.ensureAvailable(world, dweller, need.stack, target);
        if (ready) {
            chain.phase = "CRAFT";
            chain.failures = 0;
            // Crafting is attempted only after the resources are reported available, and only for
            // the needed stack's item.
            DwellerResourceSystem.craftAtNearbyTable(world, dweller, need.stack.method_7909());
            maybeSay(world, dweller, "材料齊了。");
            return true;
        }
        // About 35% of failed rounds are labelled EXPEDITION and the rest GATHER.
        chain.phase = world.method_8409().method_43057() < 0.35F ? "EXPEDITION" : "GATHER";
        chain.failures++;
        // The reason is offered on the first failure and on 22% of later ones, and maybeSay adds
        // its own 38% chance; a first failure is therefore spoken with probability 0.38.
        if (chain.failures == 1 || world.method_8409().method_43057() < 0.22F) {
            maybeSay(world, dweller, need.reason);
        }
        // On the sixth consecutive failure, failOrReplan swaps the goal and resets failures to 0,
        // so counting restarts for the temporary goal.
        if (chain.failures >= 6) {
            failOrReplan(world, dweller, chain, "材料找不到，先換一件事。");
        }
        return false;
    }

    private static boolean maybeDeposit(class_3218 world, DwellerEntity dweller, class_2338 storage) {
        class_1799 surplus = DwellerInventoryHelper.surplusStack(dweller);
        // With no surplus the round fails, so a fully stocked dweller with storage and nothing to
        // deposit takes the 200-tick cooldown.
        if (surplus.method_7960()) {
            return false;
        }
        boolean queued = VisibleNpcActionSystem.queueInsert(world, dweller, storage, surplus,
                "放回箱子。", "多的先存起來。");
        if (queued) {
            dweller.addSurvivalSkill(1);
        }
        return queued;
    }

    private static void failOrReplan(class_3218 world, DwellerEntity dweller, ChainState chain, String line) {
        // Clearing failures lets the temporary goal start with its own count.
        chain.failures = 0;
        chain.phase = "REPLAN";
        // The goal toggles between STOCK_SUPPLIES and REST_OR_IDLE for one round, so a failing
        // supply chain rests once before it is retried.
        chain.goal = "STOCK_SUPPLIES".equals(chain.goal) ? "REST_OR_IDLE" : "STOCK_SUPPLIES";
        maybeSay(world, dweller, line);
    }

    private static Need supplyNeed(DwellerEntity dweller) {
        // Needs are checked in a fixed order and the first missing one wins, so a dweller short on
        // food never reaches the later checks that round.
        if (DwellerInventoryHelper.foodCount(dweller) < 3) {
            return new Need(new class_1799(class_1802.field_8229, 3), "先把吃的備好。");
        }
        // Applies only when the dweller holds at least one of the first item, fewer than 2 of the
        // second, and has survival skill above 8.
        if (DwellerInventoryHelper.count(dweller, class_1802.field_8567) > 0
                && DwellerInventoryHelper.count(dweller, class_1802.field_8512) < 2
                && dweller.getSurvivalSkill() > 8) {
            return new Need(new class_1799(class_1802.field_8512, 2), "馬鈴薯烤一下比較像樣。");
        }
        // Holding 4 of the first item or 8 of the second is enough to skip this need.
        if (DwellerInventoryHelper.count(dweller, class_1802.field_8583) < 4
                && DwellerInventoryHelper.count(dweller, class_1802.field_8118) < 8) {
            return new Need(new class_1799(class_1802.field_8583, 4), "先去砍點木頭。");
        }
        if (DwellerInventoryHelper.count(dweller, class_1802.field_20412) < 10) {
            return new Need(new class_1799(class_1802.field_20412, 10), "石頭不夠。");
        }
        // The threshold and the request are both 5, so one top-up brings the count up to the
        // threshold.
        if (DwellerInventoryHelper.count(dweller, class_1802.field_8810) < 5) {
            return new Need(new class_1799(class_1802.field_8810, 5), "火把不夠。");
        }
        // Only MINER and REDSTONER check this item, and only MINER checks the next one.
        if ((dweller.getPersonality() == DwellerPersonality.MINER || dweller.getPersonality() == DwellerPersonality.REDSTONER)
                && DwellerInventoryHelper.count(dweller, class_1802.field_8713) < 5) {
            return new Need(new class_1799(class_1802.field_8713, 5), "煤不夠。");
        }
        if (dweller.getPersonality() == DwellerPersonality.MINER
                && DwellerInventoryHelper.count(dweller, class_1802.field_8620) < 2) {
            return new Need(new class_1799(class_1802.field_8620, 2), "想補一點鐵。");
        }
        // The tool need comes last, after every material need has been met.
        if (needsTool(dweller)) {
            return new Need(new class_1799(preferredTool(dweller)), "工具不夠順手。");
        }
        return null;
    }

    private static boolean needsTool(DwellerEntity dweller) {
        // True only when the method_6047 stack is empty and none of the four listed items is held;
        // holding any one of them removes the tool need.
        return dweller.method_6047().method_7960()
                && DwellerInventoryHelper.count(dweller, class_1802.field_8387) == 0
                && DwellerInventoryHelper.count(dweller, class_1802.field_8062) == 0
                && DwellerInventoryHelper.count(dweller, class_1802.field_8403) == 0
                && DwellerInventoryHelper.count(dweller, class_1802.field_8475) == 0;
    }

    private static class_1792 preferredTool(DwellerEntity dweller) {
        return switch (dweller.getPersonality()) {
            case BUILDER, REDSTONER -> class_1802.field_8062;
            // MINER changes its preferred tool once survival skill exceeds 18. Unlisted
            // personalities get the same item that preferredWeapon returns by default.
            case MINER -> dweller.getSurvivalSkill() > 18 ? class_1802.field_8403 : class_1802.field_8387;
            case EXPLORER -> class_1802.field_8387;
            default -> class_1802.field_8528;
        };
    }

    private static class_1792 preferredWeapon(DwellerEntity dweller) {
        // EXPLORER and BRAT choose by whether they hold any of one item. MINER with survival above
        // 20 gets its own weapon, and everyone else switches once combat skill exceeds 28.
        if (dweller.getPersonality() == DwellerPersonality.EXPLORER || dweller.getPersonality() == DwellerPersonality.BRAT) {
            return DwellerInventoryHelper.count(dweller, class_1802.field_8107) > 0 ? class_1802.field_8102 : class_1802.field_8528;
        }
        if (dweller.getPersonality() == DwellerPersonality.MINER && dweller.getSurvivalSkill() > 20) {
            return class_1802.field_8475;
        }
        return dweller.getCombatSkill() > 28 ? class_1802.field_8371 : class_1802.field_8528;
    }

    private static class_2680 plannedBaseBlock(class_3218 world, DwellerEntity dweller) {
        // Negative stages are treated as 0.
        int stage = Math.max(0, dweller.getBaseUpgradeStage());
        if (stage < 4) {
            return (dweller.getPersonality() == DwellerPersonality.MINER ? class_2246.field_10445 : class_2246.field_10161).method_9564();
        }
        if (stage < 8) {
            // Stages 4 to 7 draw one of four blocks on each call.
            return switch (world.method_8409().method_43048(4)) {
                case 0 -> class_2246.field_10336.method_9564();
                case 1 -> class_2246.field_10620.method_9564();
                case 2 -> class_2246.field_10119.method_9564();
                default -> class_2246.field_10563.method_9564();
            };
        }
        if (stage < 14) {
            // Stages 8 to 13 mix the UUID hash, the stage and a random draw. floorMod keeps the
            // index in 0 to 6 even for a negative hash: hash -10, stage 9 and draw 3 give
            // floorMod(2, 7) = 2.
            return switch (Math.floorMod(dweller.method_5667().hashCode() + stage + world.method_8409().method_43048(7), 7)) {
                case 0 -> class_2246.field_10255.method_9564();
                case 1 -> class_2246.field_17350.method_9564();
                case 2 -> class_2246.field_10449.method_9564();
                case 3 -> class_2246.field_10182.method_9564();
                case 4 -> class_2246.field_16328.method_9564();
                case 5 -> class_2246.field_10137.method_9564();
                default -> class_2246.field_10056.method_9564();
            };
        }
        // From stage 14 on, the block is fixed per personality.
        return switch (dweller.getPersonality()) {
            case BUILDER -> class_2246.field_10056.method_9564();
            case ORGANIZER -> class_2246.field_16328.method_9564();
            case MINER -> class_2246.field_10445.method_9564();
            case EXPLORER -> class_2246.field_10336.method_9564();
            case BRAT -> class_2246.field_10121.method_9564();
            case REDSTONER -> class_2246.field_10523.method_9564();
            case ZEN -> class_2246.field_10449.method_9564();
        };
    }

    private static class_2338 findStorage(class_3218 world, class_2338 center, int radius) {
        // A null center, or an unloaded chunk at the center (coordinates shifted right by 4),
        // returns null without scanning.
        if (center == null || !world.method_8393(center.method_10263() >> 4, center.method_10260() >> 4)) {
            return null;
        }
        // The scan covers 2 below to 3 above the center. Radius 7 means 15 × 6 × 15 = 1350
        // positions, and the first chest or barrel found wins.
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -2, -radius), center.method_10069(radius, 3, radius))) {
            // Positions in unloaded chunks are skipped rather than read.
            if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
                continue;
            }
            class_2680 state = world.method_8320(pos);
            if (state.method_27852(class_2246.field_10034) || state.method_27852(class_2246.field_16328)) {
                return pos.method_10062();
            }
        }
        return null;
    }

    private static class_2338 nearbyBuildSpot(class_3218 world, class_2338 center, DwellerEntity dweller, int radius) {
        if (center == null) {
            return null;
        }
        // seed ranges over 0 to 15. The int cast of the world time may wrap, but floorMod keeps
        // seed non-negative.
        int seed = Math.floorMod(dweller.method_5667().hashCode() + dweller.getBuildSkill() * 17 + (int) world.method_8510(), 16);
        // 每次尝试按种子选取正/负边缘或随机偏移，半径逐步外扩
        for (int attempt = 0; attempt < 12; attempt++) {
            // The low two bits of seed + attempt choose x: 0 gives the positive edge, 1 the
            // negative edge, 2 or 3 a random offset. Bits 2 and 3 choose z the same way, and
            // attempt % 3 widens the edge by 0, 1 or 2. With seed 5, attempt 0 gives corner
            // (-radius, -radius); attempt 3 gives x = radius and a random z.
            int x = switch ((seed + attempt) & 3) {
                case 0 -> radius + (attempt % 3);
                case 1 -> -radius - (attempt % 3);
                default -> world.method_8409().method_39332(-radius - (attempt % 3), radius + (attempt % 3));
            };
            int z = switch (((seed + attempt) >> 2) & 3) {
                case 0 -> radius + (attempt % 3);
                case 1 -> -radius - (attempt % 3);
                default -> world.method_8409().method_39332(-radius - (attempt % 3), radius + (attempt % 3));
            };
            // Only x and z are offset and surface supplies the height. The first of the 12
            // candidates that passes canPlace is returned, otherwise null.
            class_2338 pos = surface(world, center.method_10069(x, 0, z));
            if (canPlace(world, pos)) {
                return pos;
            }
        }
        return null;
    }

    private static class_2338 perimeterSpot(class_3218 world, class_2338 center, DwellerEntity dweller, int radius) {
        // Runs the same search as nearbyBuildSpot; nothing here is specific to the perimeter.
        return nearbyBuildSpot(world, center, dweller, radius);
    }

    private static class_2338 surface(class_3218 world, class_2338 pos) {
        // An unloaded chunk returns the input position unchanged, and canPlace then rejects it by
        // the same chunk check.
        if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
            return pos;
        }
        return world.method_8598(class_2902.class_2903.field_13203, pos);
    }

    private static boolean canPlace(class_3218 world, class_2338 pos) {
        // The null check must come first because the later checks dereference pos; the last check
        // tests the block directly below the spot.
        return pos != null
                && world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)
                && world.method_22347(pos)
                && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074());
    }

    private static boolean queuePlace(class_3218 world, DwellerEntity dweller, class_2338 pos, class_2680 state, String speech, String chat) {
        class_1792 item = state.method_26204().method_8389();
        // Materials for the block are ensured at the placement spot first. If they are not
        // available nothing is queued, and callers treat the round as not queued.
        if (item != class_1802.field_8162 && !DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(item), pos)) {
            return false;
        }
        // A placement goes the structural route only when the block has a non-empty shape at pos
        // and the block below fails the same test canPlace applies.
        boolean structural = !state.method_26220(world, pos).method_1110()
                && !world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074());
        return structural
                ? VisibleNpcActionSystem.queuePlaceStructural(world, dweller, pos, state, speech, chat)
                : VisibleNpcActionSystem.queuePlace(world, dweller, pos, state, speech, chat);
    }

    private static void moveTo(DwellerEntity dweller, class_2338 target, double speed) {
        if (target != null) {
            // Adds 0.5 to x and z to aim at the block's center; a null target is ignored without
            // moving.
            dweller.method_5942().method_6337(target.method_10263() + 0.5, target.method_10264(), target.method_10260() + 0.5, speed);
        }
    }

    private static void maybeSay(class_3218 world, DwellerEntity dweller, String line) {
        // Speaks only when no speech is showing, with a 38% chance. 18% of spoken lines also go to
        // local chat, about 6.8% of calls overall.
        if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.38F) {
            dweller.speak(line);
            if (world.method_8409().method_43057() < 0.18F) {
                DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
            }
        }
    }

    /**
     * Pairs the stack whose item and count satisfy checks with the line spoken when gathering
     * fails.
     */
    private record Need(class_1799 stack, String reason) {
    }

    private static final class ChainState {
        /**
         * execute dispatches on goal. source is the goal the chain was planned from, and the two
         * differ only during a replan.
         */
        private String goal;
        private String source;
        private String phase = "PLAN";
        private String note = "";
        private int failures;
        /**
         * nextTick starts at 0, so a new chain can run on its first tick.
         */
        private long nextTick;

        private ChainState(String goal) {
            this.goal = goal;
            this.source = goal;
        }
    }
}
