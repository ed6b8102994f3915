/*
 * Detects players pushing, boxing in or robbing the dweller NPCs, and makes the dwellers answer
 * with speech, fleeing, fear, hatred and world events. The server calls tick for each loaded
 * world; it walks every present player through tickPush, tickTrap and tickAvoidance in that order,
 * against per-player state kept in one static map keyed by player UUID. Event hooks (onSignPlaced,
 * onChestOpened) write to the same state, and other code reads it back through
 * dampensProactiveSpeech, rollProactiveSpeech and trapStageFor. tickPush sets the avoidance day
 * that tickAvoidance then reads within the same call.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.dialogue.ExposureClassifier;
import com.beldelor.mod.dialogue.ExposureLevel;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerBoundarySystem {
    /**
     * Thresholds on the accumulated trap time that move a dweller to stages 1, 2 and 3.
     */
    private static final int TRAP_STAGE_1_TICKS = 300;
    private static final int TRAP_STAGE_2_TICKS = 1200;
    private static final int TRAP_STAGE_3_TICKS = 6000;
    /**
     * Minimum distance a dweller must have moved between two push checks to count as being shoved.
     */
    private static final double PUSH_THRESHOLD = 3.0D;
    /**
     * Proactive speech is damped inside this radius, where it passes only at the given chance.
     */
    private static final double PROACTIVE_DAMPEN_RADIUS = 32.0D;
    private static final float PROACTIVE_DAMPEN_CHANCE = 0.30F;
    /**
     * Shared by the static tick and event methods, so all access must stay on the thread that
     * drives them.
     */
    private static final Map<UUID, BoundaryState> STATES = new HashMap<>();

    private PlayerBoundarySystem() {
    }

    /**
     * Compares squared distance against the squared radius, so a dweller exactly 32 blocks away is
     * not damped; a null player or dweller is never damped.
     */
    public static boolean dampensProactiveSpeech(class_3222 player, DwellerEntity dweller) {
        return player != null && dweller != null && player.method_5858(dweller) < PROACTIVE_DAMPEN_RADIUS * PROACTIVE_DAMPEN_RADIUS;
    }

    /**
     * Returns true outright outside the radius; inside it, a uniform float must fall below 0.30,
     * so speech passes about three times in ten.
     */
    public static boolean rollProactiveSpeech(class_3218 world, class_3222 player, DwellerEntity dweller) {
        if (!dampensProactiveSpeech(player, dweller)) {
            return true;
        }
        return world.method_8409().method_43057() < PROACTIVE_DAMPEN_CHANCE;
    }

    /**
     * With no players the method returns before any state is created or touched.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty()) {
            return;
        }
        // Whole days since time zero, for example time 50000 gives day 2; used as the key for
        // once-per-day cooldowns.
        long day = world.method_8532() / 24000L;
        for (class_3222 player : world.method_18456()) {
            // Creates the player's state lazily on first sight, so later lookups by UUID are never
            // null here.
            BoundaryState state = STATES.computeIfAbsent(player.method_5667(), ignored -> new BoundaryState());
            tickPush(world, player, state, day);
            tickTrap(world, player, state);
            tickAvoidance(world, player, state, day);
        }
    }

    /**
     * Only sign block entities count. Lines are joined with a space, so a word on its own line stays whole.
     */
    public static void onSignPlaced(class_3218 world, class_3222 player, class_2338 pos) {
        if (!(world.method_8321(pos) instanceof class_2625 sign)) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // Reads the sign's lines, with false passed as the flag, and joins them into one string
        // for the classifier.
        for (class_2561 line : sign.method_49853().method_49877(false)) {
            text.append(line.getString()).append(" ");
        }
        ExposureLevel level = ExposureClassifier.classify(text.toString());
        if (level == ExposureLevel.NONE) {
            return;
        }
        BoundaryState state = STATES.computeIfAbsent(player.method_5667(), ignored -> new BoundaryState());
        // The count is per player and only grows, so from the third exposing sign onward every
        // further one logs the event and warns the nearest dweller.
        state.signExposureCount++;
        if (state.signExposureCount >= 3) {
            dataFor(world).addEvent("有人把不該寫的話留在告示牌上。");
            // Looks in a 48-block box around the player; with no dweller in range only the event
            // is recorded.
            DwellerEntity nearest = nearestDweller(world, player, 48.0D);
            if (nearest != null) {
                nearest.speak("別再問了。");
            }
        }
    }

    /**
     * A push is recognised when a nearby dweller lies roughly ahead of the moving player and has
     * moved at least PUSH_THRESHOLD since the last check, at most once per dweller per day.
     */
    private static void tickPush(class_3218 world, class_3222 player, BoundaryState state, long day) {
        List<DwellerEntity> dwellers = world.method_8390(DwellerEntity.class,
                player.method_5829().method_1014(6.0D),
                class_1309::method_5805);
        for (DwellerEntity dweller : dwellers) {
            // 6.25 is 2.5 squared, so only dwellers within 2.5 blocks of the player are
            // considered, inside the wider 6-block search box.
            if (player.method_5858(dweller) > 6.25D) {
                continue;
            }
            class_243 velocity = player.method_18798();
            // Skips a nearly still player; no position is recorded for the dweller in that case.
            if (velocity.method_37268() < 0.02D) {
                continue;
            }
            class_243 toDweller = dweller.method_19538().method_1020(player.method_19538());
            if (toDweller.method_1027() < 0.01D) {
                continue;
            }
            class_243 pushDir = velocity.method_1029();
            // Unit-vector dot product below 0.35 means the dweller lies more than about 69.5
            // degrees off the player's heading.
            if (pushDir.method_1026(toDweller.method_1029()) < 0.35D) {
                continue;
            }
            UUID dwellerId = dweller.method_5667();
            class_243 lastPos = state.lastDwellerPos.get(dwellerId);
            // The position is stored before the threshold test, so the next comparison is always
            // against the latest qualifying sighting; the first sighting only sets the baseline.
            state.lastDwellerPos.put(dwellerId, dweller.method_19538());
            if (lastPos == null) {
                continue;
            }
            double pushed = dweller.method_19538().method_1020(lastPos).method_37267();
            if (pushed < PUSH_THRESHOLD) {
                continue;
            }
            // Missing entries default to -1, which no real day equals, so a first push always
            // passes.
            if (state.pushCooldownDay.getOrDefault(dwellerId, -1L) == day) {
                continue;
            }
            state.pushCooldownDay.put(dwellerId, day);
            // Makes tickAvoidance active for the rest of this day, since it runs while this value
            // is not below the current day.
            state.avoidPlayerUntilDay = day;
            dweller.speak("幹嘛?");
            fleeFromPlayer(world, dweller, player, 28);
            dweller.addFearOfPlayer(8);
            dataFor(world).addEvent(player.method_7334().getName() + " 推了 " + dweller.method_5477().getString() + "。");
        }
    }

    /**
     * Counts how long each nearby dweller stays boxed in and escalates once per new stage: a
     * complaint, then an escape attempt with a memory entry, then hatred, another escape and a
     * call for help.
     */
    private static void tickTrap(class_3218 world, class_3222 player, BoundaryState state) {
        List<DwellerEntity> dwellers = world.method_8390(DwellerEntity.class,
                player.method_5829().method_1014(12.0D),
                class_1309::method_5805);
        // Drops counters for dwellers no longer in the 12-block box, so leaving and returning
        // restarts the count from zero.
        state.trapTicks.keySet().removeIf(id -> dwellers.stream().noneMatch(d -> d.method_5667().equals(id)));
        state.trapStage.keySet().removeIf(id -> dwellers.stream().noneMatch(d -> d.method_5667().equals(id)));
        for (DwellerEntity dweller : dwellers) {
            // 64 is 8 squared, so a dweller more than 8 blocks away, or one not boxed in, loses
            // its counters and must start over.
            if (player.method_5858(dweller) > 64.0D) {
                state.trapTicks.remove(dweller.method_5667());
                state.trapStage.remove(dweller.method_5667());
                continue;
            }
            if (!isTrapped(world, dweller)) {
                state.trapTicks.remove(dweller.method_5667());
                state.trapStage.remove(dweller.method_5667());
                continue;
            }
            UUID id = dweller.method_5667();
            // Called once per 200-tick scheduler pass, so each call adds the 200 ticks it covers.
            int ticks = state.trapTicks.merge(id, 200, Integer::sum);
            int stage = state.trapStage.getOrDefault(id, 0);
            // The stage gaps are wider than one pass, so stages are reached in order and never
            // skipped. For example, 1200 consecutive ticks gives stage 2.
            int newStage = ticks >= TRAP_STAGE_3_TICKS ? 3 : ticks >= TRAP_STAGE_2_TICKS ? 2 : ticks >= TRAP_STAGE_1_TICKS ? 1 : 0;
            // Each stage fires only once; for example at 400 ticks the stage becomes 1 and stays
            // silent until the count reaches 1200.
            if (newStage <= stage) {
                continue;
            }
            state.trapStage.put(id, newStage);
            switch (newStage) {
                case 1 -> dweller.speak("門在哪?");
                case 2 -> {
                    dweller.speak("不好笑。");
                    attemptTrapEscape(world, dweller);
                    DwellerLongTermMemorySystem.recordEvent(dweller, "EVENT_TRAP", 5);
                }
                case 3 -> {
                    dweller.speak(dweller.getPersonality() == DwellerPersonality.BRAT ? "你完了。" : "夠了。");
                    dweller.addHatredOfPlayer(12);
                    attemptTrapEscape(world, dweller);
                    callTrapHelp(world, player, dweller);
                    dataFor(world).addEvent("有人把 " + dweller.method_5477().getString() + " 圍起來了。");
                }
                default -> {
                }
            }
        }
    }

    /**
     * Returns the highest stage among this player's tracked dwellers, or 0 when the player has no
     * state or no tracked dweller.
     */
    public static int trapStageFor(class_3222 player) {
        BoundaryState state = STATES.get(player.method_5667());
        if (state == null || state.trapStage.isEmpty()) {
            return 0;
        }
        return state.trapStage.values().stream().mapToInt(Integer::intValue).max().orElse(0);
    }

    /**
     * A chest counts as a dweller's when the nearest live dweller within a 12-block box has a home
     * within 8 blocks of the chest; each such opening costs social standing.
     */
    public static void onChestOpened(class_3218 world, class_3222 player, class_2338 pos) {
        DwellerEntity owner = nearestDweller(world, player, 12.0D);
        if (owner == null || owner.getHomePos() == null) {
            return;
        }
        // Squared distance against 64, so a chest exactly 8 blocks from home still counts.
        if (owner.getHomePos().method_10262(pos) > 64.0D) {
            return;
        }
        BoundaryState state = STATES.computeIfAbsent(player.method_5667(), ignored -> new BoundaryState());
        state.theftCount++;
        dataFor(world).addSocial(player.method_5667(), -12);
        owner.speak(state.theftCount >= 3 ? "別再開我的箱子。" : "那是我的。");
        DwellerLongTermMemorySystem.recordEvent(owner, "EVENT_SECURE", 4);
        if (state.theftCount >= 3) {
            dataFor(world).addEvent(player.method_7334().getName() + " 翻過別人的箱子。");
        }
    }

    /**
     * Tries the four side neighbours at foot level in order and breaks only the first breakable
     * one, then stops the dweller's path and freezes it for 20 ticks.
     */
    private static void attemptTrapEscape(class_3218 world, DwellerEntity dweller) {
        class_2338 feet = dweller.method_24515();
        for (class_2338 offset : new class_2338[] {feet.method_10095(), feet.method_10072(), feet.method_10078(), feet.method_10067()}) {
            class_2680 state = world.method_8320(offset);
            // Hardness must be non-negative, since negative marks an unbreakable block, and below
            // 45, which keeps very hard blocks in place.
            if (!state.method_26215() && state.method_26214(world, offset) >= 0.0F && state.method_26214(world, offset) < 45.0F) {
                dweller.method_5942().method_6340();
                dweller.method_6104(class_1268.field_5808);
                world.method_8651(offset, false, dweller);
                dweller.freezeByRule(20);
                return;
            }
        }
    }

    /**
     * Sends only the first builder or miner found within 24 blocks of the trapped dweller to walk
     * to it; other personalities are skipped.
     */
    private static void callTrapHelp(class_3218 world, class_3222 player, DwellerEntity trapped) {
        for (DwellerEntity ally : world.method_8390(DwellerEntity.class, trapped.method_5829().method_1014(24.0D), class_1309::method_5805)) {
            if (ally == trapped) {
                continue;
            }
            if (ally.getPersonality() == DwellerPersonality.BUILDER || ally.getPersonality() == DwellerPersonality.MINER) {
                ally.method_5942().method_6337(trapped.method_23317(), trapped.method_23318(), trapped.method_23321(), 0.95D);
                if (world.method_8409().method_43057() < 0.4F) {
                    ally.speak("讓他出去。");
                }
                return;
            }
        }
    }

    /**
     * While active, every dweller within 18 blocks of the player is sent 22 blocks away on each
     * call.
     */
    private static void tickAvoidance(class_3218 world, class_3222 player, BoundaryState state, long day) {
        if (state.avoidPlayerUntilDay < day) {
            return;
        }
        for (DwellerEntity dweller : world.method_8390(DwellerEntity.class, player.method_5829().method_1014(40.0D), class_1309::method_5805)) {
            if (player.method_5858(dweller) < 18.0D * 18.0D) {
                fleeFromPlayer(world, dweller, player, 22);
            }
        }
    }

    /**
     * Trapped means the dweller is nearly still and walled on at least three sides, or on two
     * sides with a solid block overhead.
     */
    private static boolean isTrapped(class_3218 world, DwellerEntity dweller) {
        class_2338 feet = dweller.method_24515();
        // Any dweller still moving is never counted as trapped, even when fully enclosed.
        if (dweller.method_18798().method_37268() > 0.008D) {
            return false;
        }
        int blocked = 0;
        for (class_2338 offset : new class_2338[] {feet.method_10095(), feet.method_10072(), feet.method_10078(), feet.method_10067()}) {
            class_2680 state = world.method_8320(offset);
            // Side blocks count only when not air, not the one excluded block type, and having a
            // non-empty collision shape.
            if (!state.method_26215() && state.method_26204() != class_2246.field_10336 && !state.method_26220(world, offset).method_1110()) {
                blocked++;
            }
        }
        class_2680 above = world.method_8320(feet.method_10084());
        boolean roofed = !above.method_26215() && !above.method_26220(world, feet.method_10084()).method_1110();
        return blocked >= 3 || (blocked >= 2 && roofed);
    }

    /**
     * Aims a point distance blocks straight away from the player, lifts it to the surface height
     * at that column, and paths there at speed 1.05.
     */
    private static void fleeFromPlayer(class_3218 world, DwellerEntity dweller, class_3222 player, int distance) {
        class_243 away = dweller.method_19538().method_1020(player.method_19538());
        // When dweller and player overlap there is no direction to normalise, so a random
        // horizontal one is used.
        if (away.method_1027() < 0.01D) {
            away = new class_243(world.method_8409().method_43058() - 0.5D, 0.0D, world.method_8409().method_43058() - 0.5D);
        }
        class_243 target = dweller.method_19538().method_1019(away.method_1029().method_1021(distance));
        class_2338 pos = world.method_8598(class_2902.class_2903.field_13203,
                class_2338.method_49637(target.field_1352, dweller.method_23318(), target.field_1350));
        dweller.method_5942().method_6337(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D, 1.05D);
    }

    /**
     * Searches a box, not a sphere, so corner dwellers can be up to radius times the square root
     * of three away; returns null when none is alive inside.
     */
    private static DwellerEntity nearestDweller(class_3218 world, class_3222 player, double radius) {
        return world.method_8390(DwellerEntity.class,
                        player.method_5829().method_1014(radius),
                        class_1309::method_5805)
                .stream()
                .min((a, b) -> Double.compare(a.method_5858(player), b.method_5858(player)))
                .orElse(null);
    }

    private static BeldeLorWorldData dataFor(class_3218 world) {
        return BeldeLorWorldData.get(world);
    }

    /**
     * Per-player record; the per-dweller maps are keyed by dweller UUID.
     */
    private static final class BoundaryState {
        private final Map<UUID, class_243> lastDwellerPos = new HashMap<>();
        private final Map<UUID, Integer> trapTicks = new HashMap<>();
        private final Map<UUID, Integer> trapStage = new HashMap<>();
        /**
         * Day of the last accepted push for each dweller, used as a one-push-per-day gate.
         */
        private final Map<UUID, Long> pushCooldownDay = new HashMap<>();
        /**
         * Total exposing signs this player has placed; never reset.
         */
        private int signExposureCount;
        private int theftCount;
        /**
         * -1 keeps avoidance off until the first push, because day 0 is already greater.
         */
        private long avoidPlayerUntilDay = -1L;
    }
}
