/*
 * Runs a slow daily-memory cycle for dwellers near players: every 1200 ticks it picks up to 24
 * nearby dwellers, and once per in-game day each one gets a long-term drive, a habit text, a
 * social-norm weight and small skill growth. The drive comes from the dweller's most-executed
 * intent if it maps to one, otherwise from a priority list of needs and personality. Other code
 * reads the result back through intentBias and prefersRuleKeeping, and feeds it through
 * recordEvent, recordIntentExecution and the remember methods.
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
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DwellerLongTermMemorySystem {
    /**
     * Drive names stored on the dweller as its long-term drive; habitFor, quietLineFor,
     * applyHabitGrowth and intentBias all switch on these exact strings, so renaming one means
     * updating every switch.
     */
    public static final String BUILD_HOME = "BUILD_HOME";
    public static final String STOCKPILE = "STOCKPILE";
    public static final String TRAINING = "TRAINING";
    public static final String SOCIALIZE = "SOCIALIZE";
    public static final String EXPLORE = "EXPLORE";
    public static final String QUIET_LIFE = "QUIET_LIFE";
    public static final String SECURE_HOME = "SECURE_HOME";
    public static final String RESPECT_RULES = "RESPECT_RULES";

    /**
     * Event type keys passed to recordEvent; the dweller keeps the weights, and intentBias reads
     * the stockpile, secure and social totals back.
     */
    public static final String EVENT_SECURE = "EVENT_SECURE";
    public static final String EVENT_STOCKPILE = "EVENT_STOCKPILE";
    public static final String EVENT_SOCIAL = "EVENT_SOCIAL";
    public static final String EVENT_KILL_WITNESS = "EVENT_KILL_WITNESS";
    public static final String EVENT_GUEST_SIGHTING = "EVENT_GUEST_SIGHTING";
    public static final String EVENT_HELP = "EVENT_HELP";
    public static final String EVENT_TRAP = "EVENT_TRAP";
    public static final String EVENT_BUILD_FAIL = "EVENT_BUILD_FAIL";

    private DwellerLongTermMemorySystem() {
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        // Skips when no players are present or the tick counter is not a multiple of 1200, so the
        // scan runs about once a minute rather than every tick.
        if (world.method_18456().isEmpty() || world.method_8510() % 1200L != 0L) {
            return;
        }
        // Each 24000-tick block is one day; updateDailyMemory uses it to run at most once per
        // dweller per day.
        long day = world.method_8532() / 24000L;
        Set<UUID> seen = new HashSet<>();
        int processed = 0;
        for (class_3222 player : world.method_18456()) {
            // For each player, takes the 18 nearest live dwellers that are not frozen by a rule,
            // sorted by distance to that player.
            List<DwellerEntity> dwellers = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(144.0),
                            dweller -> dweller.method_5805() && !dweller.isFrozenByRule()).stream()
                    .sorted(Comparator.comparingDouble(player::method_5858))
                    .limit(18)
                    .toList();
            for (DwellerEntity dweller : dwellers) {
                // The seen set stops a dweller shared by two players from being handled twice;
                // because the add runs first, duplicates do not use up the 24-dweller budget for
                // this pass.
                if (!seen.add(dweller.method_5667()) || processed++ >= 24) {
                    continue;
                }
                updateDailyMemory(world, data, dweller, day);
            }
        }
    }

    public static void recordRouteWaypoint(class_3218 world, DwellerEntity dweller) {
        if (dweller == null || world.method_8510() % 1200L != 0L) {
            return;
        }
        class_2338 pos = dweller.method_24515();
        // Moves the stored waypoint only when there is none yet or the dweller has moved more than
        // 48 from it, so small wandering keeps the old point.
        if (dweller.getRouteWaypoint() == null || dweller.getRouteWaypoint().method_10262(pos) > 48.0) {
            dweller.setRouteWaypoint(pos.method_10062());
        }
    }

    public static void rememberFarmPos(DwellerEntity dweller, class_2338 pos) {
        if (dweller != null && pos != null) {
            dweller.setPreferredFarmPos(pos.method_10062());
        }
    }

    public static void rememberFurnacePos(DwellerEntity dweller, class_2338 pos) {
        if (dweller != null && pos != null) {
            dweller.setPreferredFurnacePos(pos.method_10062());
        }
    }

    public static void recordEvent(DwellerEntity dweller, String type, int weight) {
        if (dweller != null) {
            dweller.recordMemoryEvent(type, weight);
        }
    }

    /**
     * Returns an additive score for one intent; 0 for null or blank intents.
     */
    public static int intentBias(DwellerEntity dweller, String intent) {
        if (dweller == null || intent == null || intent.isBlank()) {
            return 0;
        }
        // Habit strength is floored at 4. Example: drive STOCKPILE, strength 20, streak 3 days,
        // stockpile events 9, intent STOCK_SUPPLIES gives base 14 + 20/4 + 8 = 27, plus 9/3 = 3,
        // for 30.
        int strength = Math.max(4, dweller.getHabitStrength());
        int streakBonus = dweller.getDriveStreakDays() >= 3 ? 8 : 0;
        // The event-memory part counts even when the current drive does not favour this intent.
        int episodic = switch (intent) {
            case "STOCK_SUPPLIES" -> dweller.memoryEventStockpile();
            case "SECURE_HOME" -> dweller.memoryEventSecure();
            case "VISIT_FRIEND", "OBSERVE_PLAYER" -> dweller.memoryEventSocial();
            default -> 0;
        };
        // Only the intent that matches the current drive gets a base bonus; any other pairing, or
        // an unknown drive, gives 0.
        int base = switch (dweller.getLongTermDrive()) {
            case BUILD_HOME -> "IMPROVE_BASE".equals(intent) ? 12 + strength / 4 + streakBonus : 0;
            case STOCKPILE -> "STOCK_SUPPLIES".equals(intent) ? 14 + strength / 4 + streakBonus : 0;
            case TRAINING -> "TRAIN_COMBAT".equals(intent) ? 12 + strength / 5 + streakBonus : 0;
            case SOCIALIZE -> "VISIT_FRIEND".equals(intent) ? 10 + strength / 5 + streakBonus : 0;
            case EXPLORE -> "OBSERVE_PLAYER".equals(intent) ? 8 + strength / 6 + streakBonus : 0;
            case QUIET_LIFE -> "REST_OR_IDLE".equals(intent) ? 8 + strength / 6 + streakBonus : 0;
            case SECURE_HOME, RESPECT_RULES -> "SECURE_HOME".equals(intent) ? 10 + strength / 5 + streakBonus : 0;
            default -> 0;
        };
        return base + episodic / 3;
    }

    public static boolean prefersRuleKeeping(DwellerEntity dweller) {
        // A dweller counts as rule-keeping from a norm weight of 68 upward or whenever its drive
        // is RESPECT_RULES.
        return dweller != null && (dweller.getSocialNormWeight() >= 68 || RESPECT_RULES.equals(dweller.getLongTermDrive()));
    }

    public static void recordIntentExecution(DwellerEntity dweller, String intent, long day) {
        if (dweller != null) {
            dweller.recordIntentTally(intent, day);
        }
    }

    public static String driveForIntent(String intent) {
        // Null becomes the empty string, so callers get "" for null or unknown intents.
        // RESPECT_RULES is never returned because no intent maps to it.
        return switch (intent == null ? "" : intent) {
            case "IMPROVE_BASE" -> BUILD_HOME;
            case "STOCK_SUPPLIES" -> STOCKPILE;
            case "TRAIN_COMBAT" -> TRAINING;
            case "VISIT_FRIEND" -> SOCIALIZE;
            case "OBSERVE_PLAYER" -> EXPLORE;
            case "REST_OR_IDLE" -> QUIET_LIFE;
            case "SECURE_HOME" -> SECURE_HOME;
            default -> "";
        };
    }

    private static void updateDailyMemory(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller, long day) {
        // Runs once per day per dweller, even though tick may reach the same dweller many times
        // that day.
        if (dweller.getLastHabitDay() == day) {
            return;
        }
        String tallyDrive = driveForIntent(dweller.dominantIntentTally());
        // Habit first: the drive implied by the most-tallied intent wins, and chooseDrive is used
        // only when no intent maps to a drive.
        String nextDrive = tallyDrive.isBlank() ? chooseDrive(world, data, dweller) : tallyDrive;
        if (nextDrive.isBlank()) {
            nextDrive = chooseDrive(world, data, dweller);
        }
        // Keeping the same drive adds a streak day and 7 habit strength. Switching resets the
        // streak to 1 and cuts strength by 10 with a floor of 12, so strength 15 drops to 12.
        if (nextDrive.equals(dweller.getLongTermDrive())) {
            dweller.setDriveStreakDays(dweller.getDriveStreakDays() + 1);
            dweller.setHabitStrength(dweller.getHabitStrength() + 7);
        } else {
            dweller.setLongTermDrive(nextDrive);
            dweller.setDriveStreakDays(1);
            dweller.setHabitStrength(Math.max(12, dweller.getHabitStrength() - 10));
        }
        dweller.setLastHabitDay(day);
        dweller.decayMemoryEvents();
        dweller.setDailyHabit(habitFor(nextDrive, dweller));
        // The norm weight is recalculated after the drive is set, so RESPECT_RULES chosen today
        // used yesterday's weight.
        dweller.setSocialNormWeight(normWeightFor(world, data, dweller));
        applyHabitGrowth(dweller, nextDrive);
        // A STOCKPILE dweller with a remembered farm gets this point on top of the one from
        // applyHabitGrowth, two survival skill in all.
        if (dweller.getPreferredFarmPos() != null && STOCKPILE.equals(nextDrive)) {
            dweller.addSurvivalSkill(1);
        }
        // About a 4.5% daily chance of a short line, only when the dweller is not already showing
        // speech.
        if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.045f) {
            dweller.speak(quietLineFor(nextDrive));
        }
    }

    /**
     * Checks run in priority order and the first match wins. Danger (fear at least 55, community
     * mood under 22, or the method_6032 reading under 46% of method_6063) outranks everything, so
     * a frightened dweller picks SECURE_HOME even with no food.
     */
    private static String chooseDrive(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller) {
        boolean guestNear = !world.method_8390(GuestEntity.class, dweller.method_5829().method_1014(48.0), class_1309::method_5805).isEmpty();
        int food = DwellerInventoryHelper.foodCount(dweller);
        int torches = DwellerInventoryHelper.count(dweller, class_1802.field_8810);
        int friendBond = strongestBond(dweller);
        if (dweller.getFearOfPlayer() >= 55 || data.getCommunityMood() < 22 || dweller.method_6032() < dweller.method_6063() * 0.46f) {
            return SECURE_HOME;
        }
        // A live guest within 48 blocks only leads to RESPECT_RULES when the norm weight is
        // already at least 48.
        if (guestNear && dweller.getSocialNormWeight() >= 48) {
            return RESPECT_RULES;
        }
        if (food < 2 || torches < 2 || dweller.getSurvivalSkill() < 10) {
            return STOCKPILE;
        }
        if (dweller.getHatredOfPlayer() >= 28 || (dweller.getCombatSkill() < 20 && dweller.getPersonality() != DwellerPersonality.ZEN)) {
            return TRAINING;
        }
        if (dweller.getBaseUpgradeStage() < 5 || dweller.getPersonality() == DwellerPersonality.BUILDER) {
            return BUILD_HOME;
        }
        if (friendBond >= 28 && dweller.getSocialEnergy() >= 42) {
            return SOCIALIZE;
        }
        if (dweller.getPersonality() == DwellerPersonality.EXPLORER || DwellerStyleCatalog.styleFor(dweller.getSkinVariant()) == DwellerStyleCatalog.WANDERER) {
            return EXPLORE;
        }
        if (dweller.getPersonality() == DwellerPersonality.ZEN) {
            return QUIET_LIFE;
        }
        // Fallback by personality when no earlier rule matched; it always returns a non-blank
        // drive.
        return switch (dweller.getPersonality()) {
            case MINER -> STOCKPILE;
            case REDSTONER, BRAT -> TRAINING;
            case ORGANIZER -> STOCKPILE;
            default -> BUILD_HOME;
        };
    }

    /**
     * Nudges the stored weight and clamps it to 0..100. Example: weight 50, mood 30 (+4), fear 40
     * (+2), no scar, guest within 40 (+4), BRAT (-4) gives 56.
     */
    private static int normWeightFor(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller) {
        int value = dweller.getSocialNormWeight();
        value += data.getCommunityMood() < 40 ? 4 : 1;
        value += dweller.getFearOfPlayer() / 18;
        value += dweller.getAfterlifeScarDays() > 0 ? 5 : 0;
        value += world.method_8390(GuestEntity.class, dweller.method_5829().method_1014(40.0), class_1309::method_5805).isEmpty() ? 0 : 4;
        value -= dweller.getPersonality() == DwellerPersonality.BRAT ? 4 : 0;
        value -= dweller.getPersonality() == DwellerPersonality.EXPLORER ? 2 : 0;
        return Math.max(0, Math.min(100, value));
    }

    /**
     * Starts at 0, so a dweller with no bonds, or only negative bonds, scores 0.
     */
    private static int strongestBond(DwellerEntity dweller) {
        int best = 0;
        for (SocialBond bond : dweller.getSocialBonds().values()) {
            best = Math.max(best, bond.value());
        }
        return best;
    }

    private static void applyHabitGrowth(DwellerEntity dweller, String drive) {
        // QUIET_LIFE, SECURE_HOME and RESPECT_RULES give no skill growth.
        switch (drive) {
            case BUILD_HOME -> dweller.addBuildSkill(1);
            case STOCKPILE, EXPLORE -> dweller.addSurvivalSkill(1);
            case TRAINING -> dweller.addCombatSkill(1);
            case SOCIALIZE -> dweller.addSocialSkill(1);
            default -> {
            }
        }
    }

    /**
     * Fixed habit text per drive; any other drive falls back to the personality name in lower
     * case.
     */
    private static String habitFor(String drive, DwellerEntity dweller) {
        return switch (drive) {
            case BUILD_HOME -> "每天至少修一處家附近的地方";
            case STOCKPILE -> "早上先看食物和火把";
            case TRAINING -> "遇怪前先找位置和退路";
            case SOCIALIZE -> "下午去找熟人交換東西";
            case EXPLORE -> "出門前記住回家的方向";
            case QUIET_LIFE -> "夜晚少說話，靠近家待著";
            case RESPECT_RULES -> "看見旅人先讓路";
            case SECURE_HOME -> "天黑前回家並關門";
            default -> dweller.getPersonality().name().toLowerCase();
        };
    }

    /**
     * Fixed one-line remark per drive, with a neutral fallback for any other value.
     */
    private static String quietLineFor(String drive) {
        return switch (drive) {
            case BUILD_HOME -> "今天把家補一下。";
            case STOCKPILE -> "先看補給。";
            case TRAINING -> "我練一下。";
            case SOCIALIZE -> "晚點去找人。";
            case EXPLORE -> "我想走遠一點。";
            case QUIET_LIFE -> "今天慢慢來。";
            case RESPECT_RULES -> "別站那麼近。";
            case SECURE_HOME -> "先回家。";
            default -> "嗯。";
        };
    }
}
