/*
 * Runs combat behaviour for dweller NPCs near players. tickFast and tick both call scan, which
 * gathers dwellers around each player, picks the most pressing hostile for each one with
 * priorityThreat, and passes it to handleThreat. handleThreat tries defence, eating, resupply,
 * squad play, positioning, personality moves and finally engage, in that order, and stops at the
 * first branch that acts. All per-dweller state is one CombatMemory in a static map keyed by UUID:
 * the current target plus the tick each kind of action last ran, which every cooldown check
 * compares against method_8510. Dwellers with no threat in range leave combat and run post-fight
 * chores instead.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1542;
import net.minecraft.class_1548;
import net.minecraft.class_1560;
import net.minecraft.class_1588;
import net.minecraft.class_1613;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_7260;

/**
 * Holds only static state and helpers; the private constructor keeps it from being instantiated,
 * so every caller shares COMBAT_MEMORY and the counters.
 */
public final class DwellerCombatTacticsSystem {
    private DwellerCombatTacticsSystem() {
    }

    /**
     * assignCombatRole picks a role on each handled action and stores it in CombatMemory.role;
     * handleThreat reads back only RETREAT, to choose its early retreat branch.
     */
    public enum CombatRole {
        FRONTLINE,
        RANGED,
        SUPPORT,
        RETREAT
    }

    /**
     * One entry per dweller UUID, created lazily by memory() and kept across fights, so cooldown
     * stamps outlive a single encounter. cleanupMemory prunes entries at most once every 2400
     * ticks.
     */
    private static final Map<UUID, CombatMemory> COMBAT_MEMORY = new HashMap<>();
    /**
     * A single static stamp shared by every world passed to scan, so it limits how often
     * cleanupMemory runs overall rather than per world.
     */
    private static long lastCleanupTick = 0L;

    /**
     * tickFast acts only on ticks divisible by this value, and skips any that are also multiples
     * of 200.
     */
    private static final int FAST_SCAN_INTERVAL_TICKS = 5;
    /**
     * The budgets count only dwellers that had a threat and reached handleThreat. Dwellers without
     * a threat run post-combat chores without using up the budget.
     */
    private static final int FAST_SCAN_BUDGET = 6;
    private static final int SLOW_SCAN_BUDGET = 8;
    /**
     * The cooldowns below are in ticks and are checked against CombatMemory stamps. The
     * cover-search stamp is shared by advanceUsingCover and tryHoldHighGround, so a search by one
     * blocks the other.
     */
    private static final int COVER_SEARCH_COOLDOWN_TICKS = 24;
    /**
     * pathTo halves this for speeds of at least 1.04 and clamps the result to at least 4. That
     * gives 7 ticks for fast moves and 14 ticks for the rest.
     */
    private static final int PATH_COOLDOWN_TICKS = 14;
    private static final int SHOOT_COOLDOWN_TICKS = 18;
    /**
     * meleeHit does not use this value as it stands: it subtracts combatSkill/18 and clamps the
     * result at 7. tryImmediateDefense uses the raw value to decide when to dodge.
     */
    private static final int MELEE_COOLDOWN_TICKS = 12;
    private static final int SHIELD_BRACE_COOLDOWN_TICKS = 26;
    private static final int RESUPPLY_COOLDOWN_TICKS = 120;
    /**
     * meleeHit compares this against the square root of method_5858. A target beyond it makes the
     * dweller wind up and chase instead of strike.
     */
    private static final double MELEE_HIT_RANGE = 2.85D;
    /**
     * These counters only ever grow; the matching qa accessors read them and nothing in this class
     * resets them.
     */
    private static int qaMeleeHits;
    private static int qaHurtReactions;
    private static int qaShieldBlocks;
    private static int qaCombatSays;
    private static int qaCombatIntents;

    private static final String[] CALL_LINES = new String[] {
            "\u9019\u908a\u6709\u602a\uff0c\u5225\u767c\u5446\u3002",
            "\u6709\u4eba\u8981\u904e\u4f86\u5e6b\u4e00\u4e0b\u55ce\uff1f",
            "\u6211\u807d\u5230\u9aa8\u982d\u8072\u4e86\u3002",
            "\u5225\u8b93\u5b83\u9760\u8fd1\u5bb6\u3002",
            "\u5148\u62c9\u958b\uff0c\u5225\u786c\u5403\u3002",
            "\u6211\u6c92\u5e36\u5920\u6771\u897f\uff0c\u652f\u63f4\u4e00\u4e0b\u3002",
            "\u8ab0\u8eab\u4e0a\u6709\u76fe\uff1f",
            "\u5225\u7ad9\u4e00\u8d77\uff0c\u6703\u70b8\u3002"
    };

    private static final String[] FIGHT_LINES = new String[] {
            "\u5148\u9000\u4e00\u6b65\u3002",
            "\u5361\u4e00\u4e0b\u8ddd\u96e2\u3002",
            "\u5225\u6025\uff0c\u6211\u5728\u770b\u89d2\u5ea6\u3002",
            "\u5b83\u8981\u904e\u4f86\u4e86\u3002",
            "\u6211\u4f86\u62c9\u4ec7\u6068\u3002",
            "\u4f60\u7e5e\u5f8c\uff0c\u6211\u6b63\u9762\u3002",
            "\u9019\u4e00\u4e0b\u53ef\u4ee5\u6253\u3002",
            "\u6253\u5b8c\u5c31\u8dd1\u3002"
    };

    private static final String[] PERSONALITY_LINES = new String[] {
            "\u6211\u5148\u588a\u4e00\u683c\u3002",
            "\u5148\u6574\u7406\u7ad9\u4f4d\u3002",
            "\u54c8\uff0c\u5b83\u8ffd\u4e0d\u5230\u6211\u3002",
            "\u6211\u62c9\u9060\u4e00\u9ede\u3002",
            "\u4e0d\u60f3\u6253\uff0c\u4f46\u5b83\u592a\u8fd1\u4e86\u3002",
            "\u8cbc\u4e0a\u53bb\u780d\u3002",
            "\u7b49\u7b49\uff0c\u6211\u6709\u500b\u5f88\u7b28\u4f46\u6709\u6548\u7684\u60f3\u6cd5\u3002"
    };

    /**
     * callAllies picks one line at random from this array through say.
     */
    private static final String[] CLEAN_CALL_LINES = new String[] {
            "\u9019\u908a\u6709\u602a\uff0c\u9760\u904e\u4f86\u3002",
            "\u5225\u8b93\u5b83\u8cbc\u5230\u623f\u5b50\u3002",
            "\u6211\u62c9\u4f4f\uff0c\u4f60\u7e5e\u5074\u908a\u3002",
            "\u6709\u76fe\u7684\u7ad9\u524d\u9762\u3002",
            "\u5225\u8ffd\u592a\u6df1\uff0c\u5148\u770b\u5730\u5f62\u3002",
            "\u5f13\u624b\u627e\u9ad8\u4e00\u9ede\u7684\u4f4d\u7f6e\u3002",
            "\u6709\u4eba\u88dc\u4e00\u4e0b\u706b\u628a\u3002",
            "\u5148\u9000\u5230\u958b\u95ca\u8655\u3002"
    };

    /**
     * engage and rangedAttack each use these at a 22% chance, and only when the dweller has no
     * speech showing.
     */
    private static final String[] CLEAN_FIGHT_LINES = new String[] {
            "\u9760\u5de6\u4e00\u9ede\u3002",
            "\u6211\u770b\u5f97\u5230\u5b83\u3002",
            "\u5148\u6253\u4e00\u4e0b\u5c31\u9000\u3002",
            "\u5225\u5361\u9580\u53e3\u3002",
            "\u5b83\u8981\u904e\u4f86\u4e86\u3002",
            "\u6211\u9700\u8981\u8ddd\u96e2\u3002",
            "\u4e0d\u8981\u628a\u5b83\u5e36\u56de\u5bb6\u3002",
            "\u88dc\u5b8c\u518d\u4e0a\u3002"
    };

    /**
     * meleeHit uses these when a hit lands and the hostile is still alive (method_5805 true).
     */
    private static final String[] HIT_LINES = new String[] {
            "\u6253\u4e2d\u4e86\u3002",
            "\u9019\u4e00\u4e0b\u53ef\u4ee5\u3002",
            "\u5225\u8dd1\u3002",
            "\u518d\u4f86\u3002",
            "\u58d3\u4f4f\u5b83\u3002",
            "\u63db\u6211\u3002"
    };

    /**
     * trySquadCoordination uses these when at least two allies are near the hostile.
     */
    private static final String[] FOCUS_LINES = new String[] {
            "\u5148\u6253\u9019\u500b\uff01",
            "\u96c6\u706b\u5de6\u908a\u3002",
            "\u5225\u63db\u76ee\u6a19\u3002",
            "\u5f13\u624b\u770b\u9019\u908a\u3002",
            "\u4e00\u8d77\u58d3\u3002"
    };

    /**
     * personalitySay picks by fixed index rather than at random. The tactics pass 0 for BUILDER up
     * to 6 for REDSTONER, and the index is clamped to this array's seven entries.
     */
    private static final String[] CLEAN_PERSONALITY_LINES = new String[] {
            "\u6211\u5148\u8a66\u4e00\u5200\u3002",
            "\u9019\u908a\u80fd\u6253\u3002",
            "\u4e0d\u8981\u614c\u3002",
            "\u6211\u7e5e\u904e\u53bb\u3002",
            "\u62c9\u9060\u4e00\u9ede\u3002",
            "\u5225\u64cb\u8def\u3002",
            "\u5148\u5b88\u4f4f\u9580\u53e3\u3002"
    };

    /**
     * True only while the memory holds a target and the last handled action was under 80 ticks
     * ago. scan clears the target as soon as no hostile is found, so this turns false at once,
     * without waiting out the 80 ticks.
     */
    public static boolean isEngaged(DwellerEntity dweller) {
        CombatMemory memory = COMBAT_MEMORY.get(dweller.method_5667());
        return memory != null && memory.target != null && dweller.method_37908().method_8510() - memory.lastActionTick < 80L;
    }

    public static int qaMeleeHits() {
        return qaMeleeHits;
    }

    public static int qaCombatSays() {
        return qaCombatSays;
    }

    public static int qaShieldBlocks() {
        return qaShieldBlocks;
    }

    public static int qaCombatIntents() {
        return qaCombatIntents;
    }

    /**
     * Counts hurt reactions reported from elsewhere; this class never calls it.
     */
    public static void noteHurtReaction() {
        qaHurtReactions++;
    }

    public static int qaHurtReactions() {
        return qaHurtReactions;
    }

    /**
     * Does nothing when the world has no players. Otherwise it runs every fifth tick, except ticks
     * that are multiples of 200: tick 205 runs, while ticks 200 and 203 are skipped. Each scan
     * covers 72 blocks around each player, at most 9 dwellers per player, and a 24-block threat
     * radius.
     */
    public static void tickFast(class_3218 world) {
        if (world.method_18456().isEmpty()) {
            return;
        }
        if (world.method_8510() % FAST_SCAN_INTERVAL_TICKS != 0L || world.method_8510() % 200L == 0L) {
            return;
        }
        scan(world, BeldeLorWorldData.get(world), 72.0D, 9, 24.0D, true);
    }

    /**
     * Has no cadence check of its own and scans whenever it is called. It uses a wider 96-block
     * net, up to 14 dwellers per player and the slower fast=false delays, under the budget of 8.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty()) {
            return;
        }
        scan(world, data, 96.0D, 14, 24.0D, false);
    }

    /**
     * Runs cleanup first, then walks every player's nearby dwellers. The handled count is shared
     * across all players, and reaching the budget returns from the whole scan. A dweller close to
     * two players can show up in both lists and be processed twice in one scan; the action delay
     * in handleThreat usually absorbs the second pass.
     */
    private static void scan(class_3218 world, BeldeLorWorldData data, double npcRange, int limit, double threatRange, boolean fast) {
        cleanupMemory(world);
        int handled = 0;
        int budget = fast ? FAST_SCAN_BUDGET : SLOW_SCAN_BUDGET;
        for (class_3222 player : world.method_18456()) {
            // The box is the player's box grown by npcRange. It keeps dwellers where method_5805
            // holds and isFrozenByRule is false, sorts them by method_5858 from the player so the
            // nearest come first, and cuts the list to limit.
            List<DwellerEntity> dwellers = world.method_8390(
                            DwellerEntity.class,
                            player.method_5829().method_1014(npcRange),
                            entity -> entity.method_5805() && !entity.isFrozenByRule()
                    ).stream()
                    .sorted(Comparator.comparingDouble(player::method_5858))
                    .limit(limit)
                    .toList();

            for (DwellerEntity dweller : dwellers) {
                if (handled >= budget) {
                    return;
                }
                // A null result means no qualifying hostile within threatRange of this dweller.
                class_1588 hostile = priorityThreat(world, dweller, threatRange);
                if (hostile != null) {
                    handleThreat(world, data, dweller, hostile, fast);
                    handled++;
                } else {
                    // Drops the COMBAT intent only if it is still the current one, so an intent
                    // set by other code is left alone.
                    if ("COMBAT".equals(dweller.getCurrentIntent())) {
                        dweller.clearCurrentIntent();
                    }
                    CombatMemory memory = COMBAT_MEMORY.get(dweller.method_5667());
                    if (memory != null) {
                        // Only the target is cleared; the memory stays so cooldown stamps and
                        // lastHitTick survive for tickPostCombat.
                        memory.target = null;
                    }
                    tickPostCombat(world, dweller);
                }
            }
        }
    }

    /**
     * Collects live class_1588 entities in the dweller's box grown by radius. A class_1560 counts
     * only when its method_5858 is under 144, which is a distance of 12 on the scale handleThreat
     * square-roots. The lowest tacticalThreatScore wins, and the result is null when nothing
     * qualifies.
     */
    private static class_1588 priorityThreat(class_3218 world, DwellerEntity dweller, double radius) {
        return world.method_8390(class_1588.class, dweller.method_5829().method_1014(radius), class_1309::method_5805)
                .stream()
                .filter(hostile -> !(hostile instanceof class_1560) || dweller.method_5858(hostile) < 144.0D)
                .min(Comparator.comparingDouble(hostile -> tacticalThreatScore(world, dweller, hostile)))
                .orElse(null);
    }

    /**
     * A lower score means a higher priority: it starts at method_5858 and subtracts bonuses. For
     * example, a hostile at 100 that targets this dweller scores 100 - 140 = -40, which beats a
     * class_1548 at 200 aimed elsewhere, at 200 - 70 = 130. A class_7260 gets the largest pull,
     * 220.
     */
    private static double tacticalThreatScore(class_3218 world, DwellerEntity dweller, class_1588 hostile) {
        double score = dweller.method_5858(hostile);
        if (hostile.method_5968() == dweller) score -= 140.0D;
        if (hostile.method_5968() instanceof class_3222) score -= 80.0D;
        if (hostile instanceof class_1548) score -= 70.0D;
        else if (hostile instanceof class_1613) score -= 36.0D;
        else if (hostile instanceof class_7260) score -= 220.0D;

        // Focus fire: each nearby ally whose memory targets this same hostile pulls the score down
        // by 45, but only when this dweller can shoot. Calling memory(ally) creates memory entries
        // for allies that had none.
        int alliesOnTarget = 0;
        for (DwellerEntity ally : nearbyAllies(world, dweller)) {
            CombatMemory allyMemory = memory(ally);
            if (hostile.method_5667().equals(allyMemory.target)) {
                alliesOnTarget++;
            }
        }
        if (alliesOnTarget > 0 && canShoot(dweller)) {
            score -= 45.0D * alliesOnTarget;
        }
        return score;
    }

    /**
     * Branches run in a fixed priority order, and each branch that returns ends this dweller's
     * turn. Because pathTo stamps a shared path cooldown, the first branch that moves the dweller
     * usually decides where it goes in this pass, and later pathTo calls are refused.
     */
    private static void handleThreat(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller, class_1588 hostile, boolean fast) {
        // threat is the rule-based threatScore. It drives role, retreat and resupply thresholds,
        // while tacticalThreatScore only chooses between hostiles.
        int threat = threatScore(dweller, hostile);
        double distance = Math.sqrt(dweller.method_5858(hostile));
        CombatMemory memory = memory(dweller);
        // Emergency means a class_7260, a class_1548 closer than 11.5, method_6032 under 38% of
        // method_6063, or the hostile within 3.2 (compared as 3.2 squared).
        boolean emergency = hostile instanceof class_7260
                || (hostile instanceof class_1548 && distance < 11.5D)
                || dweller.method_6032() < dweller.method_6063() * 0.38F
                || hostile.method_5858(dweller) < 3.2D * 3.2D;
        // Minimum gap between handled actions: 4 or 8 ticks on the fast scan and 6 or 16 on the
        // slow one, with the shorter value in an emergency. For example, on a fast non-emergency
        // pass with the last action at tick 100, tick 105 is skipped because 5 is under 8.
        long delay = fast ? (emergency ? 4L : 8L) : (emergency ? 6L : 16L);
        if (world.method_8510() - memory.lastActionTick < delay) {
            return;
        }
        // Stamped before any branch runs, so isEngaged reports true even when the chosen branch
        // ends up doing nothing visible.
        memory.lastActionTick = world.method_8510();
        memory.target = hostile.method_5667();
        memory.role = assignCombatRole(dweller, hostile, threat);
        if (!"COMBAT".equals(dweller.getCurrentIntent())) {
            // Counts only the switch into COMBAT, not each refresh of the intent.
            qaCombatIntents++;
        }
        // Refreshes the intent with an expiry 200 ticks ahead, passing method_5882 of the
        // hostile's method_5864 as the third argument.
        dweller.setCurrentIntent("COMBAT", world.method_8510() + 200L, hostile.method_5864().method_5882());
        hostile.method_5980(dweller);
        dweller.method_5988().method_6226(hostile, 35.0F, 35.0F);
        // Gear is swapped before the tactical branches so canShoot and the shield checks below see
        // the new loadout.
        equipForThreat(world, dweller, hostile, threat);

        // A RETREAT role falls back to home unless the situation is an emergency; in an emergency
        // the immediate-defence checks below run instead.
        if (memory.role == CombatRole.RETREAT && !emergency) {
            callAllies(world, dweller, hostile, true);
            retreat(world, dweller, hostile.method_19538(), 24, true);
            return;
        }

        if (tryImmediateDefense(world, dweller, hostile, distance, threat, fast)) {
            return;
        }
        // Eating comes before resupply. Either one sets reengageAfterResupply so that a later
        // pass, once neither applies, chases the hostile again.
        if (tryCombatEatResourceBound(world, dweller, hostile, threat)) {
            memory.reengageAfterResupply = true;
            return;
        }
        if (needsCombatResupply(dweller, hostile, threat) && requestCombatResupply(world, dweller, hostile, threat)) {
            memory.reengageAfterResupply = true;
            return;
        }
        // The flag is used up once. After the chase the cascade keeps going, but the chase has
        // already stamped the path cooldown, so later moves in this pass are mostly refused.
        if (memory.reengageAfterResupply) {
            memory.reengageAfterResupply = false;
            if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.55F) {
                say(world, dweller, new String[]{"\u88dc\u5b8c\u4e86\uff0c\u518d\u4e0a\u3002",
                        "\u597d\u4e86\uff0c\u56de\u4f86\u6253\u3002", "\u88dc\u7d66\u5920\u4e86\u3002"});
            }
            sprintChase(world, dweller, hostile, 1.12D);
        }

        if (trySquadCoordination(world, dweller, hostile, threat, distance, fast)) {
            return;
        }
        if (tryHoldHighGround(world, dweller, hostile, distance, threat, fast)) {
            return;
        }

        // With method_6057 false and the hostile under 18 away, there is a 72% chance to sidestep.
        // The width is the distance clamped to 5..10: a hostile 3 away gives 5, one 14 away gives
        // 10.
        if (!dweller.method_6057(hostile) && distance < 18.0D && world.method_8409().method_43057() < 0.72F) {
            moveToFlank(world, dweller, hostile, Math.max(5.0D, Math.min(10.0D, distance)));
            return;
        }

        // Heavy retreat: a class_7260, threat of 76 or more, or method_6032 under 30% of
        // method_6063. It goes 36 blocks or home, may drop a block, and lowers community mood by
        // one.
        if (hostile instanceof class_7260 || threat >= 76 || dweller.method_6032() < dweller.method_6063() * 0.30F) {
            callAllies(world, dweller, hostile, true);
            retreat(world, dweller, hostile.method_19538(), 36, true);
            tryPanicBlockResourceBound(world, dweller, hostile, 0.72F);
            data.addCommunityMood(-1);
            return;
        }

        // Reached only at 8.5 or more, since tryImmediateDefense returns for every closer
        // class_1548. Between 8.5 and 15.5 a dweller with sight and a ranged weapon strafes and
        // shoots; others retreat 25 (30 for BRAT), placing a block only below 9. Beyond 15.5 it
        // shoots with sight or flanks at width 8.
        if (hostile instanceof class_1548) {
            callAllies(world, dweller, hostile, distance < 11.0D);
            if (distance < 15.5D) {
                if (distance > 8.0D && canShoot(dweller) && dweller.method_6057(hostile)) {
                    strafe(world, dweller, hostile, 9.0D);
                    rangedAttack(world, dweller, hostile, 2.6F, fast);
                } else {
                    retreat(world, dweller, hostile.method_19538(), dweller.getPersonality() == DwellerPersonality.BRAT ? 30 : 25, true);
                    if (distance < 9.0D) {
                        tryPanicBlockResourceBound(world, dweller, hostile, 0.68F);
                    }
                }
            } else {
                if (canShoot(dweller) && dweller.method_6057(hostile)) {
                    rangedAttack(world, dweller, hostile, 1.9F, fast);
                } else {
                    moveToFlank(world, dweller, hostile, 8.0D);
                }
            }
            return;
        }

        // Aims its look at a point one block below its own position, retreats 18 without the home
        // bias, and speaks a fixed line when it has no speech showing.
        if (hostile instanceof class_1560) {
            dweller.method_5988().method_20248(dweller.method_23317(), dweller.method_23318() - 1.0D, dweller.method_23321());
            retreat(world, dweller, hostile.method_19538(), 18, false);
            if (!dweller.hasSpeechText()) {
                dweller.speak("\u5225\u770b\u5b83\u773c\u775b\u3002");
            }
            return;
        }

        // A 30% roll, skipped in an emergency. A tactic that returns false lets the generic
        // class_1613 and engage logic below run in the same pass.
        if (!emergency && world.method_8409().method_43057() < 0.30F && personalityOpening(world, dweller, hostile, distance, threat, fast)) {
            return;
        }

        // Shoots from beyond 6 when possible, and advances with cover from beyond 8 when it has
        // nothing to shoot with. Under 5.5 it dodges at a 55% chance. Anything else falls through
        // to the ally check.
        if (hostile instanceof class_1613) {
            callAllies(world, dweller, hostile, distance < 12.0D);
            if (distance > 6.0D && canShoot(dweller) && dweller.method_6057(hostile)) {
                strafe(world, dweller, hostile, 7.5D);
                rangedAttack(world, dweller, hostile, 2.2F, fast);
                return;
            }
            if (distance > 8.0D && !canShoot(dweller)) {
                advanceUsingCover(world, dweller, hostile);
                return;
            }
            if (distance < 5.5D && world.method_8409().method_43057() < 0.55F) {
                jukeClean(world, dweller, hostile);
                return;
            }
        }

        int allies = nearbyAllies(world, dweller).size();
        // Facing threat 44 or more with fewer than two nearby dwellers, it asks for help and backs
        // off 18 blocks without the home bias instead of fighting.
        if (threat >= 44 && allies < 2) {
            callAllies(world, dweller, hostile, true);
            retreat(world, dweller, hostile.method_19538(), 18, false);
            return;
        }

        engage(world, dweller, hostile, allies, fast);
    }

    /**
     * Returns true whenever it acts, so handleThreat stops there. Every class_1548 within 8.5 is
     * handled here: under 5 the dweller retreats and places a block at an 82% roll; from 5 up it
     * shoots then strafes if it has sight and a ranged weapon, or else retreats 14.
     */
    private static boolean tryImmediateDefense(class_3218 world, DwellerEntity dweller, class_1588 hostile, double distance, int threat, boolean fast) {
        if (hostile instanceof class_1548 && distance < 8.5D) {
            if (distance < 5.0D) {
                retreat(world, dweller, hostile.method_19538(), 18, true);
                tryPanicBlockResourceBound(world, dweller, hostile, 0.82F);
                return true;
            }
            if (canShoot(dweller) && dweller.method_6057(hostile)) {
                rangedAttack(world, dweller, hostile, 3.0F, fast);
                strafe(world, dweller, hostile, 10.0D);
                return true;
            }
            retreat(world, dweller, hostile.method_19538(), 14, true);
            return true;
        }
        // equipShieldIfOwned may move items between slots even when this branch then declines
        // because the brace cooldown is still running.
        if (hostile instanceof class_1613 && distance < 9.5D && equipShieldIfOwned(dweller)) {
            CombatMemory memory = memory(dweller);
            if (world.method_8510() - memory.lastShieldTick >= SHIELD_BRACE_COOLDOWN_TICKS) {
                braceShield(world, dweller);
                advanceUsingCover(world, dweller, hostile);
                return true;
            }
        }
        // Returns true even when braceShield refuses because of its own cooldown; the strafe still
        // happens.
        if (distance < 3.2D && threat >= 34 && equipShieldIfOwned(dweller) && world.method_8409().method_43057() < 0.55F) {
            braceShield(world, dweller);
            strafe(world, dweller, hostile, 4.2D);
            return true;
        }
        CombatMemory memory = memory(dweller);
        // Too close while the melee cooldown is still running: sidestep rather than stand still.
        if (distance < 2.4D && world.method_8510() - memory.lastMeleeTick < MELEE_COOLDOWN_TICKS) {
            jukeClean(world, dweller, hostile);
            return true;
        }
        return false;
    }

    /**
     * The switch has no default, which the compiler accepts only because these seven cases cover
     * DwellerPersonality. A new personality constant needs a case here, in equipForThreat and in
     * fallbackWeapon.
     */
    private static boolean personalityOpening(class_3218 world, DwellerEntity dweller, class_1588 hostile, double distance, int threat, boolean fast) {
        return switch (dweller.getPersonality()) {
            case BUILDER -> builderTactic(world, dweller, hostile, distance);
            case ORGANIZER -> organizerTactic(world, dweller, hostile, distance, threat);
            case BRAT -> bratTactic(world, dweller, hostile, distance, fast);
            case EXPLORER -> explorerTactic(world, dweller, hostile, distance, fast);
            case ZEN -> zenTactic(world, dweller, hostile, distance, threat);
            case MINER -> minerTactic(world, dweller, hostile, distance, fast);
            case REDSTONER -> redstonerTactic(world, dweller, hostile, distance, fast);
        };
    }

    /**
     * Below 7 it tries a panic block at a 52% roll. Below 5 there is a 35% roll: without a shield
     * it asks for resupply with a fixed threat of 32, which is under requestCombatResupply's 36
     * cutoff so a cooldown retreat there happens only on low method_6032; with a shield it steps
     * back 8.
     */
    private static boolean builderTactic(class_3218 world, DwellerEntity dweller, class_1588 hostile, double distance) {
        if (distance < 7.0D && tryPanicBlockResourceBound(world, dweller, hostile, 0.52F)) {
            personalitySay(world, dweller, 0);
            return true;
        }
        if (distance < 5.0D && world.method_8409().method_43057() < 0.35F) {
            if (!equipShieldIfOwned(dweller)) {
                return requestCombatResupply(world, dweller, hostile, 32);
            }
            retreat(world, dweller, hostile.method_19538(), 8, false);
            return true;
        }
        return false;
    }

    /**
     * Stays out only when both threat is under 34 and distance is 7 or more. Without a shield at
     * threat 42 or more it returns the resupply result; otherwise it rallies allies, urgently
     * under 10, and always reports true.
     */
    private static boolean organizerTactic(class_3218 world, DwellerEntity dweller, class_1588 hostile, double distance, int threat) {
        if (threat < 34 && distance >= 7.0D) {
            return false;
        }
        if (!equipShieldIfOwned(dweller) && threat >= 42) {
            return requestCombatResupply(world, dweller, hostile, threat);
        }
        callAllies(world, dweller, hostile, distance < 10.0D);
        if (distance < 5.5D) {
            retreat(world, dweller, hostile.method_19538(), 12, true);
        } else {
            strafe(world, dweller, hostile, 5.0D);
        }
        personalitySay(world, dweller, 1);
        return true;
    }

    /**
     * Shoots and strafes at a 78% roll from beyond 5. Under 4 it dodges at a 45% roll; in between,
     * or on a failed roll, it returns false.
     */
    private static boolean bratTactic(class_3218 world, DwellerEntity dweller, class_1588 hostile, double distance, boolean fast) {
        if (distance > 5.0D && canShoot(dweller) && world.method_8409().method_43057() < 0.78F) {
            strafe(world, dweller, hostile, 9.0D);
            rangedAttack(world, dweller, hostile, 1.8F, fast);
            personalitySay(world, dweller, 2);
            return true;
        }
        if (distance < 4.0D && world.method_8409().method_43057() < 0.45F) {
            jukeClean(world, dweller, hostile);
            return true;
        }
        return false;
    }

    /**
     * Shoots from beyond 4.5 and retreats 11 below 4.5. It returns false only when it cannot shoot
     * and is 4.5 or more away, or sits at exactly 4.5.
     */
    private static boolean explorerTactic(class_3218 world, DwellerEntity dweller, class_1588 hostile, double distance, boolean fast) {
        if (distance > 4.5D && canShoot(dweller)) {
            strafe(world, dweller, hostile, 8.0D);
            rangedAttack(world, dweller, hostile, 2.4F, fast);
            personalitySay(world, dweller, 3);
            return true;
        }
        if (distance < 4.5D) {
            retreat(world, dweller, hostile.method_19538(), 11, false);
            return true;
        }
        return false;
    }

    /**
     * Acts when the hostile is under 9 away or threat is at least 36. It tries to equip a shield,
     * rallies allies (urgent at threat 42 or more) and falls back 14 with the home bias.
     */
    private static boolean zenTactic(class_3218 world, DwellerEntity dweller, class_1588 hostile, double distance, int threat) {
        if (distance >= 9.0D && threat < 36) {
            return false;
        }
        equipShieldIfOwned(dweller);
        callAllies(world, dweller, hostile, threat >= 42);
        retreat(world, dweller, hostile.method_19538(), 14, true);
        personalitySay(world, dweller, 4);
        return true;
    }

    /**
     * Against anything but class_1548 and class_1560 within 8, it equips its preferred weapons and
     * charges at 1.12 speed until within 2.5, then hits. Otherwise it tries a 34% panic block
     * below 10.
     */
    private static boolean minerTactic(class_3218 world, DwellerEntity dweller, class_1588 hostile, double distance, boolean fast) {
        if (distance < 8.0D && !(hostile instanceof class_1548) && !(hostile instanceof class_1560)) {
            equipBestOwnedWeapon(dweller, class_1802.field_8475, class_1802.field_8403, class_1802.field_8062, class_1802.field_8528);
            if (distance > 2.5D) {
                pathTo(world, dweller, hostile.method_23317(), hostile.method_23318(), hostile.method_23321(), 1.12D);
                personalitySay(world, dweller, 5);
            } else {
                meleeHit(world, dweller, hostile, fast);
            }
            return true;
        }
        if (distance < 10.0D && tryPanicBlockResourceBound(world, dweller, hostile, 0.34F)) {
            return true;
        }
        return false;
    }

    /**
     * Tries a 66% panic block below 6.5 first, then shoots from beyond 5 when it can.
     */
    private static boolean redstonerTactic(class_3218 world, DwellerEntity dweller, class_1588 hostile, double distance, boolean fast) {
        if (distance < 6.5D && tryPanicBlockResourceBound(world, dweller, hostile, 0.66F)) {
            personalitySay(world, dweller, 6);
            return true;
        }
        if (distance > 5.0D && canShoot(dweller)) {
            strafe(world, dweller, hostile, 6.5D);
            rangedAttack(world, dweller, hostile, 2.1F, fast);
            return true;
        }
        return false;
    }

    /**
     * The item in class_1304.field_6171 is set whenever the hostile is class_1613, threat is 38 or
     * more, or method_6032 is under 58% of method_6063. The weapon pick for the main slot follows
     * personality and a random roll.
     */
    private static void equipForThreat(class_3218 world, DwellerEntity dweller, class_1588 hostile, int threat) {
        if (hostile instanceof class_1613 || threat >= 38 || dweller.method_6032() < dweller.method_6063() * 0.58F) {
            equipIfOwned(dweller, class_1304.field_6171, class_1802.field_8255, null);
        }
        class_1792 weapon = switch (dweller.getPersonality()) {
            case BUILDER -> world.method_8409().method_43057() < 0.45F ? class_1802.field_8475 : class_1802.field_8371;
            case ORGANIZER -> world.method_8409().method_43057() < 0.55F ? class_1802.field_8371 : class_1802.field_8102;
            case BRAT -> world.method_8409().method_43057() < 0.58F ? class_1802.field_8102 : class_1802.field_8845;
            case EXPLORER -> world.method_8409().method_43057() < 0.82F ? class_1802.field_8102 : class_1802.field_8371;
            // ZEN picks field_8255, the item equipShieldIfOwned uses, when threat is 36 or less,
            // which skips the weapon block below entirely.
            case ZEN -> threat > 36 ? class_1802.field_8528 : class_1802.field_8255;
            case MINER -> world.method_8409().method_43057() < 0.64F ? class_1802.field_8475 : class_1802.field_8403;
            case REDSTONER -> world.method_8409().method_43057() < 0.58F ? class_1802.field_8399 : class_1802.field_8371;
        };
        if (weapon != class_1802.field_8255) {
            equipIfOwned(dweller, class_1304.field_6173, weapon, null);
            // When the pick is not owned and the main slot stays empty or holds a non-weapon, it
            // falls back to a chain that starts with the personality's fallbackWeapon.
            if (dweller.method_6047().method_7960() || !isCombatWeapon(dweller.method_6047().method_7909())) {
                equipBestOwnedWeapon(dweller, fallbackWeapon(dweller), class_1802.field_8371, class_1802.field_8528, class_1802.field_8062, class_1802.field_8403);
            }
        }
        // Armour is tried only at threat 35 or more, when the field_6174 slot is empty, and at a
        // 38% roll.
        if (threat >= 35 && dweller.method_6118(class_1304.field_6174).method_7960() && world.method_8409().method_43057() < 0.38F) {
            equipArmorIfOwned(dweller);
        }
    }

    /**
     * Goes by distance band. Beyond 7 it shoots at a 78% roll and keeps spacing; beyond 5.3 it
     * heads to a melee spot; beyond 3.05 it sprints in; under 2 it may raise a shield. Otherwise
     * it strikes. For example, at 6 it goes to a melee spot, at 4 it sprints, and at 2.5 it swings
     * (within MELEE_HIT_RANGE 2.85).
     */
    private static void engage(class_3218 world, DwellerEntity dweller, class_1588 hostile, int allies, boolean fast) {
        hostile.method_5980(dweller);
        double distance = Math.sqrt(dweller.method_5858(hostile));
        if (distance > 7.0D && canShoot(dweller) && world.method_8409().method_43057() < 0.78F) {
            rangedAttack(world, dweller, hostile, allies >= 2 ? 2.8F : 2.0F, fast);
            keepRangedSpacing(world, dweller, hostile, distance);
            return;
        }

        if (distance > 5.3D) {
            moveToMeleeEntry(world, dweller, hostile, allies);
            if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.22F) {
                say(world, dweller, CLEAN_FIGHT_LINES);
            }
            return;
        }

        if (distance > 3.05D) {
            sprintChase(world, dweller, hostile, allies >= 2 ? 1.18D : 1.10D);
            return;
        }

        if (distance < 2.0D && equipShieldIfOwned(dweller) && world.method_8409().method_43057() < 0.22F) {
            braceShield(world, dweller);
            strafe(world, dweller, hostile, 3.8D);
            return;
        }

        meleeHit(world, dweller, hostile, fast);
    }

    /**
     * Cooldown is 12 minus combatSkill/18, never below 7: skill 54 gives 9 ticks, and skill 90 or
     * more gives 7. During the cooldown it only sidesteps when closer than 3.2.
     */
    private static void meleeHit(class_3218 world, DwellerEntity dweller, class_1588 hostile, boolean fast) {
        CombatMemory memory = memory(dweller);
        long cooldown = Math.max(7L, MELEE_COOLDOWN_TICKS - dweller.getCombatSkill() / 18L);
        double distance = Math.sqrt(dweller.method_5858(hostile));
        if (world.method_8510() - memory.lastMeleeTick < cooldown) {
            if (distance < 3.2D) {
                strafe(world, dweller, hostile, 3.4D);
            }
            return;
        }
        // Out of reach or without sight, it plays a windup swing and sound at most once every 15
        // ticks and keeps chasing.
        if (distance > MELEE_HIT_RANGE || !dweller.method_6057(hostile)) {
            if (world.method_8510() - memory.lastWindupTick > 14L) {
                memory.lastWindupTick = world.method_8510();
                dweller.method_6104(class_1268.field_5808);
                world.method_8396(null, dweller.method_24515(), class_3417.field_14625, class_3419.field_15248, 0.30F, 0.82F + world.method_8409().method_43057() * 0.18F);
            }
            sprintChase(world, dweller, hostile, 1.12D);
            return;
        }

        // The hit is stamped first and navigation stopped with method_6340. When method_6115 is
        // true, method_6075 is called before the swing.
        memory.lastMeleeTick = world.method_8510();
        dweller.method_5942().method_6340();
        if (dweller.method_6115()) {
            dweller.method_6075();
        }
        dweller.method_5728(false);
        dweller.method_5988().method_6226(hostile, 30.0F, 30.0F);
        // Crit needs method_24828, combat skill over 10 and a 34% roll; it adds a small upward
        // push and multiplies the damage by 1.5.
        boolean crit = dweller.method_24828() && dweller.getCombatSkill() > 10 && world.method_8409().method_43057() < 0.34F;
        if (crit) {
            dweller.method_5762(0.0D, 0.18D, 0.0D);
            dweller.field_6007 = true;
        }
        dweller.method_6104(class_1268.field_5808);
        dweller.playAttackAnimation(8);
        world.method_8396(
                null,
                dweller.method_24515(),
                crit ? class_3417.field_15016 : class_3417.field_14840,
                class_3419.field_15248,
                0.62F,
                0.86F + world.method_8409().method_43057() * 0.22F
        );
        if (world.method_8409().method_43057() < 0.18F) {
            world.method_8396(null, dweller.method_24515(), class_3417.field_14706, class_3419.field_15248, 0.34F, 0.9F + world.method_8409().method_43057() * 0.18F);
        }
        // Damage is held weapon plus skill bonus plus a random part (up to 0.45 on fast scans,
        // 0.85 on slow ones). For example, a weapon of 6, skill 64 (bonus 2.0) and a slow roll of
        // 0.5 give 6 + 2 + 0.425 = 8.425, or about 12.64 on a crit.
        float dealt = heldWeaponDamage(dweller) + combatBonus(dweller) + world.method_8409().method_43057() * (fast ? 0.45F : 0.85F);
        if (crit) {
            dealt *= 1.5F;
        }
        hostile.method_5643(world.method_48963().method_48812(dweller), dealt);
        world.method_14199(crit ? class_2398.field_11205 : class_2398.field_11209, hostile.method_23317(), hostile.method_23323(0.5D), hostile.method_23321(), crit ? 8 : 4, 0.2D, 0.25D, 0.2D, 0.02D);
        // Knockback strength is 0.22 plus skill/260, capped at 0.4 in total: skill 26 gives 0.32.
        // It is skipped when the two stand on almost the same spot, since there would be no
        // direction to push in.
        class_243 away = hostile.method_19538().method_1020(dweller.method_19538());
        if (away.method_1027() > 0.001D) {
            hostile.method_6005(0.22D + Math.min(0.18D, dweller.getCombatSkill() / 260.0D), -away.field_1352, -away.field_1350);
        }
        dweller.addCombatSkill(1);
        memory.lastHitTick = world.method_8510();
        qaMeleeHits++;

        // A hit that leaves method_5805 false counts as the kill: reputation goes up by one and no
        // post-hit movement follows.
        if (!hostile.method_5805()) {
            dweller.addReputation(1);
            if (world.method_8409().method_43057() < 0.55F) {
                say(world, dweller, new String[]{"\u6536\u6389\u4e86\u3002", "\u89e3\u6c7a\u4e86\u3002", "\u9019\u96bb\u6c92\u4e86\u3002"});
            }
            return;
        }
        if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.28F) {
            say(world, dweller, HIT_LINES);
        }
        // After a hit that does not kill, the dweller moves on when method_6032 is under 60% of
        // method_6063, or otherwise at a 42% roll.
        if (dweller.method_6032() < dweller.method_6063() * 0.60F || world.method_8409().method_43057() < 0.42F) {
            postHitMovement(world, dweller, hostile);
        }
    }

    /**
     * Three gates in order: the 18-tick cooldown, then method_6057 (if it fails the dweller
     * flanks), then using up one field_8107, the same item hasArrows counts. With none left it
     * asks for resupply instead of shooting.
     */
    private static void rangedAttack(class_3218 world, DwellerEntity dweller, class_1588 hostile, float damage, boolean fast) {
        CombatMemory memory = memory(dweller);
        if (world.method_8510() - memory.lastShootTick < SHOOT_COOLDOWN_TICKS) {
            return;
        }
        if (!dweller.method_6057(hostile)) {
            moveToFlank(world, dweller, hostile, 7.0D);
            return;
        }
        if (!consumeItem(dweller, class_1802.field_8107, 1)) {
            requestCombatResupply(world, dweller, hostile, threatScore(dweller, hostile));
            return;
        }
        memory.lastShootTick = world.method_8510();
        dweller.method_5942().method_6340();
        dweller.method_5988().method_6226(hostile, 30.0F, 30.0F);
        dweller.method_6104(class_1268.field_5808);
        dweller.playAttackAnimation(6);
        // A field_8399 in the main hand gives a faster arrow, 2.75 against 2.25, and sets the flag
        // passed to method_7442.
        boolean crossbow = dweller.method_6047().method_31574(class_1802.field_8399);
        class_1667 arrow = new class_1667(world, dweller);
        arrow.method_5808(dweller.method_23317(), dweller.method_23320() - 0.10D, dweller.method_23321(), dweller.method_36454(), dweller.method_36455());
        class_243 start = arrow.method_19538();
        double distance = Math.sqrt(dweller.method_5858(hostile));
        // Lead scales with distance up to 0.55: at 15 blocks the aim point moves by 0.5 of the
        // hostile's method_18798. The vertical aim is raised by 0.075 of the horizontal distance,
        // 1.5 at 20 blocks.
        double lead = Math.min(0.55D, distance / 30.0D);
        class_243 target = new class_243(hostile.method_23317(), hostile.method_23320() - 0.15D, hostile.method_23321()).method_1019(hostile.method_18798().method_1021(lead));
        class_243 aim = target.method_1020(start);
        double horizontal = Math.sqrt(aim.field_1352 * aim.field_1352 + aim.field_1350 * aim.field_1350);
        float velocity = crossbow ? 2.75F : 2.25F;
        // Spread shrinks with skill from 4.2 down to a floor of 0.65, which skill 89 reaches;
        // skill 50 gives 2.2.
        float divergence = Math.max(0.65F, 4.2F - dweller.getCombatSkill() * 0.04F);
        // Arrow damage is the caller's figure plus 55% of combatBonus, never below 1.5. Above
        // skill 22 the method_7439 flag is set at a 28% roll.
        arrow.method_7438(Math.max(1.5D, damage + combatBonus(dweller) * 0.55F));
        arrow.method_7439(dweller.getCombatSkill() > 22 && world.method_8409().method_43057() < 0.28F);
        arrow.method_7442(crossbow);
        arrow.field_7572 = class_1665.class_1666.field_7592;
        arrow.method_7485(aim.field_1352, aim.field_1351 + horizontal * 0.075D, aim.field_1350, velocity, divergence);
        world.method_8649(arrow);
        world.method_8396(null, dweller.method_24515(), class_3417.field_14600, class_3419.field_15248, 0.46F, 0.82F + world.method_8409().method_43057() * 0.34F);
        dweller.addCombatSkill(1);
        memory.lastHitTick = world.method_8510();
        if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.22F) {
            say(world, dweller, CLEAN_FIGHT_LINES);
        }
    }

    /**
     * Bands: closer than 8.5 backs off 10, farther than 18 closes in at 0.92, and anything between
     * strafes 7.
     */
    private static void keepRangedSpacing(class_3218 world, DwellerEntity dweller, class_1588 hostile, double distance) {
        if (distance < 8.5D) {
            retreat(world, dweller, hostile.method_19538(), 10, false);
        } else if (distance > 18.0D) {
            pathTo(world, dweller, hostile.method_23317(), hostile.method_23318(), hostile.method_23321(), 0.92D);
        } else {
            strafe(world, dweller, hostile, 7.0D);
        }
    }

    private static void moveToMeleeEntry(class_3218 world, DwellerEntity dweller, class_1588 hostile, int allies) {
        // The flank slot is 1..6, taken from the UUID's low bits plus the ally count. For example,
        // low bits 10 with one ally gives floorMod(11, 6) = 5, so slot 6; a change in ally count
        // rotates the slot.
        int flankIndex = 1 + Math.floorMod((int) dweller.method_5667().getLeastSignificantBits() + allies, 6);
        class_2338 flank = assignedMeleeSpot(world, hostile, flankIndex);
        double speed = allies >= 2 ? 1.14D : 1.06D;
        // If pathTo refuses (cooldown, already there, unloaded chunk or navigation failing) it
        // chases directly instead.
        if (!pathTo(world, dweller, flank.method_10263() + 0.5D, flank.method_10264(), flank.method_10260() + 0.5D, speed)) {
            sprintChase(world, dweller, hostile, speed);
        }
        dweller.method_5988().method_6226(hostile, 35.0F, 35.0F);
    }

    private static void sprintChase(class_3218 world, DwellerEntity dweller, class_1588 hostile, double speed) {
        CombatMemory memory = memory(dweller);
        dweller.method_5728(true);
        // Aims the path four times the hostile's method_18798 ahead of its method_19538.
        class_243 predicted = hostile.method_19538().method_1019(hostile.method_18798().method_1021(4.0D));
        pathTo(world, dweller, predicted.field_1352, predicted.field_1351, predicted.field_1350, speed);
        dweller.method_5988().method_6226(hostile, 35.0F, 35.0F);
        // A windup swing and sound at most once every 17 ticks, and only within 20.25, which is
        // 4.5 squared.
        if (world.method_8510() - memory.lastWindupTick > 16L && dweller.method_5858(hostile) < 20.25D) {
            memory.lastWindupTick = world.method_8510();
            dweller.method_6104(class_1268.field_5808);
            world.method_8396(null, dweller.method_24515(), class_3417.field_14625, class_3419.field_15248, 0.26F, 0.82F + world.method_8409().method_43057() * 0.22F);
        }
        if (dweller.method_24828() && world.method_8409().method_43057() < 0.18F) {
            dweller.method_5762(0.0D, 0.18D, 0.0D);
            dweller.field_6007 = true;
        }
    }

    /**
     * Below 45% method_6032 it backs off 9 toward home; otherwise it sidesteps 4.5, raising a
     * shield first at a 34% roll when one is owned.
     */
    private static void postHitMovement(class_3218 world, DwellerEntity dweller, class_1588 hostile) {
        if (dweller.method_6032() < dweller.method_6063() * 0.45F) {
            retreat(world, dweller, hostile.method_19538(), 9, true);
        } else if (equipShieldIfOwned(dweller) && world.method_8409().method_43057() < 0.34F) {
            braceShield(world, dweller);
            strafe(world, dweller, hostile, 4.5D);
        } else {
            strafe(world, dweller, hostile, 4.5D);
        }
    }

    /**
     * Needs a shield that can be equipped and a non-empty method_6079 stack, and respects its own
     * 26-tick cooldown. It returns false without any effect when either check fails.
     */
    private static boolean braceShield(class_3218 world, DwellerEntity dweller) {
        if (!equipShieldIfOwned(dweller) || dweller.method_6079().method_7960()) {
            return false;
        }
        CombatMemory memory = memory(dweller);
        if (world.method_8510() - memory.lastShieldTick < SHIELD_BRACE_COOLDOWN_TICKS) {
            return false;
        }
        memory.lastShieldTick = world.method_8510();
        dweller.method_6019(class_1268.field_5810);
        dweller.method_6104(class_1268.field_5810);
        dweller.method_5660(true);
        dweller.playBlockAnimation(16);
        world.method_8396(null, dweller.method_24515(), class_3417.field_15150, class_3419.field_15248, 0.32F, 0.82F + world.method_8409().method_43057() * 0.16F);
        qaShieldBlocks++;
        return true;
    }

    /**
     * At most once per 80 ticks when urgent or 220 otherwise. A non-urgent call is also dropped at
     * a 48% roll. Callers get a line spoken only when they are silent.
     */
    private static void callAllies(class_3218 world, DwellerEntity caller, class_1588 hostile, boolean urgent) {
        CombatMemory callerMemory = memory(caller);
        if (world.method_8510() - callerMemory.lastCallTick < (urgent ? 80L : 220L)) {
            return;
        }
        if (!urgent && world.method_8409().method_43057() > 0.52F) {
            return;
        }
        callerMemory.lastCallTick = world.method_8510();
        if (!caller.hasSpeechText()) {
            say(world, caller, CLEAN_CALL_LINES);
        }
        int count = 0;
        int index = 0;
        // Up to 4 allies when urgent and 2 otherwise, nearest first. count is checked before it is
        // incremented, so with a limit of 4 the allies at positions 0 to 3 are handled.
        for (DwellerEntity ally : nearbyAllies(world, caller)) {
            if (count++ >= (urgent ? 4 : 2)) {
                break;
            }
            // An urgent call sends a ZEN ally to the caller at a 42% roll, and a BRAT ally backs
            // off at a 28% roll. Both still gain the bond below.
            if (ally.getPersonality() == DwellerPersonality.ZEN && urgent && world.method_8409().method_43057() < 0.42F) {
                equipShieldIfOwned(ally);
                pathTo(world, ally, caller.method_23317(), caller.method_23318(), caller.method_23321(), 0.86D);
            } else if (ally.getPersonality() == DwellerPersonality.BRAT && world.method_8409().method_43057() < 0.28F) {
                retreat(world, ally, hostile.method_19538(), 18, false);
            } else {
                equipForThreat(world, ally, hostile, threatScore(ally, hostile));
                // Ranged allies farther than 7 (49 squared) go to the slot at 0.94 speed and the
                // rest at 0.98. index counts only allies that reach this branch, so slots are
                // handed out 1, 2, 3 in order.
                if (canShoot(ally) && ally.method_5858(hostile) > 49.0D) {
                    index++;
                    moveToAssignedFlank(world, ally, hostile, index);
                } else {
                    index++;
                    class_2338 flank = assignedMeleeSpot(world, hostile, index);
                    pathTo(world, ally, flank.method_10263() + 0.5D, flank.method_10264(), flank.method_10260() + 0.5D, 0.98D);
                }
                ally.method_5988().method_6226(hostile, 25.0F, 25.0F);
            }
            caller.adjustBond(ally, 2);
            ally.adjustBond(caller, 2);
        }
    }

    /**
     * Runs the given distance straight away from danger. When the dweller stands on the danger
     * point, it picks a random horizontal direction with each component in [-0.5, 0.5).
     */
    private static void retreat(class_3218 world, DwellerEntity dweller, class_243 danger, int distance, boolean homeBias) {
        class_243 away = dweller.method_19538().method_1020(danger);
        if (away.method_1027() < 0.01D) {
            away = new class_243(world.method_8409().method_43058() - 0.5D, 0.0D, world.method_8409().method_43058() - 0.5D);
        }
        class_243 target = dweller.method_19538().method_1019(away.method_1029().method_1021(distance));
        // With homeBias and home within 90 blocks (compared as 90 squared), it heads home at 1.08
        // whatever direction the danger is in. Otherwise it paths to the surface spot along the
        // away line, falling back to its own block.
        if (homeBias && dweller.method_5707(dweller.getHomePos().method_46558()) < 90.0D * 90.0D) {
            class_2338 home = dweller.getHomePos();
            pathTo(world, dweller, home.method_10263() + 0.5D, home.method_10264(), home.method_10260() + 0.5D, 1.08D);
        } else {
            class_2338 pos = safeSurface(world, class_2338.method_49637(target.field_1352, dweller.method_23318(), target.field_1350), dweller.method_24515());
            pathTo(world, dweller, pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D, 1.05D);
        }
        if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.26F) {
            dweller.speak("\u5148\u64a4\u3002");
        }
    }

    /**
     * The side vector (-z, 0, x) is the horizontal perpendicular to the line toward the hostile,
     * and a coin flip picks left or right. For example, a hostile due +x gives a side of (0, 0,
     * ±width). It does nothing when the two overlap.
     */
    private static void strafe(class_3218 world, DwellerEntity dweller, class_1588 hostile, double width) {
        class_243 toHostile = hostile.method_19538().method_1020(dweller.method_19538());
        if (toHostile.method_1027() < 0.01D) {
            return;
        }
        toHostile = toHostile.method_1029();
        class_243 side = new class_243(-toHostile.field_1350, 0.0D, toHostile.field_1352).method_1021(world.method_8409().method_43056() ? width : -width);
        class_2338 target = safeSurface(world, class_2338.method_49637(dweller.method_23317() + side.field_1352, dweller.method_23318(), dweller.method_23321() + side.field_1350), dweller.method_24515());
        pathTo(world, dweller, target.method_10263() + 0.5D, target.method_10264(), target.method_10260() + 0.5D, 0.94D);
    }

    private static void juke(class_3218 world, DwellerEntity dweller, class_1588 hostile) {
        CombatMemory memory = memory(dweller);
        if (world.method_8510() - memory.lastDodgeTick < 30L) {
            retreat(world, dweller, hostile.method_19538(), 8, false);
            return;
        }
        memory.lastDodgeTick = world.method_8510();
        strafe(world, dweller, hostile, 5.0D);
        if (dweller.method_24828() && world.method_8409().method_43057() < 0.45F) {
            dweller.method_5762(0.0D, 0.28D, 0.0D);
        }
        if (!dweller.hasSpeechText()) {
            dweller.speak("\u5dee\u4e00\u9ede\u3002");
        }
    }

    private static boolean tryPanicBlock(class_3218 world, DwellerEntity dweller, class_1588 hostile, float chance) {
        if (world.method_8409().method_43057() > chance) {
            return false;
        }
        class_243 midpoint = dweller.method_19538().method_1019(hostile.method_19538()).method_1021(0.5D);
        class_2338 pos = class_2338.method_49637(midpoint.field_1352, dweller.method_23318(), midpoint.field_1350);
        if (world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4) && world.method_22347(pos) && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
            return VisibleNpcActionSystem.queuePlace(world, dweller, pos, class_2246.field_10445.method_9564(), "\u5148\u64cb\u4e00\u4e0b\u3002", "\u6211\u588a\u4e00\u683c\uff0c\u5225\u554f\u3002");
        }
        return false;
    }

    private static boolean tryCombatEat(class_3218 world, DwellerEntity dweller, class_1588 hostile, int threat) {
        if (dweller.method_6032() > dweller.method_6063() * (threat > 45 ? 0.54F : 0.42F)) {
            return false;
        }
        CombatMemory memory = memory(dweller);
        if (world.method_8510() - memory.lastEatTick < 220L) {
            return false;
        }
        for (int slot = 0; slot < dweller.getStoredInventory().size(); slot++) {
            class_1799 stack = dweller.getStoredInventory().get(slot);
            if (!stack.method_7960() && stack.method_19267()) {
                memory.lastEatTick = world.method_8510();
                dweller.method_5673(class_1304.field_6173, new class_1799(stack.method_7909()));
                dweller.method_6104(class_1268.field_5808);
                world.method_8396(null, dweller.method_24515(), class_3417.field_20614, class_3419.field_15248, 0.7F, 0.86F + world.method_8409().method_43057() * 0.24F);
                consumeEquippedFood(dweller);
                dweller.method_6025(5.0F);
                stack.method_7934(1);
                if (stack.method_7960()) {
                    dweller.getStoredInventory().set(slot, class_1799.field_8037);
                }
                retreat(world, dweller, hostile.method_19538(), 12, true);
                if (!dweller.hasSpeechText()) {
                    dweller.speak("\u5148\u5403\u4e00\u53e3\u3002");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A second dodge within 30 ticks becomes an 8-block retreat instead. Otherwise it strafes 5,
     * may hop at a 45% roll when method_24828 holds, and speaks if silent.
     */
    private static void jukeClean(class_3218 world, DwellerEntity dweller, class_1588 hostile) {
        CombatMemory memory = memory(dweller);
        if (world.method_8510() - memory.lastDodgeTick < 30L) {
            retreat(world, dweller, hostile.method_19538(), 8, false);
            return;
        }
        memory.lastDodgeTick = world.method_8510();
        strafe(world, dweller, hostile, 5.0D);
        if (dweller.method_24828() && world.method_8409().method_43057() < 0.45F) {
            dweller.method_5762(0.0D, 0.28D, 0.0D);
        }
        if (!dweller.hasSpeechText()) {
            dweller.speak("\u5148\u9583\u4e00\u4e0b\u3002");
        }
    }

    /**
     * Passes only when the roll is at or below chance, so 0.30 passes about 30% of the time. The
     * spot is the horizontal midpoint between the two at the dweller's Y, and must be in a loaded
     * chunk (x and z shifted right by 4), pass method_22347, and sit on a block passing
     * method_26212.
     */
    private static boolean tryPanicBlockResourceBound(class_3218 world, DwellerEntity dweller, class_1588 hostile, float chance) {
        if (world.method_8409().method_43057() > chance) {
            return false;
        }
        class_243 midpoint = dweller.method_19538().method_1019(hostile.method_19538()).method_1021(0.5D);
        class_2338 pos = class_2338.method_49637(midpoint.field_1352, dweller.method_23318(), midpoint.field_1350);
        if (world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4) && world.method_22347(pos) && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
            // The result is whatever queuePlace reports; the block is placed through that action
            // queue, not here.
            return VisibleNpcActionSystem.queuePlace(world, dweller, pos, class_2246.field_10445.method_9564(), "\u588a\u4e00\u584a\u64cb\u4e00\u4e0b\u3002", "\u5148\u5361\u500b\u8ddd\u96e2\u3002");
        }
        return false;
    }

    /**
     * Triggers below 54% method_6032 at threat over 45, or below 42% otherwise, at most once per
     * 220 ticks.
     */
    private static boolean tryCombatEatResourceBound(class_3218 world, DwellerEntity dweller, class_1588 hostile, int threat) {
        if (dweller.method_6032() > dweller.method_6063() * (threat > 45 ? 0.54F : 0.42F)) {
            return false;
        }
        CombatMemory memory = memory(dweller);
        if (world.method_8510() - memory.lastEatTick < 220L) {
            return false;
        }
        // Without food it asks the resource system for field_8229 at home. Only at threat 38 or
        // more does it back off and claim the turn; otherwise handleThreat continues to resupply.
        if (!DwellerInventoryHelper.equipFood(dweller)) {
            DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(class_1802.field_8229), dweller.getHomePos());
            if (threat >= 38) {
                retreat(world, dweller, hostile.method_19538(), 14, true);
                return true;
            }
            return false;
        }
        // consumeEquippedFood relies on equipFood having put the food in the main slot. It takes
        // one item, applies method_6025(5.0F), and then pulls back 12 toward home.
        memory.lastEatTick = world.method_8510();
        dweller.method_6104(class_1268.field_5808);
        world.method_8396(null, dweller.method_24515(), class_3417.field_20614, class_3419.field_15248, 0.7F, 0.86F + world.method_8409().method_43057() * 0.24F);
        consumeEquippedFood(dweller);
        dweller.method_6025(5.0F);
        retreat(world, dweller, hostile.method_19538(), 12, true);
        if (!dweller.hasSpeechText()) {
            dweller.speak("\u88dc\u4e00\u4e0b\u8840\u3002");
        }
        return true;
    }

    /**
     * Uses the cover search at most once per 24 ticks, sharing that stamp with tryHoldHighGround.
     * If no cover is reached it tries a 30% panic block and strafes. As a last resort it steps 4
     * blocks toward the hostile on the surface at 0.92.
     */
    private static void advanceUsingCover(class_3218 world, DwellerEntity dweller, class_1588 hostile) {
        CombatMemory memory = memory(dweller);
        if (world.method_8510() - memory.lastCoverSearchTick >= COVER_SEARCH_COOLDOWN_TICKS) {
            memory.lastCoverSearchTick = world.method_8510();
            class_2338 cover = findTacticalSpot(world, dweller, hostile, false);
            if (cover != null && pathTo(world, dweller, cover.method_10263() + 0.5D, cover.method_10264(), cover.method_10260() + 0.5D, 0.94D)) {
                dweller.method_5988().method_6226(hostile, 30.0F, 30.0F);
                return;
            }
        }
        if (tryPanicBlockResourceBound(world, dweller, hostile, 0.30F)) {
            strafe(world, dweller, hostile, 4.5D);
            return;
        }
        class_243 toward = hostile.method_19538().method_1020(dweller.method_19538());
        if (toward.method_1027() < 0.01D) {
            return;
        }
        class_243 step = dweller.method_19538().method_1019(toward.method_1029().method_1021(4.0D));
        class_2338 target = safeSurface(world, class_2338.method_49637(step.field_1352, dweller.method_23318(), step.field_1350), dweller.method_24515());
        pathTo(world, dweller, target.method_10263() + 0.5D, target.method_10264(), target.method_10260() + 0.5D, 0.92D);
        dweller.method_5988().method_6226(hostile, 30.0F, 30.0F);
    }

    /**
     * A width-scaled strafe that keeps facing the hostile.
     */
    private static void moveToFlank(class_3218 world, DwellerEntity dweller, class_1588 hostile, double width) {
        strafe(world, dweller, hostile, width);
        dweller.method_5988().method_6226(hostile, 35.0F, 35.0F);
    }

    /**
     * Paths to slot index of assignedMeleeSpot at 0.94 speed; callAllies uses it for ranged allies
     * as well as melee ones.
     */
    private static void moveToAssignedFlank(class_3218 world, DwellerEntity dweller, class_1588 hostile, int index) {
        class_2338 pos = assignedMeleeSpot(world, hostile, index);
        pathTo(world, dweller, pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D, 0.94D);
        dweller.method_5988().method_6226(hostile, 35.0F, 35.0F);
    }

    /**
     * Runs at most once per 24 ticks on fast scans and 42 on slow ones. The stamp is set only when
     * at least one ally within 30 of the hostile (900 squared) exists, even if nothing then acts.
     * It considers the four nearest of those allies.
     */
    private static boolean trySquadCoordination(class_3218 world, DwellerEntity dweller, class_1588 hostile, int threat, double distance, boolean fast) {
        CombatMemory memory = memory(dweller);
        long cooldown = fast ? 24L : 42L;
        if (world.method_8510() - memory.lastSquadTick < cooldown) {
            return false;
        }
        List<DwellerEntity> allies = nearbyAllies(world, dweller).stream()
                .filter(ally -> ally.method_5858(hostile) < 900.0D)
                .limit(4)
                .toList();
        if (allies.isEmpty()) {
            return false;
        }
        memory.lastSquadTick = world.method_8510();
        // Hurt with either high threat or no food: rally, ask for supplies and fall back 18 toward
        // home.
        boolean hurt = dweller.method_6032() < dweller.method_6063() * 0.46F;
        if (hurt && (threat >= 34 || !hasFood(dweller))) {
            callAllies(world, dweller, hostile, true);
            requestCombatResupply(world, dweller, hostile, threat);
            retreat(world, dweller, hostile.method_19538(), 18, true);
            return true;
        }
        if (allies.size() >= 2 && !dweller.hasSpeechText() && world.method_8409().method_43057() < 0.35F) {
            say(world, dweller, FOCUS_LINES);
        }
        // A dweller that can shoot always claims the turn here: high ground first, then retreat
        // under 7, shoot and strafe with sight, or flank without it.
        if (canShoot(dweller)) {
            if (tryHoldHighGround(world, dweller, hostile, distance, threat, fast)) {
                return true;
            }
            if (distance < 7.0D) {
                retreat(world, dweller, hostile.method_19538(), 10, false);
            } else if (dweller.method_6057(hostile)) {
                rangedAttack(world, dweller, hostile, allies.size() >= 2 ? 2.9F : 2.2F, fast);
                strafe(world, dweller, hostile, 7.5D);
            } else {
                moveToFlank(world, dweller, hostile, 8.0D);
            }
            return true;
        }
        DwellerEntity rangedAlly = nearestRangedAlly(allies);
        // A non-shooter with a shield guards the nearest shooter when the hostile is class_1613 or
        // closer than 8.5. It stands 3.5 from the hostile on the ally's side.
        if (rangedAlly != null && equipShieldIfOwned(dweller) && (hostile instanceof class_1613 || distance < 8.5D)) {
            class_2338 guard = guardPointBetween(world, rangedAlly, hostile);
            pathTo(world, dweller, guard.method_10263() + 0.5D, guard.method_10264(), guard.method_10260() + 0.5D, 1.02D);
            braceShield(world, dweller);
            dweller.method_5988().method_6226(hostile, 35.0F, 35.0F);
            return true;
        }
        // With two or more allies it strikes within 3.2, or otherwise takes a slot chosen like
        // moveToMeleeEntry's. With fewer it returns false.
        if (allies.size() >= 2) {
            int flankIndex = 1 + Math.floorMod((int) dweller.method_5667().getLeastSignificantBits() + allies.size(), 6);
            if (distance <= 3.2D) {
                meleeHit(world, dweller, hostile, fast);
            } else {
                moveToAssignedFlank(world, dweller, hostile, flankIndex);
            }
            return true;
        }
        return false;
    }

    /**
     * The list comes nearest first from nearbyAllies, so the first dweller able to shoot is also
     * the nearest; the result is null when there is none.
     */
    private static DwellerEntity nearestRangedAlly(List<DwellerEntity> allies) {
        for (DwellerEntity ally : allies) {
            if (canShoot(ally)) {
                return ally;
            }
        }
        return null;
    }

    /**
     * Falls back to the +x direction when the ally stands on the hostile. The surface search uses
     * the ally's Y and the ally's block as fallback.
     */
    private static class_2338 guardPointBetween(class_3218 world, DwellerEntity rangedAlly, class_1588 hostile) {
        class_243 fromHostile = rangedAlly.method_19538().method_1020(hostile.method_19538());
        if (fromHostile.method_1027() < 0.01D) {
            fromHostile = new class_243(1.0D, 0.0D, 0.0D);
        }
        class_243 target = hostile.method_19538().method_1019(fromHostile.method_1029().method_1021(3.5D));
        return safeSurface(world, class_2338.method_49637(target.field_1352, rangedAlly.method_23318(), target.field_1350), rangedAlly.method_24515());
    }

    /**
     * Only for dwellers that can shoot, at 5 to 24 from the hostile. Already 1.5 or more above
     * with sight, it shoots (strafing first under 8). Otherwise it searches for a spot on the
     * shared cover cooldown and returns whether pathTo accepted the move.
     */
    private static boolean tryHoldHighGround(class_3218 world, DwellerEntity dweller, class_1588 hostile, double distance, int threat, boolean fast) {
        if (!canShoot(dweller) || distance < 5.0D || distance > 24.0D) {
            return false;
        }
        if (dweller.method_23318() >= hostile.method_23318() + 1.5D && dweller.method_6057(hostile)) {
            if (distance < 8.0D) {
                strafe(world, dweller, hostile, 8.0D);
            }
            rangedAttack(world, dweller, hostile, threat >= 38 ? 2.9F : 2.2F, fast);
            return true;
        }
        CombatMemory memory = memory(dweller);
        if (world.method_8510() - memory.lastCoverSearchTick < COVER_SEARCH_COOLDOWN_TICKS) {
            return false;
        }
        memory.lastCoverSearchTick = world.method_8510();
        class_2338 highGround = findTacticalSpot(world, dweller, hostile, true);
        if (highGround == null) {
            return false;
        }
        boolean moved = pathTo(world, dweller, highGround.method_10263() + 0.5D, highGround.method_10264(), highGround.method_10260() + 0.5D, 0.98D);
        if (moved) {
            dweller.method_5988().method_6226(hostile, 35.0F, 35.0F);
        }
        return moved;
    }

    private static class_2338 findTacticalSpot(class_3218 world, DwellerEntity dweller, class_1588 hostile, boolean highGround) {
        class_2338 best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        // High ground samples rings 7, 9, 11 and 13 with 14 points each (56 spots); cover uses
        // rings 4, 6 and 8 with 10 points (30 spots).
        int samples = highGround ? 14 : 10;
        double desiredDistance = highGround ? 11.0D : 6.5D;
        // The start angle comes from the UUID's low 10 bits, so different dwellers try different
        // points on the same rings.
        double offset = (dweller.method_5667().getLeastSignificantBits() & 1023L) / 1023.0D * Math.PI * 2.0D;
        for (int radius = highGround ? 7 : 4; radius <= (highGround ? 13 : 8); radius += 2) {
            for (int sample = 0; sample < samples; sample++) {
                double angle = offset + (sample * Math.PI * 2.0D / samples);
                class_2338 raw = class_2338.method_49637(hostile.method_23317() + Math.cos(angle) * radius, dweller.method_23318(), hostile.method_23321() + Math.sin(angle) * radius);
                class_2338 stand = localStand(world, raw, dweller.method_24515());
                if (stand == null) {
                    continue;
                }
                double hostileDistance = Math.sqrt(hostile.method_5649(stand.method_10263() + 0.5D, stand.method_10264(), stand.method_10260() + 0.5D));
                // Spots closer than 4.4 or farther than 22 from the hostile are never picked.
                if (hostileDistance < 4.4D || hostileDistance > 22.0D) {
                    continue;
                }
                // For example, a high-ground spot 11 from the hostile, 10 from the dweller, 3
                // blocks higher and with cover scores 28 - 0 - 4.5 + 12 + 4 = 39.5. Height counts
                // only from -2 to +5, and cover adds 10 on the cover search.
                double score = 28.0D - Math.abs(hostileDistance - desiredDistance) * 2.4D;
                score -= Math.sqrt(dweller.method_5649(stand.method_10263() + 0.5D, stand.method_10264(), stand.method_10260() + 0.5D)) * 0.45D;
                score += Math.max(-2, Math.min(5, stand.method_10264() - hostile.method_31478())) * (highGround ? 4.0D : 1.2D);
                if (hasAdjacentCover(world, stand, hostile)) {
                    score += highGround ? 4.0D : 10.0D;
                }
                if (hostile instanceof class_1548 && hostileDistance > 8.0D) {
                    score += 5.0D;
                }
                if (hostile instanceof class_1613 && hasAdjacentCover(world, stand, hostile)) {
                    score += 6.0D;
                }
                if (score > bestScore) {
                    bestScore = score;
                    best = stand;
                }
            }
        }
        // Null when no sample gave a spot that could be stood on and was in range.
        return best;
    }

    /**
     * Returns null for an unloaded column. Otherwise it scans from 4 above down to 4 below, so the
     * highest spot that can be stood on wins, skipping heights too close to method_31607 or
     * method_31600. The fallback, if it can be stood on, is returned when none fit.
     */
    private static class_2338 localStand(class_3218 world, class_2338 raw, class_2338 fallback) {
        if (!world.method_8393(raw.method_10263() >> 4, raw.method_10260() >> 4)) {
            return null;
        }
        for (int dy = 4; dy >= -4; dy--) {
            class_2338 pos = raw.method_10069(0, dy, 0);
            if (pos.method_10264() <= world.method_31607() + 1 || pos.method_10264() >= world.method_31600() - 2) {
                continue;
            }
            if (canStandAt(world, pos)) {
                return pos.method_10062();
            }
        }
        return canStandAt(world, fallback) ? fallback.method_10062() : null;
    }

    /**
     * The spot and the one above must pass method_26215 and have fluid state method_15769; the
     * block below must pass method_26212.
     */
    private static boolean canStandAt(class_3218 world, class_2338 pos) {
        return world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)
                && world.method_8320(pos).method_26215()
                && world.method_8320(pos.method_10084()).method_26215()
                && world.method_8316(pos).method_15769()
                && world.method_8316(pos.method_10084()).method_15769()
                && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074());
    }

    /**
     * Picks the dominant horizontal axis toward the hostile, with ties going to z. It then checks
     * the block in front, the one above that, and the two side blocks. For example, a hostile at
     * +3 x, +1 z gives front (+1, 0, 0) and sides (0, 0, ±1).
     */
    private static boolean hasAdjacentCover(class_3218 world, class_2338 stand, class_1588 hostile) {
        int dx = 0;
        int dz = 0;
        double xDiff = hostile.method_23317() - (stand.method_10263() + 0.5D);
        double zDiff = hostile.method_23321() - (stand.method_10260() + 0.5D);
        if (Math.abs(xDiff) > Math.abs(zDiff)) {
            dx = xDiff > 0.0D ? 1 : -1;
        } else {
            dz = zDiff > 0.0D ? 1 : -1;
        }
        class_2338 front = stand.method_10069(dx, 0, dz);
        return coverBlock(world, front)
                || coverBlock(world, front.method_10084())
                || coverBlock(world, stand.method_10069(-dz, 0, dx))
                || coverBlock(world, stand.method_10069(dz, 0, -dx));
    }

    /**
     * Unloaded chunks never count as cover.
     */
    private static boolean coverBlock(class_3218 world, class_2338 pos) {
        return world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)
                && world.method_8320(pos).method_26212(world, pos);
    }

    /**
     * Most movement goes through here. It rejects an unloaded target, a target with method_5649
     * under 1.6, and calls inside the cooldown (7 ticks at speed 1.04 or more, else 14). The stamp
     * is set before navigation is asked, so even a failed route blocks other pathTo calls for that
     * time.
     */
    private static boolean pathTo(class_3218 world, DwellerEntity dweller, double x, double y, double z, double speed) {
        class_2338 target = class_2338.method_49637(x, y, z);
        if (!world.method_8393(target.method_10263() >> 4, target.method_10260() >> 4)) {
            return false;
        }
        if (dweller.method_5649(x, y, z) < 1.6D) {
            return false;
        }
        CombatMemory memory = memory(dweller);
        long cooldown = speed >= 1.04D ? Math.max(4L, PATH_COOLDOWN_TICKS / 2L) : PATH_COOLDOWN_TICKS;
        if (world.method_8510() - memory.lastPathTick < cooldown) {
            return false;
        }
        memory.lastPathTick = world.method_8510();
        return dweller.method_5942().method_6337(x, y, z, speed);
    }

    private static class_2338 assignedMeleeSpot(class_3218 world, class_1588 hostile, int index) {
        // six evenly spaced spots around the hostile
        double angle = (Math.PI / 3.0D) * index;
        class_2338 raw = class_2338.method_49637(hostile.method_23317() + Math.cos(angle) * 3.4D, hostile.method_23318(), hostile.method_23321() + Math.sin(angle) * 3.4D);
        // The hostile's own block is the fallback when the spot lacks a valid surface.
        return safeSurface(world, raw, hostile.method_24515());
    }

    /**
     * Skill divided by 32, capped at 2.5: skill 48 gives 1.5, and 80 or more gives the cap.
     */
    private static float combatBonus(DwellerEntity dweller) {
        return Math.min(2.5F, dweller.getCombatSkill() / 32.0F);
    }

    /**
     * Takes the larger of method_26825 and a value built from method_26826 plus the main-hand
     * modifiers. Modifiers with field_6328 add their amount, those with field_6330 add the base
     * times the amount, and those with field_6331 scale the running total. The result is never
     * below 1.
     */
    private static float heldWeaponDamage(DwellerEntity dweller) {
        double fromAttributes = dweller.method_26825(class_5134.field_23721);
        double fromItem = dweller.method_26826(class_5134.field_23721);
        class_1799 stack = dweller.method_6047();
        if (!stack.method_7960()) {
            for (class_1322 modifier : stack.method_7926(class_1304.field_6173).get(class_5134.field_23721)) {
                switch (modifier.method_6182()) {
                    case field_6328 -> fromItem += modifier.method_6186();
                    case field_6330 -> fromItem += dweller.method_26826(class_5134.field_23721) * modifier.method_6186();
                    case field_6331 -> fromItem *= 1.0D + modifier.method_6186();
                    default -> {
                    }
                }
            }
        }
        return (float) Math.max(1.0D, Math.max(fromAttributes, fromItem));
    }

    /**
     * Tries preferred then fallback; a null fallback simply fails in equipOwnedStack.
     */
    private static boolean equipIfOwned(DwellerEntity dweller, class_1304 slot, class_1792 preferred, class_1792 fallback) {
        if (equipOwnedStack(dweller, slot, preferred)) {
            return true;
        }
        return equipOwnedStack(dweller, slot, fallback);
    }

    /**
     * Each slot gets the first owned item from a fixed list of four, and slots the helper already
     * reports as validly armoured are left alone. The helper then checks the worn pieces.
     */
    private static void equipArmorIfOwned(DwellerEntity dweller) {
        equipBestOwnedArmorForSlot(dweller, class_1304.field_6169, class_1802.field_8743, class_1802.field_8283, class_1802.field_8267, class_1802.field_8862);
        equipBestOwnedArmorForSlot(dweller, class_1304.field_6174, class_1802.field_8523, class_1802.field_8873, class_1802.field_8577, class_1802.field_8678);
        equipBestOwnedArmorForSlot(dweller, class_1304.field_6172, class_1802.field_8396, class_1802.field_8218, class_1802.field_8570, class_1802.field_8416);
        equipBestOwnedArmorForSlot(dweller, class_1304.field_6166, class_1802.field_8660, class_1802.field_8313, class_1802.field_8370, class_1802.field_8753);
        DwellerInventoryHelper.sanitizeWornArmor(dweller);
    }

    private static void equipBestOwnedArmorForSlot(DwellerEntity dweller, class_1304 slot, class_1792... preferred) {
        if (DwellerInventoryHelper.hasValidArmor(dweller, slot)) {
            return;
        }
        for (class_1792 item : preferred) {
            if (equipOwnedStack(dweller, slot, item)) {
                return;
            }
        }
    }

    /**
     * True when the item is already in class_1304.field_6171 or could be moved there. It may swap
     * items as a side effect.
     */
    private static boolean equipShieldIfOwned(DwellerEntity dweller) {
        return equipIfOwned(dweller, class_1304.field_6171, class_1802.field_8255, null);
    }

    /**
     * Preferred items are tried only if isCombatWeapon accepts them. The fixed fallback list
     * follows, where field_8102 and field_8399 count only while hasArrows is true.
     */
    private static boolean equipBestOwnedWeapon(DwellerEntity dweller, class_1792... preferred) {
        for (class_1792 item : preferred) {
            if (isCombatWeapon(item) && equipOwnedStack(dweller, class_1304.field_6173, item)) {
                return true;
            }
        }
        for (class_1792 fallback : List.of(class_1802.field_8371, class_1802.field_8528, class_1802.field_8475, class_1802.field_8062, class_1802.field_8403, class_1802.field_8387, class_1802.field_8091, class_1802.field_8102, class_1802.field_8399)) {
            if ((fallback != class_1802.field_8102 && fallback != class_1802.field_8399 || hasArrows(dweller)) && equipOwnedStack(dweller, class_1304.field_6173, fallback)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null and field_8162 always fail. An item already in the slot counts as success. Next it
     * checks the paired slot, where the two hand slots pair with each other and any other slot
     * pairs with field_6173. Last it splits one item off a stored stack; the displaced item goes
     * to inventory first.
     */
    private static boolean equipOwnedStack(DwellerEntity dweller, class_1304 slot, class_1792 item) {
        if (item == null || item == class_1802.field_8162) {
            return false;
        }
        class_1799 current = dweller.method_6118(slot);
        if (!current.method_7960() && current.method_31574(item)) {
            return true;
        }
        class_1304 otherSlot = slot == class_1304.field_6173 ? class_1304.field_6171 : class_1304.field_6173;
        class_1799 other = dweller.method_6118(otherSlot);
        if (!other.method_7960() && other.method_31574(item)) {
            moveCurrentEquipmentToInventory(dweller, slot);
            // The stack is copied into the slot before the other slot is emptied, so the item is
            // never held in two places at once.
            dweller.method_5673(slot, other.method_7972());
            dweller.method_5673(otherSlot, class_1799.field_8037);
            return true;
        }
        for (int i = 0; i < dweller.getStoredInventory().size(); i++) {
            class_1799 stack = dweller.getStoredInventory().get(i);
            if (!stack.method_7960() && stack.method_31574(item)) {
                moveCurrentEquipmentToInventory(dweller, slot);
                class_1799 equipped = stack.method_7972();
                equipped.method_7939(1);
                stack.method_7934(1);
                if (stack.method_7960()) {
                    dweller.getStoredInventory().set(i, class_1799.field_8037);
                }
                dweller.method_5673(slot, equipped);
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the worn item into inventory through DwellerResourceSystem, then clears the slot.
     */
    private static void moveCurrentEquipmentToInventory(DwellerEntity dweller, class_1304 slot) {
        class_1799 current = dweller.method_6118(slot);
        if (!current.method_7960()) {
            DwellerResourceSystem.addToInventory(dweller, current.method_7972());
            dweller.method_5673(slot, class_1799.field_8037);
        }
    }

    /**
     * Checks both hand slots and the stored inventory; null always gives false.
     */
    private static boolean hasItem(DwellerEntity dweller, class_1792 item) {
        if (item == null) {
            return false;
        }
        if (dweller.method_6047().method_31574(item) || dweller.method_6079().method_31574(item)) {
            return true;
        }
        for (class_1799 stack : dweller.getStoredInventory()) {
            if (!stack.method_7960() && stack.method_31574(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same order as preferredCombatSupply, but the food check here uses 42% where that one uses
     * 48%. It also lacks that one's last field_20412 rule, so the two can disagree in a narrow
     * band.
     */
    private static boolean needsCombatResupply(DwellerEntity dweller, class_1588 hostile, int threat) {
        if (dweller.method_6032() < dweller.method_6063() * 0.42F && !hasFood(dweller)) {
            return true;
        }
        if (isRangedWeapon(dweller.method_6047().method_7909()) && !hasArrows(dweller)) {
            return true;
        }
        if ((threat >= 42 || hostile instanceof class_1613) && !hasItem(dweller, class_1802.field_8255)) {
            return true;
        }
        return !hasAnyCombatWeapon(dweller);
    }

    /**
     * Within 120 ticks of the last request it does not request again; it retreats 14 only at
     * threat 36 or more, or below 44% method_6032. An empty need returns false without stamping;
     * otherwise the stamp is set before any hand-off is tried.
     */
    private static boolean requestCombatResupply(class_3218 world, DwellerEntity dweller, class_1588 hostile, int threat) {
        CombatMemory memory = memory(dweller);
        if (world.method_8510() - memory.lastResupplyTick < RESUPPLY_COOLDOWN_TICKS) {
            if (threat >= 36 || dweller.method_6032() < dweller.method_6063() * 0.44F) {
                retreat(world, dweller, hostile.method_19538(), 14, true);
                return true;
            }
            return false;
        }
        class_1799 need = preferredCombatSupply(dweller, hostile, threat);
        if (need.method_7960()) {
            return false;
        }
        memory.lastResupplyTick = world.method_8510();
        if (tryAllyHandOff(world, dweller, need, hostile, threat)) {
            return true;
        }
        // A started request equips the needed item right away if the dweller already holds one. It
        // also pulls back 12 toward home at threat 36 or more, when there is no food, or when the
        // need is field_8107.
        boolean started = DwellerResourceSystem.ensureAvailable(world, dweller, need, dweller.getHomePos());
        if (started) {
            if (need.method_31574(class_1802.field_8255)) {
                equipShieldIfOwned(dweller);
            } else if (isCombatWeapon(need.method_7909())) {
                equipBestOwnedWeapon(dweller, need.method_7909());
            }
            if (threat >= 36 || !hasFood(dweller) || need.method_31574(class_1802.field_8107)) {
                retreat(world, dweller, hostile.method_19538(), 12, true);
            }
            return true;
        }
        // No request started: high threat, a class_1613 or low method_6032 still claims the turn
        // with an 18-block retreat.
        if (threat >= 45 || hostile instanceof class_1613 || dweller.method_6032() < dweller.method_6063() * 0.42F) {
            retreat(world, dweller, hostile.method_19538(), 18, true);
            return true;
        }
        return false;
    }

    /**
     * Allies are tried nearest first. An ally below 40% method_6032, or with none of the item in
     * storage, is skipped. A donor farther than 3.4 only walks over and the call returns true; the
     * items move on a later pass.
     */
    private static boolean tryAllyHandOff(class_3218 world, DwellerEntity receiver, class_1799 need, class_1588 hostile, int threat) {
        if (need.method_7960()) {
            return false;
        }
        for (DwellerEntity ally : nearbyAllies(world, receiver)) {
            if (ally.method_6032() < ally.method_6063() * 0.40F || countStoredItem(ally, need.method_7909()) <= 0) {
                continue;
            }
            if (ally.method_5858(receiver) > 3.4D * 3.4D) {
                pathTo(world, ally, receiver.method_23317(), receiver.method_23318(), receiver.method_23321(), 1.0D);
                ally.method_5988().method_6226(hostile, 25.0F, 25.0F);
                if (!ally.hasSpeechText() && world.method_8409().method_43057() < 0.30F) {
                    ally.speak(need.method_7909() == class_1802.field_8107 ? "\u7bad\u7d66\u4f60\u3002" : "\u62ff\u53bb\u3002");
                }
                if (threat >= 36) {
                    retreat(world, receiver, hostile.method_19538(), 12, true);
                }
                return true;
            }
            // Amount is the stored count capped by the request, then by 8 for field_8107, 2 for
            // method_19263 items and 1 for anything else. For example, asking for 8 arrows from an
            // ally holding 5 moves 5.
            int amount = Math.max(1, Math.min(need.method_7947(), countStoredItem(ally, need.method_7909())));
            if (need.method_7909() == class_1802.field_8107) {
                amount = Math.min(amount, 8);
            } else if (need.method_7909().method_19263()) {
                amount = Math.min(amount, 2);
            } else {
                amount = 1;
            }
            class_1799 handed = takeStoredItem(ally, need.method_7909(), amount);
            if (handed.method_7960()) {
                continue;
            }
            // The received item is equipped at once: field_8255 as a shield, a weapon in the main
            // slot, or food through equipFood. Both dwellers' bonds go up by 2.
            DwellerResourceSystem.addToInventory(receiver, handed);
            ally.method_6104(class_1268.field_5808);
            receiver.method_6104(class_1268.field_5808);
            NpcActionSoundSystem.playDrop(world, receiver.method_24515());
            if (handed.method_31574(class_1802.field_8255)) {
                equipShieldIfOwned(receiver);
            } else if (isCombatWeapon(handed.method_7909())) {
                equipBestOwnedWeapon(receiver, handed.method_7909());
            } else if (handed.method_7909().method_19263()) {
                DwellerInventoryHelper.equipFood(receiver);
            }
            ally.adjustBond(receiver, 2);
            receiver.adjustBond(ally, 2);
            if (!receiver.hasSpeechText()) {
                receiver.speak(handed.method_7909().method_19263() ? "\u8b1d\u4e86\uff0c\u6211\u88dc\u4e00\u4e0b\u3002" : "\u6536\u5230\u3002");
            }
            if (!ally.hasSpeechText() && world.method_8409().method_43057() < 0.38F) {
                ally.speak("\u5225\u786c\u625b\u3002");
            }
            return true;
        }
        return false;
    }

    /**
     * Removes one item from the main slot only when method_19267 holds for it, clearing the slot
     * once it is empty.
     */
    private static void consumeEquippedFood(DwellerEntity dweller) {
        class_1799 stack = dweller.method_6047();
        if (!stack.method_7960() && stack.method_19267()) {
            stack.method_7934(1);
            if (stack.method_7960()) {
                dweller.method_5673(class_1304.field_6173, class_1799.field_8037);
            }
        }
    }

    /**
     * First match wins: 2 field_8229 when below 48% with no food, 8 field_8107 for an unloaded
     * ranged weapon, then the shield, then a fallback weapon. BUILDER and REDSTONER facing
     * class_1548 or class_1613 with fewer than 4 field_20412 ask for 8. An empty stack means
     * nothing is needed.
     */
    private static class_1799 preferredCombatSupply(DwellerEntity dweller, class_1588 hostile, int threat) {
        if (dweller.method_6032() < dweller.method_6063() * 0.48F && !hasFood(dweller)) {
            return new class_1799(class_1802.field_8229, 2);
        }
        if (isRangedWeapon(dweller.method_6047().method_7909()) && !hasArrows(dweller)) {
            return new class_1799(class_1802.field_8107, 8);
        }
        if ((threat >= 42 || hostile instanceof class_1613) && !hasItem(dweller, class_1802.field_8255)) {
            return new class_1799(class_1802.field_8255);
        }
        if (!hasAnyCombatWeapon(dweller)) {
            return new class_1799(fallbackWeapon(dweller));
        }
        if ((hostile instanceof class_1548 || hostile instanceof class_1613)
                && (dweller.getPersonality() == DwellerPersonality.BUILDER || dweller.getPersonality() == DwellerPersonality.REDSTONER)
                && countItem(dweller, class_1802.field_20412) < 4) {
            return new class_1799(class_1802.field_20412, 8);
        }
        return class_1799.field_8037;
    }

    /**
     * A ranged item in the main slot alone is not enough; at least one field_8107 must be held
     * somewhere.
     */
    private static boolean canShoot(DwellerEntity dweller) {
        return isRangedWeapon(dweller.method_6047().method_7909()) && hasArrows(dweller);
    }

    private static boolean hasArrows(DwellerEntity dweller) {
        return countItem(dweller, class_1802.field_8107) > 0;
    }

    /**
     * Hand slots test method_19267 directly. Stored stacks are checked only when not empty.
     */
    private static boolean hasFood(DwellerEntity dweller) {
        if (dweller.method_6047().method_19267() || dweller.method_6079().method_19267()) {
            return true;
        }
        for (class_1799 stack : dweller.getStoredInventory()) {
            if (!stack.method_7960() && stack.method_19267()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasAnyCombatWeapon(DwellerEntity dweller) {
        if (isCombatWeapon(dweller.method_6047().method_7909()) || isCombatWeapon(dweller.method_6079().method_7909())) {
            return true;
        }
        for (class_1799 stack : dweller.getStoredInventory()) {
            if (!stack.method_7960() && isCombatWeapon(stack.method_7909())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Seventeen items count as combat weapons; field_8102 and field_8399 also make up
     * isRangedWeapon.
     */
    private static boolean isCombatWeapon(class_1792 item) {
        return item == class_1802.field_8091
                || item == class_1802.field_8528
                || item == class_1802.field_8371
                || item == class_1802.field_8845
                || item == class_1802.field_8802
                || item == class_1802.field_22022
                || item == class_1802.field_8406
                || item == class_1802.field_8062
                || item == class_1802.field_8475
                || item == class_1802.field_8825
                || item == class_1802.field_8556
                || item == class_1802.field_22025
                || item == class_1802.field_8647
                || item == class_1802.field_8387
                || item == class_1802.field_8403
                || item == class_1802.field_8102
                || item == class_1802.field_8399;
    }

    private static boolean isRangedWeapon(class_1792 item) {
        return item == class_1802.field_8102 || item == class_1802.field_8399;
    }

    /**
     * Counts matching items in both hand slots and all stored stacks.
     */
    private static int countItem(DwellerEntity dweller, class_1792 item) {
        int count = 0;
        if (dweller.method_6047().method_31574(item)) {
            count += dweller.method_6047().method_7947();
        }
        if (dweller.method_6079().method_31574(item)) {
            count += dweller.method_6079().method_7947();
        }
        for (class_1799 stack : dweller.getStoredInventory()) {
            if (!stack.method_7960() && stack.method_31574(item)) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /**
     * Stored stacks only, matching what takeStoredItem can draw from.
     */
    private static int countStoredItem(DwellerEntity dweller, class_1792 item) {
        int count = 0;
        for (class_1799 stack : dweller.getStoredInventory()) {
            if (!stack.method_7960() && stack.method_31574(item)) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /**
     * Merges items from several slots into one stack. It may return fewer than requested, or an
     * empty stack when there are none.
     */
    private static class_1799 takeStoredItem(DwellerEntity dweller, class_1792 item, int count) {
        class_1799 result = class_1799.field_8037;
        int remaining = count;
        for (int slot = 0; slot < dweller.getStoredInventory().size() && remaining > 0; slot++) {
            class_1799 stack = dweller.getStoredInventory().get(slot);
            if (stack.method_7960() || !stack.method_31574(item)) {
                continue;
            }
            int taken = Math.min(remaining, stack.method_7947());
            if (result.method_7960()) {
                result = new class_1799(item, taken);
            } else {
                result.method_7933(taken);
            }
            stack.method_7934(taken);
            remaining -= taken;
            if (stack.method_7960()) {
                dweller.getStoredInventory().set(slot, class_1799.field_8037);
            }
        }
        return result;
    }

    /**
     * Takes from storage first, then class_1304.field_6171, then field_6173. It returns true only
     * when the full count was found; items taken before running short stay removed.
     */
    private static boolean consumeItem(DwellerEntity dweller, class_1792 item, int count) {
        int remaining = count;
        for (int slot = 0; slot < dweller.getStoredInventory().size() && remaining > 0; slot++) {
            class_1799 stack = dweller.getStoredInventory().get(slot);
            if (stack.method_7960() || !stack.method_31574(item)) {
                continue;
            }
            int taken = Math.min(remaining, stack.method_7947());
            stack.method_7934(taken);
            remaining -= taken;
            if (stack.method_7960()) {
                dweller.getStoredInventory().set(slot, class_1799.field_8037);
            }
        }
        remaining = consumeEquipped(dweller, class_1304.field_6171, item, remaining);
        remaining = consumeEquipped(dweller, class_1304.field_6173, item, remaining);
        return remaining <= 0;
    }

    /**
     * Returns how many are still owed, and 0 once nothing is left to take.
     */
    private static int consumeEquipped(DwellerEntity dweller, class_1304 slot, class_1792 item, int remaining) {
        if (remaining <= 0) {
            return 0;
        }
        class_1799 stack = dweller.method_6118(slot);
        if (!stack.method_7960() && stack.method_31574(item)) {
            int taken = Math.min(remaining, stack.method_7947());
            stack.method_7934(taken);
            if (stack.method_7960()) {
                dweller.method_5673(slot, class_1799.field_8037);
            }
            return remaining - taken;
        }
        return remaining;
    }

    /**
     * BUILDER and ORGANIZER fall to the default, the same item BRAT gets.
     */
    private static class_1792 fallbackWeapon(DwellerEntity dweller) {
        return switch (dweller.getPersonality()) {
            case BRAT -> class_1802.field_8528;
            case EXPLORER -> class_1802.field_8102;
            case ZEN -> class_1802.field_8091;
            case MINER -> class_1802.field_8403;
            case REDSTONER -> class_1802.field_8062;
            default -> class_1802.field_8528;
        };
    }

    /**
     * Creates an empty memory on first use, so readers never see null; this is why the stamps
     * default to -1000.
     */
    private static CombatMemory memory(DwellerEntity dweller) {
        return COMBAT_MEMORY.computeIfAbsent(dweller.method_5667(), ignored -> new CombatMemory());
    }

    /**
     * Checked in order: low method_6032 or threat of 70 or more means RETREAT, then a shooter with
     * skill 8 or more is RANGED, ORGANIZER or ZEN is SUPPORT, and a class_1548 means RETREAT. For
     * example, an ORGANIZER with a bow and skill 10 becomes RANGED.
     */
    private static CombatRole assignCombatRole(DwellerEntity dweller, class_1588 hostile, int threat) {
        if (dweller.method_6032() < dweller.method_6063() * 0.40F || threat >= 70) {
            return CombatRole.RETREAT;
        }
        if (canShoot(dweller) && dweller.getCombatSkill() >= 8) {
            return CombatRole.RANGED;
        }
        if (dweller.getPersonality() == DwellerPersonality.ORGANIZER || dweller.getPersonality() == DwellerPersonality.ZEN) {
            return CombatRole.SUPPORT;
        }
        if (hostile instanceof class_1548) {
            return CombatRole.RETREAT;
        }
        return CombatRole.FRONTLINE;
    }

    /**
     * Runs only within 200 ticks of the last melee hit or shot, and at least 80 ticks after the
     * last pickup or repair. One chore per call, in the order arrows, loot, repair, then sharing.
     */
    private static void tickPostCombat(class_3218 world, DwellerEntity dweller) {
        CombatMemory memory = memory(dweller);
        if (world.method_8510() - memory.lastHitTick > 200L || world.method_8510() - memory.lastPickupTick < 80L) {
            return;
        }
        if (tryPickupArrow(world, dweller, memory)) return;
        if (tryPickupLoot(world, dweller, memory)) return;
        if (tryRepairGear(world, dweller, memory)) return;
        shareLootToAlly(world, dweller);
    }

    private static boolean tryPickupArrow(class_3218 world, DwellerEntity dweller, CombatMemory memory) {
        for (class_1667 arrow : world.method_8390(class_1667.class, dweller.method_5829().method_1014(6.0D), class_1297::method_5805)) {
            // Arrows still moving fast in the air are skipped; the first one that has landed or
            // slowed is taken and turned back into one field_8107.
            if (!arrow.method_24828() && arrow.method_18798().method_1027() > 0.02D) {
                continue;
            }
            memory.lastPickupTick = world.method_8510();
            arrow.method_31472();
            DwellerResourceSystem.addToInventory(dweller, new class_1799(class_1802.field_8107, 1));
            if (world.method_8409().method_43057() < 0.35F) {
                dweller.speak("\u7bad\u64bf\u4e00\u4e0b\u3002");
            }
            return true;
        }
        return false;
    }

    private static boolean tryPickupLoot(class_3218 world, DwellerEntity dweller, CombatMemory memory) {
        for (class_1542 item : world.method_8390(class_1542.class, dweller.method_5829().method_1014(5.0D), class_1297::method_5805)) {
            class_1799 stack = item.method_6983();
            if (stack.method_7960() || !(stack.method_31574(class_1802.field_8606) || stack.method_31574(class_1802.field_8511) || stack.method_31574(class_1802.field_8276))) {
                continue;
            }
            // Beyond 4 it walks straight to the item with method_6337, bypassing pathTo's
            // cooldown, and claims the turn without stamping the pickup time.
            if (dweller.method_5858(item) > 4.0D * 4.0D) {
                dweller.method_5942().method_6337(item.method_23317(), item.method_23318(), item.method_23321(), 0.78D);
                return true;
            }
            memory.lastPickupTick = world.method_8510();
            DwellerResourceSystem.addToInventory(dweller, stack.method_7972());
            item.method_31472();
            if (world.method_8409().method_43057() < 0.28F) {
                dweller.speak("\u6230\u5834\u5148\u6536\u4e00\u4e0b\u3002");
            }
            return true;
        }
        return false;
    }

    private static boolean tryRepairGear(class_3218 world, DwellerEntity dweller, CombatMemory memory) {
        class_1799 main = dweller.method_6047();
        // Only a damageable main item with method_7919 at 80% or more of method_7936 qualifies.
        // The dweller must also be within 3 of a block found near home and hold at least one
        // field_8620.
        if (main.method_7960() || !main.method_7963() || main.method_7919() < main.method_7936() * 0.80F) {
            return false;
        }
        class_2338 anvil = findAnvilNear(world, dweller.getHomePos(), 10);
        if (anvil == null || dweller.method_5649(anvil.method_10263() + 0.5D, anvil.method_10264(), anvil.method_10260() + 0.5D) > 3.0D * 3.0D) {
            return false;
        }
        if (DwellerInventoryHelper.count(dweller, class_1802.field_8620) < 1) {
            return false;
        }
        memory.lastPickupTick = world.method_8510();
        // Lowers method_7919 by a quarter of the maximum, in integer division, but not below zero.
        // For example, a maximum of 250 and damage of 220 gives 220 - 62 = 158.
        main.method_7974(Math.max(0, main.method_7919() - main.method_7936() / 4));
        DwellerResourceSystem.consume(dweller, new class_1799(class_1802.field_8620));
        dweller.method_5673(class_1304.field_6173, main);
        dweller.speak("\u88dd\u5099\u5148\u4fee\u4e00\u4e0b\u3002");
        return true;
    }

    private static void shareLootToAlly(class_3218 world, DwellerEntity dweller) {
        // Only ORGANIZER and ZEN share. The first nearby ally below 55% gets one field_8229,
        // provided the giver holds at least two food and the ally is within 6.
        if (dweller.getPersonality() != DwellerPersonality.ORGANIZER && dweller.getPersonality() != DwellerPersonality.ZEN) {
            return;
        }
        DwellerEntity ally = nearbyAllies(world, dweller).stream()
                .filter(candidate -> candidate.method_6032() < candidate.method_6063() * 0.55F)
                .findFirst()
                .orElse(null);
        if (ally == null || DwellerInventoryHelper.foodCount(dweller) < 2) {
            return;
        }
        if (ally.method_5858(dweller) > 6.0D * 6.0D) {
            return;
        }
        DwellerResourceSystem.consume(dweller, new class_1799(class_1802.field_8229));
        DwellerResourceSystem.addToInventory(ally, new class_1799(class_1802.field_8229));
        ally.adjustBond(dweller, 2);
        dweller.speak("\u5206\u4f60\u4e00\u53e3\u3002");
    }

    /**
     * Scans a box from -radius, -2, -radius to +radius, +3, +radius, which is 21 × 6 × 21 = 2646
     * positions at radius 10. It returns the first match in iteration order, or null when the
     * center is null or its chunk is unloaded.
     */
    private static class_2338 findAnvilNear(class_3218 world, class_2338 center, int radius) {
        if (center == null || !world.method_8393(center.method_10263() >> 4, center.method_10260() >> 4)) {
            return null;
        }
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -2, -radius), center.method_10069(radius, 3, radius))) {
            if (world.method_8320(pos).method_27852(class_2246.field_10535) || world.method_8320(pos).method_27852(class_2246.field_10105) || world.method_8320(pos).method_27852(class_2246.field_10414)) {
                return pos.method_10062();
            }
        }
        return null;
    }

    /**
     * At most once per 2400 ticks, it drops entries whose UUID method_14190 cannot resolve in the
     * given world.
     */
    private static void cleanupMemory(class_3218 world) {
        if (world.method_8510() - lastCleanupTick < 2400L) {
            return;
        }
        lastCleanupTick = world.method_8510();
        COMBAT_MEMORY.entrySet().removeIf(entry -> world.method_14190(entry.getKey()) == null);
    }

    /**
     * Searches 24 around the caller's block and keeps living, unfrozen dwellers other than the
     * caller, nearest first. Each call queries the world again, and tacticalThreatScore calls it
     * once per candidate hostile.
     */
    private static List<DwellerEntity> nearbyAllies(class_3218 world, DwellerEntity caller) {
        return world.method_8390(
                        DwellerEntity.class,
                        new class_238(caller.method_24515()).method_1014(24.0D),
                        ally -> ally.method_5805() && ally != caller && !ally.isFrozenByRule()
                ).stream()
                .sorted(Comparator.comparingDouble(caller::method_5858))
                .toList();
    }

    /**
     * Base 12, plus the hostile's type, closeness under 5 and the dweller's method_6032 under
     * half, adjusted by personality. For example, a class_1613 at 4 facing a healthy BRAT gives 12
     * + 17 + 17 - 6 = 40. Any class_7260 reaches at least 112, which is always past handleThreat's
     * 76 cutoff.
     */
    private static int threatScore(DwellerEntity dweller, class_1588 hostile) {
        int threat = 12;
        if (hostile instanceof class_1548) threat += 26;
        if (hostile instanceof class_1613) threat += 17;
        if (hostile instanceof class_1560) threat += 26;
        if (hostile instanceof class_7260) threat += 100;
        double distance = Math.sqrt(dweller.method_5858(hostile));
        if (distance < 5.0D) threat += 17;
        if (dweller.method_6032() < dweller.method_6063() * 0.5F) threat += 21;
        if (dweller.getPersonality() == DwellerPersonality.BRAT) threat -= 6;
        if (dweller.getPersonality() == DwellerPersonality.ZEN || dweller.getPersonality() == DwellerPersonality.ORGANIZER) threat += 9;
        if (dweller.getPersonality() == DwellerPersonality.MINER || dweller.getPersonality() == DwellerPersonality.EXPLORER) threat -= 4;
        return threat;
    }

    /**
     * Uses the field_13203 heightmap spot for the target column. It accepts the spot only when
     * that spot passes method_22347 and the block below passes method_26212; unloaded or failing
     * columns return the fallback.
     */
    private static class_2338 safeSurface(class_3218 world, class_2338 target, class_2338 fallback) {
        if (!world.method_8393(target.method_10263() >> 4, target.method_10260() >> 4)) {
            return fallback;
        }
        class_2338 surface = world.method_8598(class_2902.class_2903.field_13203, target);
        return world.method_22347(surface) && world.method_8320(surface.method_10074()).method_26212(world, surface.method_10074())
                ? surface
                : fallback;
    }

    /**
     * Picks a random line, shows it as speech and sends it to local chat. Every use is counted.
     */
    private static void say(class_3218 world, DwellerEntity dweller, String[] lines) {
        String line = lines[world.method_8409().method_43048(lines.length)];
        dweller.speak(line);
        DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
        qaCombatSays++;
    }

    /**
     * Speaks only when the dweller is silent and a 25% roll passes, and does not count toward
     * qaCombatSays.
     */
    private static void personalitySay(class_3218 world, DwellerEntity dweller, int index) {
        if (dweller.hasSpeechText() || world.method_8409().method_43057() > 0.25F) {
            return;
        }
        String line = CLEAN_PERSONALITY_LINES[Math.max(0, Math.min(CLEAN_PERSONALITY_LINES.length - 1, index))];
        dweller.speak(line);
        DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
    }

    /**
     * Every stamp starts at -1000. Since the longest cooldown is 220 ticks, any first check passes
     * right away.
     */
    private static final class CombatMemory {
        private UUID target;
        private CombatRole role = CombatRole.FRONTLINE;
        private long lastActionTick = -1000L;
        private long lastCallTick = -1000L;
        private long lastHitTick = -1000L;
        private long lastDodgeTick = -1000L;
        private long lastEatTick = -1000L;
        private long lastShootTick = -1000L;
        private long lastMeleeTick = -1000L;
        private long lastShieldTick = -1000L;
        private long lastWindupTick = -1000L;
        private long lastPathTick = -1000L;
        private long lastCoverSearchTick = -1000L;
        private long lastResupplyTick = -1000L;
        private long lastSquadTick = -1000L;
        private long lastPickupTick = -1000L;
        /**
         * Set after an eat or resupply turn, and cleared by the next handleThreat pass that gets
         * past both, which then makes the dweller chase again.
         */
        private boolean reengageAfterResupply;
    }
}
