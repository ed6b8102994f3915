/*
 * Runs a per-dimension queue of actions that dwellers carry out visibly: placing blocks or signs,
 * dropping items and putting items into containers. The queue methods check the actor, the
 * distance and crowding, then append a PendingAction under the dimension's id. tick pops at most
 * ten actions per call and walks each actor to its target. It checks resources through
 * DwellerResourceSystem, then performs the action with sound and speech, and requeues or drops
 * whatever isn't ready. All state is static and shared, and tick stores counters that diagnostics
 * reports.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.BeldeLorMod;
import com.beldelor.mod.entity.DwellerEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class VisibleNpcActionSystem {
    private static final int MAX_ACTIONS_PER_TICK = 10;
    private static final int MAX_PATH_REQUESTS_PER_TICK = 6;
    /**
     * 3600 ticks, three minutes at 20 ticks per second; half of it bounds waiting for resources
     * and a sixth bounds retries of a failed execution.
     */
    private static final long MAX_ACTION_AGE_TICKS = 20L * 60L * 3L;
    private static final double ACTOR_SEARCH_RADIUS = 160.0;
    /**
     * Squared because it is compared with squared distances: 128 blocks becomes 16384.
     */
    private static final double MAX_QUEUE_DISTANCE = 128.0 * 128.0;
    /**
     * 2.5 blocks squared, 6.25.
     */
    private static final double EXECUTE_DISTANCE = 2.5 * 2.5;
    /**
     * Keyed by the dimension id string; each list is first in, first out, and requeued actions go
     * to its tail.
     */
    private static final Map<String, List<PendingAction>> ACTIONS = new HashMap<>();
    /**
     * Counters from the most recent tick of any dimension, overwritten by each call;
     * rejectedSinceLastReport instead accumulates until diagnostics reads it.
     */
    private static int lastPendingCount;
    private static int lastProcessedCount;
    private static int lastExecutedCount;
    private static int lastExpiredCount;
    private static int lastPathRequestCount;
    private static int rejectedSinceLastReport;
    private static long lastTickNanos;

    private VisibleNpcActionSystem() {
    }

    public static void tick(class_3218 world) {
        long started = System.nanoTime();
        List<PendingAction> actions = ACTIONS.get(world.method_27983().method_29177().toString());
        if (actions == null || actions.isEmpty()) {
            // Idle ticks still overwrite the counters, so diagnostics doesn't keep numbers from an
            // earlier, busier tick.
            rememberDiagnostics(0, 0, 0, 0, 0, System.nanoTime() - started);
            return;
        }
        int processed = 0;
        int executed = 0;
        int expired = 0;
        int pathRequests = 0;
        // Fixed before the loop, so an action requeued to the tail isn't popped twice in one tick:
        // three pending actions that all requeue give exactly three attempts.
        int attempts = Math.min(actions.size(), MAX_ACTIONS_PER_TICK);
        for (int i = 0; i < attempts && !actions.isEmpty(); i++) {
            PendingAction action = actions.remove(0);
            // Drops the action if it is too old or its target chunk is unloaded; >> 4 turns block
            // coordinates into chunk coordinates, so x = -1 gives chunk -1. Expired actions are
            // simply not put back.
            if (world.method_8510() - action.createdTick() > MAX_ACTION_AGE_TICKS
                    || !world.method_8393(action.target().method_10263() >> 4, action.target().method_10260() >> 4)) {
                expired++;
                continue;
            }
            // The actor must be within 160 blocks of the target; an actor that is farther away or
            // dead makes the action expire.
            DwellerEntity actor = findActor(world, action.actor(), action.target());
            if (actor == null || !actor.method_5805()) {
                expired++;
                continue;
            }
            processed++;
            // While resources are missing the action stays queued until it is older than 1800
            // ticks, then it is dropped.
            if (!DwellerResourceSystem.ensureAvailable(world, actor, action.stack(), action.target())) {
                if (world.method_8510() - action.createdTick() > MAX_ACTION_AGE_TICKS / 2L) {
                    expired++;
                } else {
                    actions.add(action);
                }
                continue;
            }
            if (actor.method_5649(action.target().method_10263() + 0.5, action.target().method_10264(), action.target().method_10260() + 0.5) > EXECUTE_DISTANCE) {
                // Stagger path requests across dwellers so not every actor repaths on the same tick;
                // an actor whose navigation is idle is always sent on its way.
                if (pathRequests < MAX_PATH_REQUESTS_PER_TICK && (actor.method_5942().method_6357() || (world.method_8510() + actor.method_5628()) % 20L == 0L)) {
                    // Walks toward the block centre with speed factor 0.82.
                    actor.method_5942().method_6337(action.target().method_10263() + 0.5, action.target().method_10264(), action.target().method_10260() + 0.5, 0.82);
                    pathRequests++;
                    // Only when the actor shows no speech, about one path request in ten is
                    // announced aloud.
                    if (!actor.hasSpeechText() && actor.method_6051().method_43057() < 0.10F) {
                        actor.speak("我走過去弄。");
                    }
                }
                // Requeued whether or not a path was requested, so the action is reconsidered on a
                // later tick; only issued requests count toward the limit of six.
                actions.add(action);
                continue;
            }
            // Stops any current navigation once the actor is within 2.5 blocks.
            actor.method_5942().method_6340();
            // Crowding is checked again because players and dwellers may have moved since queuing;
            // a crowded placement of a solid block is dropped, not retried.
            if (isBlockingPlacement(world, action) && crowdsFeet(world, action.target(), actor, 2.15, 1.35)) {
                expired++;
                continue;
            }
            // Looks at the block centre, swings the main hand and holds a copy of the item, so the
            // action is visible before the block or item appears.
            actor.method_5988().method_20248(action.target().method_10263() + 0.5, action.target().method_10264() + 0.5, action.target().method_10260() + 0.5);
            actor.freezeByRule(35);
            actor.method_6104(class_1268.field_5808);
            if (!action.stack().method_7960()) {
                actor.method_5673(class_1304.field_6173, action.stack().method_7972());
            }
            // Resources are consumed only after a successful execution; a failed one is retried
            // until the action is older than 600 ticks.
            if (execute(world, action)) {
                executed++;
                DwellerResourceSystem.consume(actor, action.stack());
                playActionSound(world, action);
                if (action.speech() != null && !action.speech().isBlank()) {
                    actor.speak(action.speech());
                }
                if (action.chatLine() != null && !action.chatLine().isBlank()) {
                    DwellerChatSystem.sendLocalChat(world, action.target(), actor, action.chatLine());
                }
            } else if (world.method_8510() - action.createdTick() > MAX_ACTION_AGE_TICKS / 6L) {
                expired++;
            } else {
                actions.add(action);
            }
        }
        // The pending count here includes the actions requeued during this tick.
        rememberDiagnostics(actions.size(), processed, executed, expired, pathRequests, System.nanoTime() - started);
    }

    /**
     * Queues a placement that needs air and a solid block below at execution time. The stack is
     * one unit of the block's item, used for the held item and the resource checks. Each rejection
     * here raises rejectedSinceLastReport; queue counts its own rejections for capacity and
     * duplicates.
     */
    public static boolean queuePlace(class_3218 world, DwellerEntity actor, class_2338 target, class_2680 state, String speech, String chatLine) {
        if (!canQueue(world, actor, target) || !canPlaceWithoutCrowding(world, actor, target, state)) {
            rejectedSinceLastReport++;
            return false;
        }
        // method_10062 stores an immutable copy, so a mutable position the caller reuses cannot
        // shift the queued target.
        return queue(world, new PendingAction(ActionType.PLACE_BLOCK, actor.method_5667(), target.method_10062(), state, new class_1799(state.method_26204().method_8389()), null, speech, chatLine, world.method_8510()));
    }

    /**
     * Same checks as queuePlace, but executed by placeBlockFlexible, which also accepts a
     * fluid-filled or fluid-supported spot.
     */
    public static boolean queuePlaceFlexible(class_3218 world, DwellerEntity actor, class_2338 target, class_2680 state, String speech, String chatLine) {
        if (!canQueue(world, actor, target) || !canPlaceWithoutCrowding(world, actor, target, state)) {
            rejectedSinceLastReport++;
            return false;
        }
        return queue(world, new PendingAction(ActionType.PLACE_BLOCK_FLEXIBLE, actor.method_5667(), target.method_10062(), state, new class_1799(state.method_26204().method_8389()), null, speech, chatLine, world.method_8510()));
    }

    /**
     * Executed by placeBlockStructural, which needs support on just one of the six faces.
     */
    public static boolean queuePlaceStructural(class_3218 world, DwellerEntity actor, class_2338 target, class_2680 state, String speech, String chatLine) {
        if (!canQueue(world, actor, target) || !canPlaceWithoutCrowding(world, actor, target, state)) {
            rejectedSinceLastReport++;
            return false;
        }
        return queue(world, new PendingAction(ActionType.PLACE_BLOCK_STRUCTURAL, actor.method_5667(), target.method_10062(), state, new class_1799(state.method_26204().method_8389()), null, speech, chatLine, world.method_8510()));
    }

    /**
     * Needs at least one line; List.copyOf freezes the lines and throws on a null element.
     */
    public static boolean queueSign(class_3218 world, DwellerEntity actor, class_2338 target, class_2680 state, List<String> lines, String speech, String chatLine) {
        if (!canQueue(world, actor, target) || !canPlaceWithoutCrowding(world, actor, target, state) || lines == null || lines.isEmpty()) {
            rejectedSinceLastReport++;
            return false;
        }
        return queue(world, new PendingAction(ActionType.PLACE_SIGN, actor.method_5667(), target.method_10062(), state, new class_1799(state.method_26204().method_8389()), List.copyOf(lines), speech, chatLine, world.method_8510()));
    }

    /**
     * The drop spot may shift up to 3 blocks horizontally and 1 vertically through safeDropTarget,
     * and the action is rejected if no spot qualifies. The stack is copied, so later changes by
     * the caller don't alter what is dropped.
     */
    public static boolean queueDrop(class_3218 world, DwellerEntity actor, class_2338 target, class_1799 stack, String speech, String chatLine) {
        if (!canQueue(world, actor, target) || stack == null || stack.method_7960()) {
            rejectedSinceLastReport++;
            return false;
        }
        class_2338 safeTarget = safeDropTarget(world, actor, target);
        if (safeTarget == null) {
            rejectedSinceLastReport++;
            return false;
        }
        return queue(world, new PendingAction(ActionType.DROP_ITEM, actor.method_5667(), safeTarget.method_10062(), null, stack.method_7972(), null, speech, chatLine, world.method_8510()));
    }

    /**
     * The container is not checked here; insertItem fails at execution if the block has no
     * inventory or no empty slot.
     */
    public static boolean queueInsert(class_3218 world, DwellerEntity actor, class_2338 target, class_1799 stack, String speech, String chatLine) {
        if (!canQueue(world, actor, target) || stack == null || stack.method_7960()) {
            rejectedSinceLastReport++;
            return false;
        }
        return queue(world, new PendingAction(ActionType.INSERT_ITEM, actor.method_5667(), target.method_10062(), null, stack.method_7972(), null, speech, chatLine, world.method_8510()));
    }

    /**
     * pendingNow is read live, while pendingAfterLastTick comes from the last tick of any
     * dimension. Reading resets the rejection count, so each call reports rejections since the
     * previous call.
     */
    public static ActionDiagnostics diagnostics(class_3218 world) {
        List<PendingAction> actions = ACTIONS.get(world.method_27983().method_29177().toString());
        int pending = actions == null ? 0 : actions.size();
        ActionDiagnostics diagnostics = new ActionDiagnostics(pending, lastPendingCount, lastProcessedCount, lastExecutedCount, lastExpiredCount, lastPathRequestCount, rejectedSinceLastReport, lastTickNanos);
        rejectedSinceLastReport = 0;
        return diagnostics;
    }

    private static int maxActionsPerWorld() {
        // The config can raise the cap but never below 32: 10 gives 32, 100 gives 100.
        return Math.max(32, BeldeLorMod.config().max_pending_visible_actions);
    }

    private static boolean queue(class_3218 world, PendingAction action) {
        String key = world.method_27983().method_29177().toString();
        List<PendingAction> actions = ACTIONS.computeIfAbsent(key, ignored -> new ArrayList<>());
        // Both checks reject and count; the dimension's list is created even when the action is
        // rejected.
        if (actions.size() >= maxActionsPerWorld() || hasDuplicate(actions, action)) {
            rejectedSinceLastReport++;
            return false;
        }
        actions.add(action);
        return true;
    }

    private static void rememberDiagnostics(int pending, int processed, int executed, int expired, int pathRequests, long nanos) {
        lastPendingCount = pending;
        lastProcessedCount = processed;
        lastExecutedCount = executed;
        lastExpiredCount = expired;
        lastPathRequestCount = pathRequests;
        lastTickNanos = nanos;
    }

    /**
     * Duplicates share type, actor and target; a different state or stack does not make an action
     * distinct. The cost grows linearly with queue size.
     */
    private static boolean hasDuplicate(List<PendingAction> actions, PendingAction action) {
        for (PendingAction existing : actions) {
            if (existing.type() == action.type()
                    && existing.actor().equals(action.actor())
                    && existing.target().equals(action.target())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a live actor, a loaded target chunk and a block centre within 128 blocks of the
     * actor.
     */
    private static boolean canQueue(class_3218 world, DwellerEntity actor, class_2338 target) {
        return actor != null
                && actor.method_5805()
                && target != null
                && world.method_8393(target.method_10263() >> 4, target.method_10260() >> 4)
                && actor.method_5649(target.method_10263() + 0.5, target.method_10264(), target.method_10260() + 0.5) <= MAX_QUEUE_DISTANCE;
    }

    private static boolean canPlaceWithoutCrowding(class_3218 world, DwellerEntity actor, class_2338 target, class_2680 state) {
        if (state == null) {
            return false;
        }
        // Blocks without collision are always allowed; colliding ones only when nobody would be
        // caught inside them.
        return !blocksMovement(world, target, state) || !crowdsFeet(world, target, actor, 2.15, 1.35);
    }

    private static boolean isBlockingPlacement(class_3218 world, PendingAction action) {
        return action.state() != null
                && (action.type() == ActionType.PLACE_BLOCK
                || action.type() == ActionType.PLACE_BLOCK_FLEXIBLE
                || action.type() == ActionType.PLACE_BLOCK_STRUCTURAL
                || action.type() == ActionType.PLACE_SIGN)
                && blocksMovement(world, action.target(), action.state());
    }

    private static boolean blocksMovement(class_3218 world, class_2338 pos, class_2680 state) {
        // A state blocks movement when its collision shape at pos is non-empty.
        return state != null && !state.method_26220(world, pos).method_1110();
    }

    /**
     * Counts as crowded if any non-spectator player is within 2.2 blocks vertically and under
     * playerRadius in straight-line distance from the block's bottom centre. It also counts if
     * another living dweller is in a box around the block, or if the actor's own box touches it.
     * With playerRadius 2.15, the squared limit is about 4.62.
     */
    private static boolean crowdsFeet(class_3218 world, class_2338 pos, DwellerEntity actor, double playerRadius, double dwellerRadius) {
        double x = pos.method_10263() + 0.5;
        double y = pos.method_10264();
        double z = pos.method_10260() + 0.5;
        for (class_3222 player : world.method_18456()) {
            if (!player.method_7325()
                    && Math.abs(player.method_23318() - y) < 2.2
                    && player.method_5649(x, y, z) < playerRadius * playerRadius) {
                return true;
            }
        }
        class_238 area = new class_238(pos).method_1009(dwellerRadius, 1.25, dwellerRadius);
        boolean otherDweller = !world.method_8390(DwellerEntity.class, area, dweller -> dweller.method_5805()
                && (actor == null || !dweller.method_5667().equals(actor.method_5667()))).isEmpty();
        // An actor whose box, grown by 0.25, overlaps the target block also counts as crowding.
        return otherDweller || (actor != null && actor.method_5829().method_1014(0.25).method_994(new class_238(pos)));
    }

    private static class_2338 safeDropTarget(class_3218 world, DwellerEntity actor, class_2338 target) {
        // The given target only needs to be air and uncrowded, with smaller radii than placements
        // use; the fallback candidates below also need a solid block beneath.
        if (world.method_22347(target) && !crowdsFeet(world, target, actor, 1.65, 1.05)) {
            return target;
        }
        // Tries the positions class_2338.method_25996 yields within 3 blocks horizontally and 1
        // vertically, returning the first that qualifies.
        for (class_2338 pos : class_2338.method_25996(target, 3, 1, 3)) {
            class_2338 candidate = pos.method_10062();
            if (world.method_8393(candidate.method_10263() >> 4, candidate.method_10260() >> 4)
                    && world.method_22347(candidate)
                    && world.method_8320(candidate.method_10074()).method_26212(world, candidate.method_10074())
                    && !crowdsFeet(world, candidate, actor, 1.65, 1.05)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Searches only a box of 160 blocks around the target, so an actor farther away is not found.
     */
    private static DwellerEntity findActor(class_3218 world, UUID uuid, class_2338 target) {
        return world.method_8390(DwellerEntity.class, new class_238(target).method_1014(ACTOR_SEARCH_RADIUS), entity -> entity.method_5667().equals(uuid)).stream().findFirst().orElse(null);
    }

    private static boolean execute(class_3218 world, PendingAction action) {
        // A switch expression over ActionType with no default, so adding a type without a case
        // here fails to compile.
        return switch (action.type()) {
            case PLACE_BLOCK -> placeBlock(world, action.target(), action.state());
            case PLACE_BLOCK_FLEXIBLE -> placeBlockFlexible(world, action.target(), action.state());
            case PLACE_BLOCK_STRUCTURAL -> placeBlockStructural(world, action.target(), action.state());
            case PLACE_SIGN -> placeSign(world, action.target(), action.state(), action.signLines(), action.actor());
            case DROP_ITEM -> dropItem(world, action.target(), action.stack());
            case INSERT_ITEM -> insertItem(world, action.target(), action.stack());
        };
    }

    private static boolean placeBlock(class_3218 world, class_2338 pos, class_2680 state) {
        // Needs air at pos and a solid block below. Flag 3 notifies neighbours and sends the
        // change to clients; the result is whatever setting the block state returns.
        if (!world.method_22347(pos) || !world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
            return false;
        }
        return world.method_8652(pos, state, 3);
    }

    private static boolean placeBlockStructural(class_3218 world, class_2338 pos, class_2680 state) {
        if (!world.method_22347(pos)) {
            return false;
        }
        // Support from any single face, including the block above, is enough.
        boolean supported = world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())
                || world.method_8320(pos.method_10095()).method_26212(world, pos.method_10095())
                || world.method_8320(pos.method_10072()).method_26212(world, pos.method_10072())
                || world.method_8320(pos.method_10078()).method_26212(world, pos.method_10078())
                || world.method_8320(pos.method_10067()).method_26212(world, pos.method_10067())
                || world.method_8320(pos.method_10084()).method_26212(world, pos.method_10084());
        if (!supported) {
            return false;
        }
        return world.method_8652(pos, state, 3);
    }

    private static boolean placeBlockFlexible(class_3218 world, class_2338 pos, class_2680 state) {
        // A non-air spot is accepted only if it holds fluid, so the block may replace a fluid; air
        // passes this check.
        if (!world.method_22347(pos)) {
            if (world.method_8316(pos).method_15769()) {
                return false;
            }
        }
        // Supported by a solid block below, fluid at pos or fluid below: a block placed on top of
        // water qualifies.
        boolean supported = world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())
                || !world.method_8316(pos).method_15769()
                || !world.method_8316(pos.method_10074()).method_15769();
        if (!supported) {
            return false;
        }
        return world.method_8652(pos, state, 3);
    }

    private static boolean placeSign(class_3218 world, class_2338 pos, class_2680 state, List<String> lines, UUID actorId) {
        // The actor is looked up again because only its UUID is stored; without it, the sign's
        // facing is taken relative to the world spawn point.
        DwellerEntity actor = findActor(world, actorId, pos);
        class_2680 oriented = actor == null ? SignPlacement.withFacing(state, pos, world.method_43126()) : SignPlacement.withFacing(state, pos, actor);
        // Goes through placeBlock, so signs need air and a solid block below; text is written only
        // after the sign exists.
        if (!placeBlock(world, pos, oriented)) {
            return false;
        }
        GossipSignSystem.writeSign(world, pos, lines);
        return true;
    }

    private static boolean dropItem(class_3218 world, class_2338 pos, class_1799 stack) {
        // Spawns a copy of the stack at the block centre, 0.35 up; this step always reports
        // success.
        world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.35, pos.method_10260() + 0.5, stack.method_7972()));
        return true;
    }

    private static boolean insertItem(class_3218 world, class_2338 pos, class_1799 stack) {
        class_2586 blockEntity = world.method_8321(pos);
        if (!(blockEntity instanceof class_1263 inventory)) {
            return false;
        }
        // Puts the whole stack into the first empty slot; partly filled matching slots are not
        // merged into. method_5431 marks the block entity as changed.
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            if (inventory.method_5438(slot).method_7960()) {
                inventory.method_5447(slot, stack.method_7972());
                blockEntity.method_5431();
                return true;
            }
        }
        return false;
    }

    private static void playActionSound(class_3218 world, PendingAction action) {
        // Picks the sound for the action type; every placement type uses the placed state.
        switch (action.type()) {
            case PLACE_BLOCK, PLACE_BLOCK_FLEXIBLE, PLACE_BLOCK_STRUCTURAL, PLACE_SIGN -> NpcActionSoundSystem.playPlace(world, action.target(), action.state());
            case DROP_ITEM -> NpcActionSoundSystem.playDrop(world, action.target());
            case INSERT_ITEM -> NpcActionSoundSystem.playInsert(world, action.target());
        }
    }

    private enum ActionType {
        PLACE_BLOCK,
        PLACE_BLOCK_FLEXIBLE,
        PLACE_BLOCK_STRUCTURAL,
        PLACE_SIGN,
        DROP_ITEM,
        INSERT_ITEM
    }

    /**
     * state is null for drops and inserts, and signLines is set only for signs; createdTick is the
     * world time at queuing and drives every age limit.
     */
    private record PendingAction(ActionType type, UUID actor, class_2338 target, class_2680 state, class_1799 stack, List<String> signLines, String speech, String chatLine, long createdTick) {
    }

    /**
     * Snapshot returned by diagnostics; the LastTick fields come from the most recent tick of any
     * dimension.
     */
    public record ActionDiagnostics(int pendingNow, int pendingAfterLastTick, int processedLastTick, int executedLastTick, int expiredLastTick, int pathRequestsLastTick, int rejectedSinceLastReport, long lastTickNanos) {
    }
}
