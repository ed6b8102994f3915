/*
 * Every 200 ticks, while players are present, this picks an intent for each dweller near a player.
 * It scores seven drives, keeps the current intent unless a new one wins by a wide enough margin,
 * and stores the result with an expiry tick and a concern tag on the DwellerEntity. It then steers
 * the dweller's navigation toward a target that fits the intent. The stored intent and expiry are
 * shared state: shouldDelayLowPriority, wantsBaseWork and wantsSocial read them so other systems
 * can defer or choose work. Scoring also draws on BeldeLorWorldData and
 * DwellerLongTermMemorySystem, and each decision is recorded back to the memory system.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.personality.SocialBond;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1548;
import net.minecraft.class_1588;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DwellerMindSystem {
    /**
     * These strings are passed to setCurrentIntent and matched with equals and switch across this
     * class. A stored value that matches none of them fails isKnownIntent and falls into the
     * default branches.
     */
    public static final String SECURE_HOME = "SECURE_HOME";
    public static final String STOCK_SUPPLIES = "STOCK_SUPPLIES";
    public static final String IMPROVE_BASE = "IMPROVE_BASE";
    public static final String TRAIN_COMBAT = "TRAIN_COMBAT";
    public static final String VISIT_FRIEND = "VISIT_FRIEND";
    public static final String OBSERVE_PLAYER = "OBSERVE_PLAYER";
    public static final String REST_OR_IDLE = "REST_OR_IDLE";

    /**
     * Intent durations run from 900 ticks (20 * 45) to 2600 ticks (20 * 130). Score stretches a
     * duration within this range in applyDecision.
     */
    private static final long MIN_INTENT_TICKS = 20L * 45L;
    private static final long MAX_INTENT_TICKS = 20L * 130L;

    private DwellerMindSystem() {
    }

    public static void tick(class_3218 level, BeldeLorWorldData data) {
        // Both checks exit early, so planning only happens when the value from method_8510 is a
        // multiple of 200 and the player list is not empty.
        if (level.method_18456().isEmpty() || level.method_8510() % 200L != 0L) {
            return;
        }

        // The planned set stops a dweller found near two players from being decided twice in one
        // pass. Processed caps the total at 24 decisions per pass.
        Set<UUID> planned = new HashSet<>();
        int processed = 0;
        for (class_3222 player : level.method_18456()) {
            List<DwellerEntity> nearby = level.method_8390(
                    DwellerEntity.class,
                    player.method_5829().method_1014(144.0D),
                    dweller -> dweller.method_5805() && !dweller.isFrozenByRule()
            );
            // Sorting by distance to this player means the 18-dweller limit below keeps the
            // closest ones.
            nearby.sort(Comparator.comparingDouble(player::method_5858));

            for (DwellerEntity dweller : nearby.stream().limit(18L).toList()) {
                // Planned.add runs first, so a dweller already decided for another player is
                // skipped without using up the cap. The post-increment means a new dweller is
                // decided only while processed is 0 to 23, so at most 24 are decided in all.
                if (!planned.add(dweller.method_5667()) || processed++ >= 24) {
                    continue;
                }

                // The decision uses the nearest player across the whole level that passes
                // nearestPlayer's filter, not necessarily the player whose box found this dweller.
                Decision decision = decide(level, data, dweller, nearestPlayer(level, dweller));
                applyDecision(level, dweller, decision);
            }
        }
    }

    /**
     * Without an active intent, only an urgent secure-home flag causes a delay. With one,
     * SECURE_HOME, STOCK_SUPPLIES and TRAIN_COMBAT always delay, and REST_OR_IDLE delays at night,
     * at social energy below 18, or when method_6032 is under 55% of method_6063 (for example
     * under 11 when that maximum is 20). A null dweller returns false.
     */
    public static boolean shouldDelayLowPriority(DwellerEntity dweller, class_3218 level) {
        if (dweller == null || !dweller.hasActiveIntent(level.method_8510())) {
            return dweller != null && dweller.hasUrgentSecureHome(level.method_8510());
        }
        if (dweller.hasUrgentSecureHome(level.method_8510())) {
            return true;
        }

        return switch (dweller.getCurrentIntent()) {
            case SECURE_HOME, STOCK_SUPPLIES, TRAIN_COMBAT -> true;
            case REST_OR_IDLE -> isNight(level)
                    || dweller.getSocialEnergy() < 18
                    || dweller.method_6032() < dweller.method_6063() * 0.55F;
            default -> false;
        };
    }

    public static boolean canAcceptLowPriority(DwellerEntity dweller, class_3218 level) {
        return !shouldDelayLowPriority(dweller, level);
    }

    /**
     * This scans a box that reaches 4096 in every direction from the position given by
     * method_43126. It counts the living dwellers that shouldDelayLowPriority would hold back.
     */
    public static int countIntentConflicts(class_3218 level) {
        int conflicts = 0;
        for (DwellerEntity dweller : level.method_8390(
                DwellerEntity.class,
                new class_238(level.method_43126()).method_1014(4096.0D),
                class_1309::method_5805
        )) {
            if (shouldDelayLowPriority(dweller, level)) {
                conflicts++;
            }
        }
        return conflicts;
    }

    /**
     * The cube is centered on center and has side 2 * radius + 1, so radius 3 checks 343
     * positions. Only blocks matching class_2246.field_10336 are counted.
     */
    public static int countTorchDensityNear(class_3218 level, class_2338 center, int radius) {
        int torches = 0;
        for (class_2338 pos : class_2338.method_25996(center, radius, radius, radius)) {
            if (level.method_8320(pos).method_27852(class_2246.field_10336)) {
                torches++;
            }
        }
        return torches;
    }

    /**
     * This is true only while the intent has not expired, so a stale IMPROVE_BASE left on the
     * entity does not count.
     */
    public static boolean wantsBaseWork(DwellerEntity dweller, class_3218 level) {
        return dweller != null
                && dweller.hasActiveIntent(level.method_8510())
                && IMPROVE_BASE.equals(dweller.getCurrentIntent());
    }

    public static boolean wantsSocial(DwellerEntity dweller, class_3218 level) {
        return dweller != null
                && dweller.hasActiveIntent(level.method_8510())
                && VISIT_FRIEND.equals(dweller.getCurrentIntent());
    }

    /**
     * Hysteresis keeps a dweller from flip-flopping between close scores. For example, with
     * current IMPROVE_BASE at 50 and best VISIT_FRIEND at 65, 50 + 20 >= 65 keeps the current
     * intent. A best SECURE_HOME at 60 still forces a switch, because 60 >= 50 + 10.
     */
    private static Decision decide(class_3218 level, BeldeLorWorldData data, DwellerEntity dweller, class_3222 nearestPlayer) {
        Scores scores = score(level, data, dweller, nearestPlayer);
        Decision best = scores.best();
        if (dweller.hasActiveIntent(level.method_8510()) && isKnownIntent(dweller.getCurrentIntent())) {
            int currentScore = scores.scoreOf(dweller.getCurrentIntent());
            // A drive streak of three or more days raises the keep margin from 20 to 32.
            int streakBonus = dweller.getDriveStreakDays() >= 3 ? 12 : 0;
            boolean forcedSwitch = SECURE_HOME.equals(best.intent) && best.score >= currentScore + 10;
            boolean emergencySwitch = STOCK_SUPPLIES.equals(best.intent) && best.score >= currentScore + 18;
            if (!forcedSwitch && !emergencySwitch && currentScore + 20 + streakBonus >= best.score) {
                // A kept intent gets its concern recomputed, so SECURE_HOME can change between
                // "safety" and "creeper_near_home" without switching intent.
                return new Decision(dweller.getCurrentIntent(), concernFor(level, dweller, dweller.getCurrentIntent()), currentScore);
            }
        }
        return best;
    }

    /**
     * Each drive is a plain sum of additive terms with the memory bias added last. Nothing clamps
     * the totals, so a score can go negative, for example rest with a threat at daytime: 10 - 34.
     */
    private static Scores score(class_3218 level, BeldeLorWorldData data, DwellerEntity dweller, class_3222 nearestPlayer) {
        class_1588 threat = nearestThreat(level, dweller, 22.0D);
        boolean night = isNight(level);
        boolean farFromHome = dweller.method_5707(dweller.getHomePos().method_46558()) > 28.0D * 28.0D;
        boolean guestNearby = !level.method_8390(GuestEntity.class, dweller.method_5829().method_1014(34.0D), class_1309::method_5805).isEmpty();
        int food = DwellerInventoryHelper.foodCount(dweller);
        int torches = DwellerInventoryHelper.count(dweller, class_1802.field_8810);
        int bond = strongestFriendBond(dweller);

        int safety = 0;
        if (threat != null) {
            // A threat is the nearest living class_1588 within 22. A class_1548 threat adds 26 on
            // top of the base 64.
            safety += 64 + (threat instanceof class_1548 ? 26 : 0);
        }
        safety += dweller.method_5809() ? 90 : 0;
        safety += dweller.method_6032() < dweller.method_6063() * 0.48F ? 38 : 0;
        safety += dweller.hasUrgentSecureHome(level.method_8510()) ? 55 : 0;
        safety += night && farFromHome ? 34 : 0;
        safety += guestNearby ? 20 : 0;
        safety += data.getCommunityMood() < 30 ? 10 : 0;
        safety += DwellerLongTermMemorySystem.intentBias(dweller, SECURE_HOME);

        // Food is tiered: none gives 78, exactly one gives 44, and two or more gives 8.
        int supplies = food == 0 ? 78 : food < 2 ? 44 : 8;
        supplies += torches < 3 && likesTorches(dweller) ? 22 : 0;
        supplies += hasNoUsableTool(dweller) ? 16 : 0;
        supplies += morning(level) ? 10 : 0;
        supplies += dweller.getPersonality() == DwellerPersonality.ORGANIZER ? 18 : 0;
        supplies += DwellerLongTermMemorySystem.intentBias(dweller, STOCK_SUPPLIES);

        // The base drive falls by 5 for each upgrade stage. Stage 3 gives 53, and stage 14 or
        // higher gives 0, because 68 - 70 is floored at 0.
        int base = Math.max(0, 68 - dweller.getBaseUpgradeStage() * 5);
        base += dweller.getBuildSkill() / 5;
        base += dweller.getBoredom() > 56 ? 8 : 0;
        // Outside the 900 to 12200 window this term turns negative, which pushes base work toward
        // daytime.
        base += daytimeWork(level) ? 16 : -18;
        base += dweller.getPersonality() == DwellerPersonality.BUILDER ? 26 : dweller.getPersonality() == DwellerPersonality.MINER || dweller.getPersonality() == DwellerPersonality.ORGANIZER ? 8 : 0;
        base += DwellerLongTermMemorySystem.intentBias(dweller, IMPROVE_BASE);

        int combat = daytimeWork(level) ? 24 : 4;
        // Low combat skill raises the urge to train. Skill 10 adds 24, and skill 34 or more adds
        // nothing.
        combat += Math.max(0, 34 - dweller.getCombatSkill());
        combat += dweller.getHatredOfPlayer() / 5;
        combat += dweller.getPersonality() == DwellerPersonality.BRAT || dweller.getPersonality() == DwellerPersonality.MINER || dweller.getPersonality() == DwellerPersonality.REDSTONER ? 10 : 0;
        // Training is suppressed by 24 when method_6032 is under 65% of method_6063 or when the
        // dweller has no food.
        combat += dweller.method_6032() < dweller.method_6063() * 0.65F || food == 0 ? -24 : 0;
        combat += DwellerLongTermMemorySystem.intentBias(dweller, TRAIN_COMBAT);

        // A strong enough bond and enough social energy lift the base from 4 to 28 + bond / 3, so
        // bond 45 gives 43. Bonds of 16 to 19 count here, but nearestFriend requires 20, so such a
        // dweller may choose VISIT_FRIEND and find nobody to walk to.
        int social = bond > 15 && dweller.getSocialEnergy() > 36 ? 28 + bond / 3 : 4;
        social += afternoon(level) ? 14 : 0;
        social += dweller.getSocialSkill() / 6;
        social -= dweller.getFearOfPlayer() / 5;
        social += dweller.getPersonality() == DwellerPersonality.ZEN ? 6 : 0;
        social += DwellerLongTermMemorySystem.intentBias(dweller, VISIT_FRIEND);

        // The distance is compared squared, so 36 * 36 means within 36 blocks.
        int observe = nearestPlayer != null && dweller.method_5858(nearestPlayer) < 36.0D * 36.0D ? 28 : 2;
        observe += data.focus(nearestPlayer == null ? new UUID(0L, 0L) : nearestPlayer.method_5667()) / 5;
        observe += dweller.getPersonality() == DwellerPersonality.EXPLORER ? 10 : 0;
        observe += dweller.getPersonality() == DwellerPersonality.BRAT ? 8 : 0;
        observe -= night ? 8 : 0;
        observe += DwellerLongTermMemorySystem.intentBias(dweller, OBSERVE_PLAYER);

        // Rest starts at 54 at night and 10 by day. A nearby threat takes 34 off, so danger
        // outranks resting.
        int rest = night ? 54 : 10;
        rest += dweller.getSocialEnergy() < 20 ? 28 : 0;
        rest += dweller.method_6032() < dweller.method_6063() * 0.72F ? 18 : 0;
        rest += dweller.getPersonality() == DwellerPersonality.ZEN ? 10 : 0;
        rest -= threat != null ? 34 : 0;
        rest += DwellerLongTermMemorySystem.intentBias(dweller, REST_OR_IDLE);

        return new Scores(safety, supplies, base, combat, social, observe, rest);
    }

    private static void applyDecision(class_3218 level, DwellerEntity dweller, Decision decision) {
        // The day index is the value from method_8532 divided by 24000, so 50000 maps to day 2.
        long day = level.method_8532() / 24000L;
        // This is recorded on every decision, including one that only keeps the current intent.
        DwellerLongTermMemorySystem.recordIntentExecution(dweller, decision.intent, day);
        String current = dweller.getCurrentIntent();
        if (!decision.intent.equals(current) || !dweller.hasActiveIntent(level.method_8510())) {
            // The extra time is score * 18, capped at 1700. Score 40 gives 900 + 720 = 1620 ticks,
            // any score of 95 or more gives the full 2600, and a negative score gives the 900-tick
            // minimum.
            long duration = MIN_INTENT_TICKS + Math.min(MAX_INTENT_TICKS - MIN_INTENT_TICKS, Math.max(0, decision.score) * 18L);
            dweller.setCurrentIntent(decision.intent, level.method_8510() + duration, decision.concern);
            maybeSpeakIntent(level, dweller, decision.intent);
        } else if (dweller.getIntentUntilTick() - level.method_8510() < 25L * 20L) {
            dweller.setCurrentIntent(decision.intent, level.method_8510() + MIN_INTENT_TICKS, decision.concern);
        }
        nudgeTowardPlan(level, dweller, decision.intent);
    }

    /**
     * Each call re-issues a navigation target, so a dweller drifts toward its plan on every
     * 200-tick pass rather than following one long path.
     */
    private static void nudgeTowardPlan(class_3218 level, DwellerEntity dweller, String intent) {
        class_2338 home = dweller.getHomePos();
        switch (intent) {
            case SECURE_HOME, REST_OR_IDLE -> {
                if (dweller.method_5707(home.method_46558()) > 12.0D * 12.0D) {
                    moveTo(dweller, home, intent.equals(SECURE_HOME) ? 1.0D : 0.76D);
                } else if (intent.equals(REST_OR_IDLE) && isNight(level)) {
                    // A dweller resting near home at night is frozen. Frozen dwellers fail tick's
                    // nearby filter, so they are left out of the following passes while the freeze
                    // holds.
                    dweller.freezeByRule(60);
                }
            }
            case STOCK_SUPPLIES -> {
                // Storage is read from BeldeLorWorldData.get(level) rather than the data passed to
                // tick. A null storage position falls back to home.
                class_2338 storage = BeldeLorWorldData.get(level).getCommonStoragePos();
                moveTo(dweller, storage != null ? storage : home, 0.84D);
            }
            case IMPROVE_BASE, TRAIN_COMBAT -> {
                if (dweller.method_5707(home.method_46558()) > 18.0D * 18.0D) {
                    moveTo(dweller, home, 0.84D);
                }
            }
            case VISIT_FRIEND -> {
                DwellerEntity friend = nearestFriend(level, dweller);
                if (friend != null) {
                    moveTo(dweller, friend.method_24515(), 0.8D);
                }
            }
            case OBSERVE_PLAYER -> {
                class_3222 player = nearestPlayer(level, dweller);
                // The dweller moves only when farther than 9 blocks from the player. It heads to a
                // spot found by safeNear within 6 blocks, and stays put when safeNear finds none.
                if (player != null && dweller.method_5858(player) > 9.0D * 9.0D) {
                    class_2338 side = safeNear(level, player.method_24515(), 6);
                    if (side != null) {
                        moveTo(dweller, side, 0.74D);
                    }
                }
            }
            default -> {
            }
        }
    }

    private static void maybeSpeakIntent(class_3218 level, DwellerEntity dweller, String intent) {
        // The dweller speaks only when no speech text is pending and a draw from method_43057 is
        // at most 0.10. A second draw below 0.24 also sends the line to local chat.
        if (dweller.hasSpeechText() || level.method_8409().method_43057() > 0.10F) {
            return;
        }
        String text = switch (intent) {
            case SECURE_HOME -> "我先處理安全。";
            case STOCK_SUPPLIES -> "我去補一下東西。";
            case IMPROVE_BASE -> "今天把家弄一下。";
            case TRAIN_COMBAT -> "練一下手感。";
            case VISIT_FRIEND -> "我去找一下人。";
            case OBSERVE_PLAYER -> "我看一下你在做什麼。";
            default -> "先休一下。";
        };
        dweller.speak(text);
        if (level.method_8409().method_43057() < 0.24F) {
            DwellerChatSystem.sendLocalChat(level, dweller.method_24515(), dweller, text);
        }
    }

    private static String concernFor(class_3218 level, DwellerEntity dweller, String intent) {
        return switch (intent) {
            // This uses a 24 range, slightly wider than the 22 used in scoring, so the tag can
            // name a class_1548 that did not add to the safety score.
            case SECURE_HOME -> nearestThreat(level, dweller, 24.0D) instanceof class_1548 ? "creeper_near_home" : "safety";
            case STOCK_SUPPLIES -> "supplies";
            case IMPROVE_BASE -> "base";
            case TRAIN_COMBAT -> "combat";
            case VISIT_FRIEND -> "friend";
            case OBSERVE_PLAYER -> "player";
            default -> "rest";
        };
    }

    /**
     * Without this check, an unrecognised stored intent would score 0 in scoreOf and could still
     * be kept whenever the best score is 20 or less.
     */
    private static boolean isKnownIntent(String intent) {
        return SECURE_HOME.equals(intent)
                || STOCK_SUPPLIES.equals(intent)
                || IMPROVE_BASE.equals(intent)
                || TRAIN_COMBAT.equals(intent)
                || VISIT_FRIEND.equals(intent)
                || OBSERVE_PLAYER.equals(intent)
                || REST_OR_IDLE.equals(intent);
    }

    private static boolean likesTorches(DwellerEntity dweller) {
        return dweller.getPersonality() == DwellerPersonality.MINER
                || dweller.getPersonality() == DwellerPersonality.EXPLORER
                || dweller.getPersonality() == DwellerPersonality.REDSTONER;
    }

    /**
     * This is true only when the main hand from method_6047 is empty and none of the six listed
     * items is carried.
     */
    private static boolean hasNoUsableTool(DwellerEntity dweller) {
        return dweller.method_6047().method_7960()
                && DwellerInventoryHelper.count(dweller, class_1802.field_8387) == 0
                && DwellerInventoryHelper.count(dweller, class_1802.field_8403) == 0
                && DwellerInventoryHelper.count(dweller, class_1802.field_8062) == 0
                && DwellerInventoryHelper.count(dweller, class_1802.field_8475) == 0
                && DwellerInventoryHelper.count(dweller, class_1802.field_8118) == 0
                && DwellerInventoryHelper.count(dweller, class_1802.field_20412) == 0;
    }

    /**
     * The result starts at 0, so it is 0 when there are no bonds and never negative.
     */
    private static int strongestFriendBond(DwellerEntity dweller) {
        int best = 0;
        for (SocialBond bond : dweller.getSocialBonds().values()) {
            best = Math.max(best, bond.value());
        }
        return best;
    }

    private static class_1588 nearestThreat(class_3218 level, DwellerEntity dweller, double range) {
        return level.method_8390(class_1588.class, dweller.method_5829().method_1014(range), class_1309::method_5805).stream()
                .min(Comparator.comparingDouble(dweller::method_5858))
                .orElse(null);
    }

    /**
     * Only living dwellers within 80 of this one, other than itself, whose bond value is at least
     * 20 qualify. The closest of them is returned, or null if there are none.
     */
    private static DwellerEntity nearestFriend(class_3218 level, DwellerEntity dweller) {
        return level.method_8390(DwellerEntity.class, new class_238(dweller.method_24515()).method_1014(80.0D), other -> other.method_5805() && other != dweller)
                .stream()
                .filter(other -> dweller.getSocialBonds().containsKey(other.method_5667())
                        && dweller.getSocialBonds().get(other.method_5667()).value() >= 20)
                .min(Comparator.comparingDouble(dweller::method_5858))
                .orElse(null);
    }

    /**
     * Players for whom method_7325 is true are excluded. The result is null when no player
     * remains.
     */
    private static class_3222 nearestPlayer(class_3218 level, DwellerEntity dweller) {
        return level.method_18456().stream()
                .filter(player -> !player.method_7325())
                .min(Comparator.comparingDouble(dweller::method_5858))
                .orElse(null);
    }

    /**
     * This makes up to eight random tries within radius on x and z. It skips columns whose x >> 4,
     * z >> 4 pair fails method_8393, and moves each candidate to the field_13203 heightmap. It
     * accepts a spot that passes method_22347 when the block below passes method_26212, and
     * returns null if all eight tries fail.
     */
    private static class_2338 safeNear(class_3218 level, class_2338 center, int radius) {
        for (int i = 0; i < 8; i++) {
            int x = center.method_10263() + level.method_8409().method_39332(-radius, radius);
            int z = center.method_10260() + level.method_8409().method_39332(-radius, radius);
            if (!level.method_8393(x >> 4, z >> 4)) {
                continue;
            }
            class_2338 candidate = level.method_8598(class_2902.class_2903.field_13203,
                    new class_2338(x, center.method_10264(), z));
            if (level.method_22347(candidate) && level.method_8320(candidate.method_10074()).method_26212(level, candidate.method_10074())) {
                return candidate;
            }
        }
        return null;
    }

    private static void moveTo(DwellerEntity dweller, class_2338 target, double speed) {
        if (target != null) {
            // Adding 0.5 aims at the center of the block column rather than its corner.
            dweller.method_5942().method_6337(target.method_10263() + 0.5D, target.method_10264(), target.method_10260() + 0.5D, speed);
        }
    }

    private static boolean isNight(class_3218 level) {
        // Night wraps around midnight: 23000 and 300 both count as night, while 500 counts as
        // morning instead.
        long time = level.method_8532() % 24000L;
        return time > 12600L || time < 400L;
    }

    private static boolean morning(class_3218 level) {
        long time = level.method_8532() % 24000L;
        return time >= 500L && time <= 4200L;
    }

    private static boolean afternoon(class_3218 level) {
        long time = level.method_8532() % 24000L;
        return time >= 6400L && time <= 11800L;
    }

    /**
     * This window, 900 to 12200, overlaps the morning and afternoon windows, so one time can earn
     * several bonuses at once.
     */
    private static boolean daytimeWork(class_3218 level) {
        long time = level.method_8532() % 24000L;
        return time >= 900L && time <= 12200L;
    }

    /**
     * The concern is the short tag passed with the intent to setCurrentIntent.
     */
    private record Decision(String intent, String concern, int score) {
    }

    private record Scores(
            int secure,
            int stock,
            int base,
            int train,
            int social,
            int observe,
            int rest
    ) {
        /**
         * Only a strictly higher score replaces the current pick, so ties go to the earlier intent
         * in this order, with SECURE_HOME winning any tie it is part of.
         */
        Decision best() {
            Decision best = new Decision(SECURE_HOME, "safety", secure);
            best = better(best, new Decision(STOCK_SUPPLIES, "supplies", stock));
            best = better(best, new Decision(IMPROVE_BASE, "base", base));
            best = better(best, new Decision(TRAIN_COMBAT, "combat", train));
            best = better(best, new Decision(VISIT_FRIEND, "friend", social));
            best = better(best, new Decision(OBSERVE_PLAYER, "player", observe));
            best = better(best, new Decision(REST_OR_IDLE, "rest", rest));
            return best;
        }

        int scoreOf(String intent) {
            return switch (intent) {
                case SECURE_HOME -> secure;
                case STOCK_SUPPLIES -> stock;
                case IMPROVE_BASE -> base;
                case TRAIN_COMBAT -> train;
                case VISIT_FRIEND -> social;
                case OBSERVE_PLAYER -> observe;
                case REST_OR_IDLE -> rest;
                // An unknown intent scores 0. Decide only reaches this after isKnownIntent has
                // passed.
                default -> 0;
            };
        }

        private static Decision better(Decision first, Decision second) {
            return second.score > first.score ? second : first;
        }
    }
}
