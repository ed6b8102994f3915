/*
 * Lets dwellers notice each other's activity and start conversations about it. Every 20 ticks, for
 * each player, it takes the 12 nearest living, unfrozen dwellers within 96 blocks and updates
 * their activity start ticks. Each of those dwellers then looks at the others within 16 blocks and
 * can start at most one conversation chain. Hooks for a dweller being hurt, dying or failing push
 * triggers to nearby witnesses directly, and a death also spreads a rumor. All paths share one
 * static cooldown map, which canFire reads and markFired writes only after a chain has actually
 * started.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.dialogue.DialogueState;
import com.beldelor.mod.entity.AbstractDwellerEntity;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.SocialBond;
import com.beldelor.mod.personality.SocialPerceptionState;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class NpcPerceptionSystem {
    /**
     * perceiveNearby squares this radius, so the limit becomes a squared distance of 256.
     */
    private static final double PERCEPTION_RADIUS = 16.0;
    /**
     * Maps a dimension:trigger:observer:actor key to the tick at which that pair may fire that
     * trigger again. Entries are overwritten but never removed.
     */
    private static final Map<String, Long> TRIGGER_COOLDOWNS = new HashMap<>();
    private static int perceptionEventsToday;
    private static int gossipSpreadToday;
    /**
     * Starting at -1 makes the first refresh reset both counters.
     */
    private static long statsDay = -1;

    private NpcPerceptionSystem() {
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty()) return;
        // Runs before the 20-tick gate, so a day change is noticed on the first tick of the new
        // day.
        refreshDailyStats(world);
        if (world.method_8510() % 20L != 0L) return;
        for (class_3222 player : world.method_18456()) {
            // Dwellers are sorted by squared distance to the player and capped at 12, so with 30
            // in range only the 12 closest are handled. A dweller near two players can be
            // processed twice in one pass.
            List<DwellerEntity> dwellers = world.method_8390(
                            DwellerEntity.class,
                            player.method_5829().method_1014(96.0),
                            entity -> entity.method_5805() && !entity.isFrozenByRule())
                    .stream()
                    .sorted(Comparator.comparingDouble(player::method_5858))
                    .limit(12)
                    .toList();
            // Activity state has to be updated before the perception loop so detectPerception
            // reads this pass's values.
            updateActorStates(world, dwellers);
            for (DwellerEntity observer : dwellers) {
                perceiveNearby(world, data, observer, dwellers);
            }
        }
    }

    private static void refreshDailyStats(class_3218 world) {
        // The day number is time of day divided by 24000, so 50000 gives day 2.
        long day = world.method_8532() / 24000L;
        BeldeLorWorldData.get(world).refreshQaDay(day);
        if (statsDay != day) {
            statsDay = day;
            perceptionEventsToday = 0;
            gossipSpreadToday = 0;
        }
    }

    /**
     * Each "since" tick is set only when it is unset, which is what negative means, and is cleared
     * when its condition stops. This way the elapsed time since the activity began can be measured
     * later. Building intents record a place on every pass instead.
     */
    private static void updateActorStates(class_3218 world, List<DwellerEntity> dwellers) {
        long time = world.method_8510();
        for (DwellerEntity d : dwellers) {
            SocialPerceptionState ps = d.getSocialPerception();
            String goal = d.getCurrentIntent();
            if ("DIG".equals(goal) || "MINE".equals(goal) || "SECURE_HOME".equals(goal)) {
                if (ps.getMiningSinceTick() < 0) ps.setMiningSince(time);
            } else {
                ps.clearMining();
            }
            if ("IMPROVE_BASE".equals(goal) || "COLLABORATIVE_BUILD".equals(goal)) {
                ps.recordPlace(time);
            }
            // Idle tracking needs the method_5942 check to pass and no speech text. Speaking
            // resets idle to -1.
            if (d.method_5942().method_6357() && !d.hasSpeechText()) {
                if (ps.getIdleSinceTick() < 0) ps.setIdleSince(time);
            } else {
                ps.setIdleSince(-1L);
            }
            class_1799 main = d.method_6047();
            if (main.method_31574(class_1802.field_8378) && d.method_5942().method_6357() && !d.method_6115()) {
                if (ps.getFishingSinceTick() < 0) ps.setFishingSince(time);
            } else {
                ps.clearFishing();
            }
            // Standing near a chest starts the chest timer; moving away clears it.
            if (isNearChest(world, d.method_24515())) {
                if (ps.getChestSinceTick() < 0) ps.setChestSince(time);
            } else {
                ps.clearChest();
            }
            // Eating counts only while the dweller is using an item whose item passes
            // method_19263. Any other use, or no use, clears it.
            if (d.method_6115()) {
                class_1799 use = d.method_6030();
                if (use.method_7909().method_19263()) {
                    if (ps.getEatingSinceTick() < 0) ps.setEatingSince(time);
                } else {
                    ps.clearEating();
                }
            } else {
                ps.clearEating();
            }
        }
    }

    /**
     * Checks the 5x3x5 box around center, 75 positions, for either of two block types and returns
     * on the first match.
     */
    private static boolean isNearChest(class_3218 world, class_2338 center) {
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-2, -1, -2), center.method_10069(2, 1, 2))) {
            if (world.method_8320(pos).method_27852(class_2246.field_10034)
                    || world.method_8320(pos).method_27852(class_2246.field_10380)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The loop returns after the first chain that starts, so an observer starts at most one chain
     * per pass. A detected trigger that is on cooldown, or whose chain fails to start, lets the
     * loop move on to the next actor. Gossip is only tried when no chain started.
     */
    private static void perceiveNearby(class_3218 world, BeldeLorWorldData data,
                                       DwellerEntity observer, List<DwellerEntity> allNearby) {
        for (DwellerEntity actor : allNearby) {
            if (actor == observer) continue;
            if (observer.method_5858(actor) > PERCEPTION_RADIUS * PERCEPTION_RADIUS) continue;
            DialogueState.Trigger trigger = detectPerception(world, data, observer, actor);
            if (trigger == null) continue;
            if (!canFire(world, trigger, observer, actor)) continue;
            if (ConversationChainSystem.tryStartPerceptionChain(world, data, observer, actor, trigger)) {
                markFired(world, trigger, observer, actor);
                observer.getSocialPerception().rememberEvent(trigger.name());
                perceptionEventsToday++;
                data.recordPerceptionEvent();
                return;
            }
        }
        // When at least one murder has been recorded, an observer that started no chain has an 8%
        // chance per pass to pick up the latest rumor.
        if (data.totalDwellerMurders() > 0 && world.method_8409().method_43057() < 0.08F) {
            spreadGossip(world, data, observer);
        }
    }

    /**
     * Returns the first matching trigger in a fixed priority order. An actor who has mined for a
     * long time yields SEE_NPC_MINE even when also low on health, and fighting is detected only if
     * every check above it fails. The friend, greeting and region checks look at the observer; the
     * rest look at the actor.
     */
    private static DialogueState.Trigger detectPerception(class_3218 world, BeldeLorWorldData data,
                                                          DwellerEntity observer, DwellerEntity actor) {
        SocialPerceptionState ps = actor.getSocialPerception();
        long time = world.method_8510();
        SocialBond bond = observer.getBond(actor);

        // Mining must last more than 100 ticks. A start at tick 1000 fires from tick 1101 onward.
        if (ps.getMiningSinceTick() > 0 && time - ps.getMiningSinceTick() > 100L) {
            return DialogueState.Trigger.SEE_NPC_MINE;
        }
        if (ps.getRecentPlaceCount() >= 6) {
            return DialogueState.Trigger.SEE_NPC_BUILD;
        }
        // Health must be under 45% of the maximum, for example below 9 out of 20.
        if (actor.method_6032() < actor.method_6063() * 0.45f) {
            return DialogueState.Trigger.KNOW_NPC_LOW_HP;
        }
        class_1799 main = actor.method_6047();
        // Fires when the held stack's method_7919 value is positive and less than 8 short of
        // method_7936, for example 55 against 60.
        if (!main.method_7960() && main.method_7919() > 0 && main.method_7936() - main.method_7919() < 8) {
            return DialogueState.Trigger.KNOW_NPC_BROKEN_TOOL;
        }
        if (ps.getIdleSinceTick() > 0 && time - ps.getIdleSinceTick() > 600L) {
            return DialogueState.Trigger.SEE_NPC_IDLE;
        }
        if (ps.getFishingSinceTick() > 0 && time - ps.getFishingSinceTick() > 80L) {
            return DialogueState.Trigger.SEE_NPC_FISH;
        }
        if (ps.getChestSinceTick() > 0 && time - ps.getChestSinceTick() > 60L) {
            return DialogueState.Trigger.SEE_NPC_CHEST;
        }
        if (ps.getEatingSinceTick() > 0 && time - ps.getEatingSinceTick() > 40L) {
            return DialogueState.Trigger.SEE_NPC_EAT;
        }
        // Needs a bond above 70 and a squared distance under 64, which is within 8 blocks.
        if (bond != null && bond.value() > 70 && observer.method_5858(actor) < 64.0) {
            return DialogueState.Trigger.SOCIAL_FRIEND_NEAR;
        }
        // Greeting needs canGreet to allow it, a distance within 5 blocks (squared 25) and a 22%
        // roll. markFired sets the greeting mark that canGreet reads.
        if (observer.getSocialPerception().canGreet(observer.method_5667(), actor.method_5667(), time)
                && observer.method_5858(actor) < 25.0
                && world.method_8409().method_43057() < 0.22F) {
            return DialogueState.Trigger.SOCIAL_GREETING;
        }
        // Fires within 20 blocks of the last blood ground, since 400 is 20 squared.
        if (data.getLastBloodGround() != null
                && observer.method_5707(data.getLastBloodGround().method_46558()) < 400.0) {
            return DialogueState.Trigger.REGION_EVENT;
        }
        if ("COMBAT".equals(actor.getCurrentIntent()) || actor.field_6235 > 0) {
            return DialogueState.Trigger.SEE_NPC_FIGHT;
        }
        return null;
    }

    /**
     * Victims that are not DwellerEntity are ignored. Unlike tick, several witnesses can each
     * start a fight chain here, each limited by its own per-pair cooldown.
     */
    public static void onNpcHurtInCombat(class_3218 world, AbstractDwellerEntity victim) {
        if (!(victim instanceof DwellerEntity dweller)) return;
        refreshDailyStats(world);
        // The memory is tagged with the victim's UUID, and witnesses store the same tag.
        dweller.getSocialPerception().rememberEvent("SEE_NPC_FIGHT:" + dweller.method_5667());
        class_238 area = dweller.method_5829().method_1014(16.0);
        BeldeLorWorldData data = BeldeLorWorldData.get(world);
        for (DwellerEntity witness : world.method_8390(DwellerEntity.class, area, class_1309::method_5805)) {
            if (witness == dweller) continue;
            witness.getSocialPerception().rememberEvent("SEE_NPC_FIGHT:" + dweller.method_5667());
            if (canFire(world, DialogueState.Trigger.SEE_NPC_FIGHT, witness, dweller)
                    && ConversationChainSystem.tryStartPerceptionChain(world, data, witness, dweller, DialogueState.Trigger.SEE_NPC_FIGHT)) {
                markFired(world, DialogueState.Trigger.SEE_NPC_FIGHT, witness, dweller);
                perceptionEventsToday++;
                data.recordPerceptionEvent();
            }
        }
    }

    /**
     * Witnesses within 16 blocks remember the death by UUID and get a rumor built from the
     * victim's name. SEE_NPC_DIE has a zero cooldown, so it is never blocked by an earlier fire. A
     * fixed rumor is then broadcast to every other dweller near any player.
     */
    public static void onNpcDeath(class_3218 world, BeldeLorWorldData data, DwellerEntity victim) {
        class_238 area = victim.method_5829().method_1014(16.0);
        for (DwellerEntity witness : world.method_8390(DwellerEntity.class, area, class_1309::method_5805)) {
            if (witness == victim) continue;
            witness.getSocialPerception().rememberEvent("SEE_NPC_DIE:" + victim.method_5667());
            witness.getSocialPerception().addGossip(victim.method_5477().getString() + "走了");
            if (canFire(world, DialogueState.Trigger.SEE_NPC_DIE, witness, victim)
                    && ConversationChainSystem.tryStartPerceptionChain(world, data, witness, victim, DialogueState.Trigger.SEE_NPC_DIE)) {
                markFired(world, DialogueState.Trigger.SEE_NPC_DIE, witness, victim);
                perceptionEventsToday++;
                data.recordPerceptionEvent();
            }
        }
        broadcastGossip(world, data, "有人走了", victim.method_5667());
    }

    /**
     * Only starts chains; unlike death it leaves no memory or gossip.
     */
    public static void onNpcFail(class_3218 world, BeldeLorWorldData data, DwellerEntity victim) {
        class_238 area = victim.method_5829().method_1014(16.0);
        for (DwellerEntity witness : world.method_8390(DwellerEntity.class, area, class_1309::method_5805)) {
            if (witness == victim) continue;
            if (!canFire(world, DialogueState.Trigger.SEE_NPC_FAIL, witness, victim)) continue;
            if (ConversationChainSystem.tryStartPerceptionChain(world, data, witness, victim, DialogueState.Trigger.SEE_NPC_FAIL)) {
                markFired(world, DialogueState.Trigger.SEE_NPC_FAIL, witness, victim);
                perceptionEventsToday++;
                data.recordPerceptionEvent();
            }
        }
    }

    /**
     * A dweller within 80 blocks of two players gets the rumor and is counted once per player.
     * Only the source UUID is skipped.
     */
    public static void broadcastGossip(class_3218 world, BeldeLorWorldData data, String rumor, UUID source) {
        for (class_3222 player : world.method_18456()) {
            List<DwellerEntity> nearby = world.method_8390(
                    DwellerEntity.class, player.method_5829().method_1014(80.0), class_1309::method_5805);
            for (DwellerEntity d : nearby) {
                if (d.method_5667().equals(source)) continue;
                d.getSocialPerception().addGossip(rumor);
                gossipSpreadToday++;
                data.recordGossipSpread();
            }
        }
    }

    private static void spreadGossip(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller) {
        // latestEventOr supplies a fixed fallback text, and a blank result is skipped.
        String rumor = data.latestEventOr("最近不太平");
        if (rumor.isBlank()) return;
        dweller.getSocialPerception().addGossip(rumor);
        gossipSpreadToday++;
        data.recordGossipSpread();
    }

    private static boolean canFire(class_3218 world, DialogueState.Trigger trigger, DwellerEntity observer, DwellerEntity actor) {
        // This key must match markFired's key exactly. A missing entry means the pair has never
        // fired the trigger.
        String key = world.method_27983().method_29177() + ":" + trigger.name() + ":"
                + observer.method_5667() + ":" + actor.method_5667();
        Long until = TRIGGER_COOLDOWNS.get(key);
        cooldownFor(trigger);
        return until == null || world.method_8510() >= until;
    }

    private static void markFired(class_3218 world, DialogueState.Trigger trigger, DwellerEntity observer, DwellerEntity actor) {
        String key = world.method_27983().method_29177() + ":" + trigger.name() + ":"
                + observer.method_5667() + ":" + actor.method_5667();
        // Stores the expiry tick as now plus the cooldown, so zero-cooldown triggers can fire
        // again right away.
        TRIGGER_COOLDOWNS.put(key, world.method_8510() + cooldownFor(trigger));
        if (trigger == DialogueState.Trigger.SOCIAL_GREETING) {
            // Rounds time of day down to the start of the day and adds 12000, so 30500 gives
            // 36000.
            long halfDay = world.method_8532() / 24000L * 24000L + 12000L;
            observer.getSocialPerception().markGreeting(observer.method_5667(), actor.method_5667(), halfDay);
        }
    }

    /**
     * Cooldowns are in ticks. Triggers not listed fall back to 1800.
     */
    private static long cooldownFor(DialogueState.Trigger trigger) {
        return switch (trigger) {
            case SEE_NPC_MINE, SEE_NPC_FIGHT -> 600L;
            case SEE_NPC_BUILD, SEE_NPC_IDLE, SEE_NPC_CHEST -> 1200L;
            case SEE_NPC_FISH, SEE_NPC_EAT -> 900L;
            case SOCIAL_GREETING -> 12000L;
            case SOCIAL_FRIEND_NEAR -> 1200L;
            case KNOW_NPC_LOW_HP, KNOW_NPC_BROKEN_TOOL -> 3600L;
            case SEE_NPC_DIE, SEE_NPC_FAIL, REGION_EVENT -> 0L;
            default -> 1800L;
        };
    }

    public static int perceptionEventsToday() {
        return perceptionEventsToday;
    }

    public static int gossipSpreadToday() {
        return gossipSpreadToday;
    }

    public static int activeConversations(class_3218 world) {
        return ConversationChainSystem.activeCount(world);
    }
}
