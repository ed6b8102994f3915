/*
 * Keeps one world's long-lived bookkeeping for the mod: day and tick stamps of the last run of
 * each scheduled activity, a few remembered block positions, running totals, a bounded log of
 * recent event strings, per-player counters keyed by UUID, and daily QA tallies. get obtains the
 * instance through the world's method_17983 storage under KEY, using fromNbt to rebuild it from a
 * compound and the constructor for a new one, and method_75 writes the same keys back. Other code
 * reads and changes the state only through the accessors, and the mutators call method_80 after
 * they change it. The daily QA tallies depend on refreshQaDay being called with the current day
 * before anything is recorded, because the record methods never check the day themselves.
 */
package com.beldelor.mod.world;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2902;
import net.minecraft.class_3218;

public class BeldeLorWorldData extends class_18 {
    private static final String KEY = "beldelor_world";
    /**
     * Upper bound on recentEvents; enqueueEvent polls the oldest entries until the queue holds 24
     * or fewer.
     */
    private static final int MAX_RECENT_EVENTS = 24;

    private boolean initialized;
    private long lastSchedulerTick;
    /**
     * Day and tick stamps here start at -1L to mark that nothing has run yet; fromNbt overwrites
     * them, and only the guarded reads there fall back to -1L when their key fails the check.
     */
    private long lastMimicDay = -1L;
    private long nextMimicDay = -1L;
    private long lastWorldEventDay = -1L;
    private long lastRelicDay = -1L;
    private long lastArchaeologyRelicDay = -1L;
    private long lastCampfireDay = -1L;
    private long lastMorningPatrolDay = -1L;
    private long lastFullMoonGatheringDay = -1L;
    private long lastCommonStorageDay = -1L;
    private long lastPrivateTraceDay = -1L;
    private long lastNonsenseDay = -1L;
    private long nonsenseUntilTick = -1L;
    private long lastWeatheringDay = -1L;
    private long lastIrregularRitualDay = -1L;
    private long lastFactionEvaluationDay = -1L;
    private long lastRevengeActionDay = -1L;
    private long lastSeasonActionDay = -1L;
    private long lastMessageBoardDay = -1L;
    private long lastLeisureDay = -1L;
    private long lastMicroBuildDay = -1L;
    private long lastSocialVisitDay = -1L;
    private long lastSecretLifeDay = -1L;
    private long lastCliqueDay = -1L;
    private long lastPlayerMimicDay = -1L;
    private long lastCommunityCultureDay = -1L;
    private long lastFriendlyCompetitionDay = -1L;
    private long lastPlayerIntegrationDay = -1L;
    private long lastPlayerReputationDay = -1L;
    private long lastNpcChatTick = -1L;
    private long lastSanctuaryBellTick = -1L;
    /**
     * Unlike the neighbouring stamps this one starts at 0, and fromNbt overwrites it
     * unconditionally from LastGuestCycleTick.
     */
    private long lastGuestCycleTick;
    private long nextSilenceDay = -1L;
    private long silenceUntilDay = -1L;
    private long guestSuppressedUntilDay = -1L;
    private int gossipSeed;
    private int livingDwellerTarget;
    /**
     * Kept within 0..100 by addCommunityMood; 50 is the starting value both for a new instance and
     * for a compound that fails the CommunityMood check.
     */
    private int communityMood = 50;
    /**
     * An empty string means no nonsense is active; setNonsense and clearNonsense never store null
     * here.
     */
    private String nonsenseType = "";
    private String lastSeasonKey = "";
    /**
     * The positions stay null until set; method_75 writes only the non-null ones and fromNbt
     * restores only the keys that pass its check, so a null position is still null after a save
     * and reload.
     */
    private class_2338 ritualCenter;
    private class_2338 commonStoragePos;
    private class_2338 messageBoardPos;
    private class_2338 sanctuaryPos;
    private class_2338 lastBloodGround;
    private int totalDwellerMurders;
    private int totalRevivals;
    private int totalRevivalFailures;
    /**
     * Oldest event at the head and newest at the tail; each entry is either a plain key or a key
     * followed by tab-separated arguments.
     */
    private final Queue<String> recentEvents = new ArrayDeque<>();
    /**
     * Per-player tallies keyed by UUID; an absent entry reads as 0 through the getOrDefault
     * accessors.
     */
    private final Map<UUID, Integer> playerSocial = new HashMap<>();
    private final Map<UUID, Integer> playerGuestAttacks = new HashMap<>();
    private final Map<UUID, Integer> playerDwellerKills = new HashMap<>();
    private final Map<UUID, Integer> playerFocus = new HashMap<>();
    private final Map<UUID, Integer> playerForbiddenQuestions = new HashMap<>();
    /**
     * Holds the first day atonement was marked for each player; an absent entry means atonement
     * never started.
     */
    private final Map<UUID, Long> playerAtonementStartDay = new HashMap<>();
    private final Map<UUID, Integer> playerClericAttacks = new HashMap<>();
    private final Map<UUID, Integer> playerSneakCulture = new HashMap<>();
    private final Map<UUID, Integer> playerNightCulture = new HashMap<>();
    private final Map<UUID, Integer> playerDigCulture = new HashMap<>();
    private final Map<UUID, Integer> playerHostileHelps = new HashMap<>();
    /**
     * Daily QA tallies, reset by refreshQaDay when the day changes; buildAbandons is declared with
     * them but refreshQaDay leaves it alone.
     */
    private int perceptionEventsToday;
    private int gossipSpreadToday;
    private int boredomActionsToday;
    private int togetherBoredomToday;
    private int boredomTicksToday;
    private int awakeTicksToday;
    private int buildAbandons;
    /**
     * Day the QA tallies belong to; the -1L start makes the first refreshQaDay call with any real
     * day perform a reset.
     */
    private long qaStatsDay = -1L;
    /**
     * Insertion-ordered and duplicate-free, so a topic recorded twice in one day counts once.
     */
    private final Set<String> dialogueTopicsHitToday = new LinkedHashSet<>();
    private final Set<String> buildArchetypesToday = new LinkedHashSet<>();

    public static BeldeLorWorldData get(class_3218 world) {
        // Passes fromNbt as the loader and the no-argument constructor as the factory, both under
        // KEY, so saved data and a fresh instance share one storage slot.
        return world.method_17983().method_17924(BeldeLorWorldData::fromNbt, BeldeLorWorldData::new, KEY);
    }

    /**
     * Builds a new instance and fills each field from the key that method_75 writes; the key
     * strings here and in method_75 must stay identical, or the value is lost on reload.
     */
    public static BeldeLorWorldData fromNbt(class_2487 nbt) {
        BeldeLorWorldData data = new BeldeLorWorldData();
        data.initialized = nbt.method_10577("Initialized");
        data.lastSchedulerTick = nbt.method_10537("LastSchedulerTick");
        data.lastMimicDay = nbt.method_10537("LastMimicDay");
        data.nextMimicDay = nbt.method_10537("NextMimicDay");
        data.lastWorldEventDay = nbt.method_10537("LastWorldEventDay");
        data.lastRelicDay = nbt.method_10537("LastRelicDay");
        // Fields missing from older saves fall back to "never happened" (-1L).
        data.lastArchaeologyRelicDay = nbt.method_10573("LastArchaeologyRelicDay", 99)
                ? nbt.method_10537("LastArchaeologyRelicDay") : -1L;
        data.lastCampfireDay = nbt.method_10537("LastCampfireDay");
        data.lastMorningPatrolDay = nbt.method_10537("LastMorningPatrolDay");
        data.lastFullMoonGatheringDay = nbt.method_10537("LastFullMoonGatheringDay");
        data.lastCommonStorageDay = nbt.method_10537("LastCommonStorageDay");
        data.lastPrivateTraceDay = nbt.method_10537("LastPrivateTraceDay");
        data.lastNonsenseDay = nbt.method_10537("LastNonsenseDay");
        data.nonsenseUntilTick = nbt.method_10537("NonsenseUntilTick");
        data.lastWeatheringDay = nbt.method_10537("LastWeatheringDay");
        data.lastIrregularRitualDay = nbt.method_10537("LastIrregularRitualDay");
        data.lastFactionEvaluationDay = nbt.method_10537("LastFactionEvaluationDay");
        data.lastRevengeActionDay = nbt.method_10537("LastRevengeActionDay");
        // Same guarded pattern: when method_10573 fails for the key, -1L is assigned. The
        // unguarded reads above assign whatever method_10537 returns and replace the -1L
        // initializer either way.
        data.lastSeasonActionDay = nbt.method_10573("LastSeasonActionDay", 99)
                ? nbt.method_10537("LastSeasonActionDay") : -1L;
        data.lastMessageBoardDay = nbt.method_10573("LastMessageBoardDay", 99)
                ? nbt.method_10537("LastMessageBoardDay") : -1L;
        data.lastLeisureDay = nbt.method_10573("LastLeisureDay", 99)
                ? nbt.method_10537("LastLeisureDay") : -1L;
        data.lastMicroBuildDay = nbt.method_10573("LastMicroBuildDay", 99)
                ? nbt.method_10537("LastMicroBuildDay") : -1L;
        data.lastSocialVisitDay = nbt.method_10573("LastSocialVisitDay", 99)
                ? nbt.method_10537("LastSocialVisitDay") : -1L;
        data.lastSecretLifeDay = nbt.method_10573("LastSecretLifeDay", 99)
                ? nbt.method_10537("LastSecretLifeDay") : -1L;
        data.lastCliqueDay = nbt.method_10573("LastCliqueDay", 99)
                ? nbt.method_10537("LastCliqueDay") : -1L;
        data.lastPlayerMimicDay = nbt.method_10573("LastPlayerMimicDay", 99)
                ? nbt.method_10537("LastPlayerMimicDay") : -1L;
        data.lastCommunityCultureDay = nbt.method_10573("LastCommunityCultureDay", 99)
                ? nbt.method_10537("LastCommunityCultureDay") : -1L;
        data.lastFriendlyCompetitionDay = nbt.method_10573("LastFriendlyCompetitionDay", 99)
                ? nbt.method_10537("LastFriendlyCompetitionDay") : -1L;
        // The if form leaves the field's -1L initializer in place when the check fails, which
        // gives the same result as the ternary reads around it.
        if (nbt.method_10573("LastPlayerIntegrationDay", 99)) {
            data.lastPlayerIntegrationDay = nbt.method_10537("LastPlayerIntegrationDay");
        }
        if (nbt.method_10573("LastPlayerReputationDay", 99)) {
            data.lastPlayerReputationDay = nbt.method_10537("LastPlayerReputationDay");
        }
        data.lastNpcChatTick = nbt.method_10573("LastNpcChatTick", 99)
                ? nbt.method_10537("LastNpcChatTick") : -1L;
        data.lastSanctuaryBellTick = nbt.method_10537("LastSanctuaryBellTick");
        data.lastGuestCycleTick = nbt.method_10537("LastGuestCycleTick");
        data.nextSilenceDay = nbt.method_10537("NextSilenceDay");
        data.silenceUntilDay = nbt.method_10537("SilenceUntilDay");
        data.guestSuppressedUntilDay = nbt.method_10537("GuestSuppressedUntilDay");
        data.gossipSeed = nbt.method_10550("GossipSeed");
        data.livingDwellerTarget = nbt.method_10550("LivingDwellerTarget");
        // Absent from older saves → neutral mood (50).
        data.communityMood = nbt.method_10573("CommunityMood", 99)
                ? nbt.method_10550("CommunityMood") : 50;
        data.nonsenseType = nbt.method_10558("NonsenseType");
        data.lastSeasonKey = nbt.method_10558("LastSeasonKey");
        // Each position is decoded only when its key passes the check with type 10, so a missing
        // entry leaves the field null.
        if (nbt.method_10573("RitualCenter", 10)) data.ritualCenter = class_2512.method_10691(nbt.method_10562("RitualCenter"));
        if (nbt.method_10573("CommonStoragePos", 10)) data.commonStoragePos = class_2512.method_10691(nbt.method_10562("CommonStoragePos"));
        if (nbt.method_10573("MessageBoardPos", 10)) data.messageBoardPos = class_2512.method_10691(nbt.method_10562("MessageBoardPos"));
        if (nbt.method_10573("SanctuaryPos", 10)) data.sanctuaryPos = class_2512.method_10691(nbt.method_10562("SanctuaryPos"));
        if (nbt.method_10573("LastBloodGround", 10)) data.lastBloodGround = class_2512.method_10691(nbt.method_10562("LastBloodGround"));
        data.totalDwellerMurders = nbt.method_10550("TotalDwellerMurders");
        data.totalRevivals = nbt.method_10550("TotalRevivals");
        data.totalRevivalFailures = nbt.method_10550("TotalRevivalFailures");
        // Each list element becomes one recentEvents entry, kept in stored order; fromNbt does not
        // apply the 24-entry cap, which only runs in enqueueEvent.
        class_2499 events = nbt.method_10554("RecentEvents", 8);
        for (class_2520 event : events) data.recentEvents.add(event.method_10714());
        // readUuidIntMap fills the fresh map from the nested compound and skips any key that is
        // not a UUID string.
        readUuidIntMap(nbt.method_10562("PlayerSocial"), data.playerSocial);
        readUuidIntMap(nbt.method_10562("PlayerGuestAttacks"), data.playerGuestAttacks);
        readUuidIntMap(nbt.method_10562("PlayerDwellerKills"), data.playerDwellerKills);
        readUuidIntMap(nbt.method_10562("PlayerFocus"), data.playerFocus);
        readUuidIntMap(nbt.method_10562("PlayerForbiddenQuestions"), data.playerForbiddenQuestions);
        readUuidLongMap(nbt.method_10562("PlayerAtonementStartDay"), data.playerAtonementStartDay);
        readUuidIntMap(nbt.method_10562("PlayerClericAttacks"), data.playerClericAttacks);
        readUuidIntMap(nbt.method_10562("PlayerSneakCulture"), data.playerSneakCulture);
        readUuidIntMap(nbt.method_10562("PlayerNightCulture"), data.playerNightCulture);
        readUuidIntMap(nbt.method_10562("PlayerDigCulture"), data.playerDigCulture);
        readUuidIntMap(nbt.method_10562("PlayerHostileHelps"), data.playerHostileHelps);
        // QA counters: absent from older saves → fresh counters (0).
        data.perceptionEventsToday = nbt.method_10573("PerceptionEventsToday", 99) ? nbt.method_10550("PerceptionEventsToday") : 0;
        data.gossipSpreadToday = nbt.method_10573("GossipSpreadToday", 99) ? nbt.method_10550("GossipSpreadToday") : 0;
        data.boredomActionsToday = nbt.method_10573("BoredomActionsToday", 99) ? nbt.method_10550("BoredomActionsToday") : 0;
        // The if form keeps the field's 0 default when the key fails the check, matching what the
        // ternaries above do explicitly.
        if (nbt.method_10573("TogetherBoredomToday", 99)) data.togetherBoredomToday = nbt.method_10550("TogetherBoredomToday");
        if (nbt.method_10573("BoredomTicksToday", 99)) data.boredomTicksToday = nbt.method_10550("BoredomTicksToday");
        if (nbt.method_10573("AwakeTicksToday", 99)) data.awakeTicksToday = nbt.method_10550("AwakeTicksToday");
        if (nbt.method_10573("BuildAbandons", 99)) data.buildAbandons = nbt.method_10550("BuildAbandons");
        if (nbt.method_10573("QaStatsDay", 99)) data.qaStatsDay = nbt.method_10537("QaStatsDay");
        // readStringSet clears each set before filling it and drops blank entries.
        readStringSet(nbt.method_10554("DialogueTopicsHitToday", 8), data.dialogueTopicsHitToday);
        readStringSet(nbt.method_10554("BuildArchetypesToday", 8), data.buildArchetypesToday);
        return data;
    }

    /**
     * Writes every field under the key that fromNbt reads and returns the compound passed in;
     * stamps, counters and maps are written unconditionally, while the five positions are written
     * only when set.
     */
    public class_2487 method_75(class_2487 nbt) {
        nbt.method_10556("Initialized", initialized);
        nbt.method_10544("LastSchedulerTick", lastSchedulerTick);
        nbt.method_10544("LastMimicDay", lastMimicDay);
        nbt.method_10544("NextMimicDay", nextMimicDay);
        nbt.method_10544("LastWorldEventDay", lastWorldEventDay);
        nbt.method_10544("LastRelicDay", lastRelicDay);
        nbt.method_10544("LastArchaeologyRelicDay", lastArchaeologyRelicDay);
        nbt.method_10544("LastCampfireDay", lastCampfireDay);
        nbt.method_10544("LastMorningPatrolDay", lastMorningPatrolDay);
        nbt.method_10544("LastFullMoonGatheringDay", lastFullMoonGatheringDay);
        nbt.method_10544("LastCommonStorageDay", lastCommonStorageDay);
        nbt.method_10544("LastPrivateTraceDay", lastPrivateTraceDay);
        nbt.method_10544("LastNonsenseDay", lastNonsenseDay);
        nbt.method_10544("NonsenseUntilTick", nonsenseUntilTick);
        nbt.method_10544("LastWeatheringDay", lastWeatheringDay);
        nbt.method_10544("LastIrregularRitualDay", lastIrregularRitualDay);
        nbt.method_10544("LastFactionEvaluationDay", lastFactionEvaluationDay);
        nbt.method_10544("LastRevengeActionDay", lastRevengeActionDay);
        nbt.method_10544("LastSeasonActionDay", lastSeasonActionDay);
        nbt.method_10544("LastMessageBoardDay", lastMessageBoardDay);
        nbt.method_10544("LastLeisureDay", lastLeisureDay);
        nbt.method_10544("LastMicroBuildDay", lastMicroBuildDay);
        nbt.method_10544("LastSocialVisitDay", lastSocialVisitDay);
        nbt.method_10544("LastSecretLifeDay", lastSecretLifeDay);
        nbt.method_10544("LastCliqueDay", lastCliqueDay);
        nbt.method_10544("LastPlayerMimicDay", lastPlayerMimicDay);
        nbt.method_10544("LastCommunityCultureDay", lastCommunityCultureDay);
        nbt.method_10544("LastFriendlyCompetitionDay", lastFriendlyCompetitionDay);
        nbt.method_10544("LastPlayerIntegrationDay", lastPlayerIntegrationDay);
        nbt.method_10544("LastPlayerReputationDay", lastPlayerReputationDay);
        nbt.method_10544("LastNpcChatTick", lastNpcChatTick);
        nbt.method_10544("LastSanctuaryBellTick", lastSanctuaryBellTick);
        nbt.method_10544("LastGuestCycleTick", lastGuestCycleTick);
        nbt.method_10544("NextSilenceDay", nextSilenceDay);
        nbt.method_10544("SilenceUntilDay", silenceUntilDay);
        nbt.method_10544("GuestSuppressedUntilDay", guestSuppressedUntilDay);
        nbt.method_10569("GossipSeed", gossipSeed);
        nbt.method_10569("LivingDwellerTarget", livingDwellerTarget);
        nbt.method_10569("CommunityMood", communityMood);
        nbt.method_10582("NonsenseType", nonsenseType);
        nbt.method_10582("LastSeasonKey", lastSeasonKey);
        if (ritualCenter != null) nbt.method_10566("RitualCenter", class_2512.method_10692(ritualCenter));
        if (commonStoragePos != null) nbt.method_10566("CommonStoragePos", class_2512.method_10692(commonStoragePos));
        if (messageBoardPos != null) nbt.method_10566("MessageBoardPos", class_2512.method_10692(messageBoardPos));
        if (sanctuaryPos != null) nbt.method_10566("SanctuaryPos", class_2512.method_10692(sanctuaryPos));
        if (lastBloodGround != null) nbt.method_10566("LastBloodGround", class_2512.method_10692(lastBloodGround));
        nbt.method_10569("TotalDwellerMurders", totalDwellerMurders);
        nbt.method_10569("TotalRevivals", totalRevivals);
        nbt.method_10569("TotalRevivalFailures", totalRevivalFailures);
        // The queue is written head to tail, so a reload keeps the oldest-first order.
        class_2499 events = new class_2499();
        for (String event : recentEvents) events.add(class_2519.method_23256(event));
        nbt.method_10566("RecentEvents", events);
        // Each map becomes a nested compound whose keys are UUID strings.
        nbt.method_10566("PlayerSocial", writeUuidIntMap(playerSocial));
        nbt.method_10566("PlayerGuestAttacks", writeUuidIntMap(playerGuestAttacks));
        nbt.method_10566("PlayerDwellerKills", writeUuidIntMap(playerDwellerKills));
        nbt.method_10566("PlayerFocus", writeUuidIntMap(playerFocus));
        nbt.method_10566("PlayerForbiddenQuestions", writeUuidIntMap(playerForbiddenQuestions));
        nbt.method_10566("PlayerAtonementStartDay", writeUuidLongMap(playerAtonementStartDay));
        nbt.method_10566("PlayerClericAttacks", writeUuidIntMap(playerClericAttacks));
        nbt.method_10566("PlayerSneakCulture", writeUuidIntMap(playerSneakCulture));
        nbt.method_10566("PlayerNightCulture", writeUuidIntMap(playerNightCulture));
        nbt.method_10566("PlayerDigCulture", writeUuidIntMap(playerDigCulture));
        nbt.method_10566("PlayerHostileHelps", writeUuidIntMap(playerHostileHelps));
        nbt.method_10569("PerceptionEventsToday", perceptionEventsToday);
        nbt.method_10569("GossipSpreadToday", gossipSpreadToday);
        nbt.method_10569("BoredomActionsToday", boredomActionsToday);
        nbt.method_10569("TogetherBoredomToday", togetherBoredomToday);
        nbt.method_10569("BoredomTicksToday", boredomTicksToday);
        nbt.method_10569("AwakeTicksToday", awakeTicksToday);
        nbt.method_10569("BuildAbandons", buildAbandons);
        // qaStatsDay goes out as a long while the tallies are ints, matching the getters fromNbt
        // uses for each key.
        nbt.method_10544("QaStatsDay", qaStatsDay);
        nbt.method_10566("DialogueTopicsHitToday", writeStringSet(dialogueTopicsHitToday));
        nbt.method_10566("BuildArchetypesToday", writeStringSet(buildArchetypesToday));
        return nbt;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
        method_80();
    }

    public long getLastSchedulerTick() {
        return lastSchedulerTick;
    }

    /**
     * The plain setters from here on assign the value and then call method_80; they do no
     * validation, so a negative or out-of-order day is stored exactly as given.
     */
    public void setLastSchedulerTick(long lastSchedulerTick) {
        this.lastSchedulerTick = lastSchedulerTick;
        method_80();
    }

    public long getLastMimicDay() {
        return lastMimicDay;
    }

    public void setLastMimicDay(long lastMimicDay) {
        this.lastMimicDay = lastMimicDay;
        method_80();
    }

    public long getNextMimicDay() {
        return nextMimicDay;
    }

    public void setNextMimicDay(long nextMimicDay) {
        this.nextMimicDay = nextMimicDay;
        method_80();
    }

    public long getLastWorldEventDay() {
        return lastWorldEventDay;
    }

    public void setLastWorldEventDay(long lastWorldEventDay) {
        this.lastWorldEventDay = lastWorldEventDay;
        method_80();
    }

    public long getLastRelicDay() {
        return lastRelicDay;
    }

    public void setLastRelicDay(long lastRelicDay) {
        this.lastRelicDay = lastRelicDay;
        method_80();
    }

    public long getLastArchaeologyRelicDay() {
        return lastArchaeologyRelicDay;
    }

    public void setLastArchaeologyRelicDay(long lastArchaeologyRelicDay) {
        this.lastArchaeologyRelicDay = lastArchaeologyRelicDay;
        method_80();
    }

    public long getLastCampfireDay() {
        return lastCampfireDay;
    }

    public void setLastCampfireDay(long lastCampfireDay) {
        this.lastCampfireDay = lastCampfireDay;
        method_80();
    }

    public long getLastMorningPatrolDay() {
        return lastMorningPatrolDay;
    }

    public void setLastMorningPatrolDay(long lastMorningPatrolDay) {
        this.lastMorningPatrolDay = lastMorningPatrolDay;
        method_80();
    }

    public long getLastFullMoonGatheringDay() {
        return lastFullMoonGatheringDay;
    }

    public void setLastFullMoonGatheringDay(long lastFullMoonGatheringDay) {
        this.lastFullMoonGatheringDay = lastFullMoonGatheringDay;
        method_80();
    }

    public long getLastCommonStorageDay() {
        return lastCommonStorageDay;
    }

    public void setLastCommonStorageDay(long lastCommonStorageDay) {
        this.lastCommonStorageDay = lastCommonStorageDay;
        method_80();
    }

    public long getLastPrivateTraceDay() {
        return lastPrivateTraceDay;
    }

    public void setLastPrivateTraceDay(long lastPrivateTraceDay) {
        this.lastPrivateTraceDay = lastPrivateTraceDay;
        method_80();
    }

    public long getLastNonsenseDay() {
        return lastNonsenseDay;
    }

    public void setLastNonsenseDay(long lastNonsenseDay) {
        this.lastNonsenseDay = lastNonsenseDay;
        method_80();
    }

    public long getNonsenseUntilTick() {
        return nonsenseUntilTick;
    }

    public String getNonsenseType() {
        // A null field is reported as an empty string, so callers can compare the result without a
        // null check.
        return nonsenseType == null ? "" : nonsenseType;
    }

    /**
     * A null type is stored as empty; the until tick is stored as given, with no check against the
     * current tick.
     */
    public void setNonsense(String type, long untilTick) {
        this.nonsenseType = type == null ? "" : type;
        this.nonsenseUntilTick = untilTick;
        method_80();
    }

    /**
     * Puts both fields back to their unset values: an empty type and -1L.
     */
    public void clearNonsense() {
        this.nonsenseType = "";
        this.nonsenseUntilTick = -1L;
        method_80();
    }

    public long getLastWeatheringDay() { return lastWeatheringDay; }

    public void setLastWeatheringDay(long d) { this.lastWeatheringDay = d; method_80(); }

    public long getLastIrregularRitualDay() { return lastIrregularRitualDay; }

    public void setLastIrregularRitualDay(long d) { this.lastIrregularRitualDay = d; method_80(); }

    public long getLastFactionEvaluationDay() { return lastFactionEvaluationDay; }

    public void setLastFactionEvaluationDay(long d) { this.lastFactionEvaluationDay = d; method_80(); }

    public long getLastRevengeActionDay() { return lastRevengeActionDay; }

    public void setLastRevengeActionDay(long d) { this.lastRevengeActionDay = d; method_80(); }

    public long getLastSeasonActionDay() { return lastSeasonActionDay; }

    public void setLastSeasonActionDay(long d) { this.lastSeasonActionDay = d; method_80(); }

    /**
     * Null-safe like getNonsenseType; setLastSeasonKey also turns null into an empty string.
     */
    public String getLastSeasonKey() { return lastSeasonKey == null ? "" : lastSeasonKey; }

    public void setLastSeasonKey(String key) { this.lastSeasonKey = key == null ? "" : key; method_80(); }

    public long getLastMessageBoardDay() {
        return lastMessageBoardDay;
    }

    public void setLastMessageBoardDay(long day) {
        this.lastMessageBoardDay = day;
        method_80();
    }

    public long getLastLeisureDay() {
        return lastLeisureDay;
    }

    public void setLastLeisureDay(long day) {
        this.lastLeisureDay = day;
        method_80();
    }

    public long getLastMicroBuildDay() {
        return lastMicroBuildDay;
    }

    public void setLastMicroBuildDay(long day) {
        this.lastMicroBuildDay = day;
        method_80();
    }

    public long getLastSocialVisitDay() {
        return lastSocialVisitDay;
    }

    public void setLastSocialVisitDay(long day) {
        this.lastSocialVisitDay = day;
        method_80();
    }

    public long getLastSecretLifeDay() {
        return lastSecretLifeDay;
    }

    public void setLastSecretLifeDay(long day) {
        this.lastSecretLifeDay = day;
        method_80();
    }

    public long getLastCliqueDay() {
        return lastCliqueDay;
    }

    public void setLastCliqueDay(long day) {
        this.lastCliqueDay = day;
        method_80();
    }

    public long getLastPlayerMimicDay() {
        return lastPlayerMimicDay;
    }

    public void setLastPlayerMimicDay(long day) {
        this.lastPlayerMimicDay = day;
        method_80();
    }

    public long getLastCommunityCultureDay() {
        return lastCommunityCultureDay;
    }

    public void setLastCommunityCultureDay(long day) {
        this.lastCommunityCultureDay = day;
        method_80();
    }

    public long getLastFriendlyCompetitionDay() {
        return lastFriendlyCompetitionDay;
    }

    public void setLastFriendlyCompetitionDay(long day) {
        this.lastFriendlyCompetitionDay = day;
        method_80();
    }

    public long getLastPlayerIntegrationDay() {
        return lastPlayerIntegrationDay;
    }

    public void setLastPlayerIntegrationDay(long day) {
        this.lastPlayerIntegrationDay = day;
        method_80();
    }

    public long getLastPlayerReputationDay() {
        return lastPlayerReputationDay;
    }

    public void setLastPlayerReputationDay(long day) {
        this.lastPlayerReputationDay = day;
        method_80();
    }

    public long getLastNpcChatTick() {
        return lastNpcChatTick;
    }

    public void setLastNpcChatTick(long tick) {
        this.lastNpcChatTick = tick;
        method_80();
    }

    public long getLastSanctuaryBellTick() {
        return lastSanctuaryBellTick;
    }

    public void setLastSanctuaryBellTick(long tick) {
        this.lastSanctuaryBellTick = tick;
        method_80();
    }

    public long getNextSilenceDay() {
        return nextSilenceDay;
    }

    public void setNextSilenceDay(long nextSilenceDay) {
        this.nextSilenceDay = nextSilenceDay;
        method_80();
    }

    /**
     * Inclusive bound: with silenceUntilDay 5, days up to and including 5 return true and day 6
     * returns false; the -1L default returns false for every day from 0 on.
     */
    public boolean isSilenceDay(long currentDay) {
        return silenceUntilDay >= currentDay;
    }

    /**
     * Overwrites the bound, so it can shorten an ongoing silence, which suppressGuestsUntil cannot
     * do.
     */
    public void setSilenceUntilDay(long untilDay) {
        this.silenceUntilDay = untilDay;
        method_80();
    }

    /**
     * Uses the same inclusive comparison as isSilenceDay, here against guestSuppressedUntilDay.
     */
    public boolean areGuestsSuppressed(long currentDay) {
        return guestSuppressedUntilDay >= currentDay;
    }

    public void suppressGuestsUntil(long untilDay) {
        // Math.max means a call can only extend the suppression: with 10 stored, a call with 7
        // keeps 10 and a call with 12 moves it to 12.
        this.guestSuppressedUntilDay = Math.max(this.guestSuppressedUntilDay, untilDay);
        method_80();
    }

    public int getGossipSeed() {
        return gossipSeed;
    }

    public void setGossipSeed(int gossipSeed) {
        this.gossipSeed = gossipSeed;
        method_80();
    }

    public long getLastGuestCycleTick() {
        return lastGuestCycleTick;
    }

    public void setLastGuestCycleTick(long lastGuestCycleTick) {
        this.lastGuestCycleTick = lastGuestCycleTick;
        method_80();
    }

    /** Unset or non-positive targets fall back to 12. */
    public int getLivingDwellerTarget() {
        return livingDwellerTarget <= 0 ? 12 : livingDwellerTarget;
    }

    public void setLivingDwellerTarget(int livingDwellerTarget) {
        // Stores the raw value; a 0 or negative target is saved as given, and only the getter
        // substitutes 12.
        this.livingDwellerTarget = livingDwellerTarget;
        method_80();
    }

    public int getCommunityMood() {
        return communityMood;
    }

    public void addCommunityMood(int delta) {
        // Clamped after adding: mood 95 with delta 10 gives 100, and mood 3 with delta -8 gives 0.
        this.communityMood = clamp(communityMood + delta, 0, 100);
        method_80();
    }

    /** Picks a ritual center 520–759 blocks off spawn on both axes the first time it is asked for. */
    public class_2338 getOrCreateRitualCenter(class_3218 world) {
        // Runs only once; after the first call stores a position, later calls return it unchanged
        // even if the spawn moves.
        if (ritualCenter == null) {
            class_2338 spawn = world.method_43126();
            // method_43048(240) adds 0 to 239 on top of the 520 offset; with spawn X 100 and a
            // roll of 40, X becomes 660.
            int x = spawn.method_10263() + 520 + world.method_8409().method_43048(240);
            int z = spawn.method_10260() + 520 + world.method_8409().method_43048(240);
            // x >> 4 and z >> 4 divide by 16 rounding down, so 660 becomes 41 and -1 stays -1;
            // when the check on those coordinates passes, Y comes from method_8598 with
            // field_13203 for that column.
            if (world.method_8393(x >> 4, z >> 4)) {
                ritualCenter = world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
            } else {
                // Otherwise Y comes from method_8615, without looking at the column itself.
                ritualCenter = new class_2338(x, world.method_8615(), z);
            }
            // method_80 is reached only when a new center was chosen; returning an existing center
            // changes nothing.
            method_80();
        }
        return ritualCenter;
    }

    public class_2338 getCommonStoragePos() {
        return commonStoragePos;
    }

    public void setCommonStoragePos(class_2338 pos) {
        this.commonStoragePos = pos;
        method_80();
    }

    public class_2338 getMessageBoardPos() {
        return messageBoardPos;
    }

    public void setMessageBoardPos(class_2338 pos) {
        this.messageBoardPos = pos;
        method_80();
    }

    public class_2338 getSanctuaryPos() {
        return sanctuaryPos;
    }

    public void setSanctuaryPos(class_2338 pos) {
        this.sanctuaryPos = pos;
        method_80();
    }

    public class_2338 getLastBloodGround() {
        return lastBloodGround;
    }

    public void recordBloodGround(class_2338 pos) {
        // Each call replaces the last position and also adds one murder, so totalDwellerMurders
        // counts calls, not distinct positions.
        this.lastBloodGround = pos;
        this.totalDwellerMurders++;
        method_80();
    }

    public int totalDwellerMurders() {
        return totalDwellerMurders;
    }

    public int totalRevivals() {
        return totalRevivals;
    }

    /**
     * Each call increments exactly one of the two totals; no field records the outcome of the
     * latest attempt.
     */
    public void addRevival(boolean success) {
        if (success) {
            totalRevivals++;
        } else {
            totalRevivalFailures++;
        }
        method_80();
    }

    public int totalRevivalFailures() {
        return totalRevivalFailures;
    }

    public void addEvent(String event) {
        // Null or blank events are dropped before enqueueEvent, so method_80 is not called for
        // them.
        if (event == null || event.isBlank()) return;
        enqueueEvent(event);
    }

    /**
     * Stores a "synavyr.event." key together with its arguments, joined by tabs.
     * Other keys, or calls without arguments, go through {@link #addEvent(String)}.
     */
    public void addEvent(String key, Object... args) {
        if (key == null || key.isBlank()) return;
        // Falls back to the single-argument form, which stores only the key, so arguments passed
        // with a key outside the prefix are dropped.
        if (args == null || args.length == 0 || !key.startsWith("synavyr.event.")) {
            addEvent(key);
            return;
        }
        StringBuilder stored = new StringBuilder(key);
        // A null argument becomes an empty segment: key synavyr.event.x with arguments 3 and null
        // is stored as synavyr.event.x, a tab, 3, and a trailing tab.
        for (Object arg : args) stored.append('\t').append(arg == null ? "" : arg.toString());
        enqueueEvent(stored.toString());
    }

    private void enqueueEvent(String event) {
        // Appends at the tail while the loop after it polls from the head, so adding a 25th entry
        // to a full queue of 24 drops the oldest one.
        recentEvents.add(event);
        while (recentEvents.size() > MAX_RECENT_EVENTS) recentEvents.poll();
        method_80();
    }

    /** Newest world event, or the fallback — without copying the whole event queue. */
    public String latestEventOr(String fallback) {
        String latest = null;
        // Walks the whole queue, at most 24 entries, and keeps the last one it sees; an empty
        // queue leaves latest null and returns the fallback.
        for (String event : recentEvents) latest = event;
        return latest == null ? fallback : latest;
    }

    public Queue<String> recentEvents() {
        // Returns a copy, so callers can modify the result without touching the stored queue.
        return new ArrayDeque<>(recentEvents);
    }

    public int social(UUID playerUuid) {
        return playerSocial.getOrDefault(playerUuid, 0);
    }

    public void addSocial(UUID playerUuid, int delta) {
        // Clamped to -100..100: 95 plus 10 stores 100, and -98 plus -5 stores -100.
        playerSocial.put(playerUuid, clamp(social(playerUuid) + delta, -100, 100));
        method_80();
    }

    public int focus(UUID playerUuid) {
        return playerFocus.getOrDefault(playerUuid, 0);
    }

    public void addFocus(UUID playerUuid, int delta) {
        // Clamped to 0..100; a result of 0 stays in the map as an entry here, whereas decayFocus
        // removes it.
        playerFocus.put(playerUuid, clamp(focus(playerUuid) + delta, 0, 100));
        method_80();
    }

    public void decayFocus(UUID playerUuid, int delta) {
        // A negative delta counts as 0, so decay never raises focus; focus 5 decayed by 8 gives 0
        // and the entry is removed.
        int value = Math.max(0, focus(playerUuid) - Math.max(0, delta));
        if (value == 0) playerFocus.remove(playerUuid);
        else playerFocus.put(playerUuid, value);
        method_80();
    }

    public int addForbiddenQuestion(UUID playerUuid) {
        // The count has no upper bound; the new total is returned, for example 3 after the third
        // call for that player.
        int value = playerForbiddenQuestions.getOrDefault(playerUuid, 0) + 1;
        playerForbiddenQuestions.put(playerUuid, value);
        method_80();
        return value;
    }

    public int forbiddenQuestions(UUID playerUuid) {
        return playerForbiddenQuestions.getOrDefault(playerUuid, 0);
    }

    public int addGuestAttack(UUID playerUuid) {
        int value = playerGuestAttacks.getOrDefault(playerUuid, 0) + 1;
        playerGuestAttacks.put(playerUuid, value);
        method_80();
        return value;
    }

    public int addDwellerKill(UUID playerUuid) {
        int value = playerDwellerKills.getOrDefault(playerUuid, 0) + 1;
        playerDwellerKills.put(playerUuid, value);
        method_80();
        return value;
    }

    public int dwellerKills(UUID playerUuid) {
        return playerDwellerKills.getOrDefault(playerUuid, 0);
    }

    /** Counts one more hostile help for the player, capped at 200000. */
    public int addHostileHelp(UUID playerUuid) {
        int value = clamp(playerHostileHelps.getOrDefault(playerUuid, 0) + 1, 0, 200_000);
        playerHostileHelps.put(playerUuid, value);
        method_80();
        return value;
    }

    public int hostileHelps(UUID playerUuid) {
        return playerHostileHelps.getOrDefault(playerUuid, 0);
    }

    public void markAtonementStart(UUID playerUuid, long day) {
        // putIfAbsent keeps the first recorded day, so calling again on a later day does not
        // restart the 30-day count; method_80 is called either way.
        playerAtonementStartDay.putIfAbsent(playerUuid, day);
        method_80();
    }

    public long atonementStartDay(UUID playerUuid) {
        // -1L is returned for a player whose atonement was never marked.
        return playerAtonementStartDay.getOrDefault(playerUuid, -1L);
    }

    /** True once 30 days have passed since the atonement started; false if it never started. */
    public boolean hasAtoned(UUID playerUuid, long currentDay) {
        // A missing entry defaults to currentDay, which gives 0 and false; with a start of day 10,
        // day 40 returns true and day 39 returns false.
        return currentDay - playerAtonementStartDay.getOrDefault(playerUuid, currentDay) >= 30L;
    }

    public int addClericAttack(UUID playerUuid) {
        int value = playerClericAttacks.getOrDefault(playerUuid, 0) + 1;
        playerClericAttacks.put(playerUuid, value);
        method_80();
        return value;
    }

    public int clericAttacks(UUID playerUuid) {
        return playerClericAttacks.getOrDefault(playerUuid, 0);
    }

    public void addPlayerSneakCulture(UUID playerUuid, int amount) {
        // Negative amounts add nothing and the total is capped at 200000: 199990 plus 25 stores
        // 200000.
        playerSneakCulture.put(playerUuid, clamp(playerSneakCulture(playerUuid) + Math.max(0, amount), 0, 200_000));
        method_80();
    }

    public int playerSneakCulture(UUID playerUuid) {
        return playerSneakCulture.getOrDefault(playerUuid, 0);
    }

    public void addPlayerNightCulture(UUID playerUuid, int amount) {
        playerNightCulture.put(playerUuid, clamp(playerNightCulture(playerUuid) + Math.max(0, amount), 0, 200_000));
        method_80();
    }

    public int playerNightCulture(UUID playerUuid) {
        return playerNightCulture.getOrDefault(playerUuid, 0);
    }

    public void addPlayerDigCulture(UUID playerUuid, int amount) {
        playerDigCulture.put(playerUuid, clamp(playerDigCulture(playerUuid) + Math.max(0, amount), 0, 200_000));
        method_80();
    }

    public int playerDigCulture(UUID playerUuid) {
        return playerDigCulture.getOrDefault(playerUuid, 0);
    }

    /** Resets the daily QA counters when the given day differs from the stored one. */
    public void refreshQaDay(long currentDay) {
        // When the day matches, it returns at once and leaves the tallies and method_80 untouched.
        if (qaStatsDay == currentDay) return;
        qaStatsDay = currentDay;
        perceptionEventsToday = 0;
        gossipSpreadToday = 0;
        boredomActionsToday = 0;
        togetherBoredomToday = 0;
        boredomTicksToday = 0;
        // buildAbandons is not part of this reset, so it keeps accumulating across days.
        awakeTicksToday = 0;
        dialogueTopicsHitToday.clear();
        buildArchetypesToday.clear();
        method_80();
    }

    public void recordBoredomTicks(int amount) {
        // Zero or negative amounts are ignored, so within a day this tally only grows.
        if (amount <= 0) return;
        boredomTicksToday += amount;
        method_80();
    }

    public void recordAwakeTick() {
        awakeTicksToday++;
        method_80();
    }

    public double getBoredomRatio() {
        // Zero awake ticks yields 0.0 instead of dividing by zero; 300 boredom ticks over 1200
        // awake ticks gives 0.25. The two tallies are fed separately, so nothing here keeps the
        // ratio at or below 1.
        return awakeTicksToday <= 0 ? 0.0D : (double) boredomTicksToday / awakeTicksToday;
    }

    public int getBoredomTicksToday() { return boredomTicksToday; }

    public int getAwakeTicksToday() { return awakeTicksToday; }

    public void recordPerceptionEvent() {
        perceptionEventsToday++;
        method_80();
    }

    public void recordGossipSpread() {
        gossipSpreadToday++;
        method_80();
    }

    public void recordBoredomAction() {
        boredomActionsToday++;
        method_80();
    }

    public void recordTogetherBoredom() {
        togetherBoredomToday++;
        method_80();
    }

    public void recordBuildAbandon() {
        buildAbandons++;
        method_80();
    }

    public int getPerceptionEventsToday() { return perceptionEventsToday; }

    public int getGossipSpreadToday() { return gossipSpreadToday; }

    public int getBoredomActionsToday() { return boredomActionsToday; }

    public int getTogetherBoredomToday() { return togetherBoredomToday; }

    public int getBuildAbandons() { return buildAbandons; }

    public void recordDialogueTopic(String topic) {
        // Blank topics are skipped; repeating a known topic leaves the set unchanged but still
        // calls method_80.
        if (topic == null || topic.isBlank()) return;
        dialogueTopicsHitToday.add(topic);
        method_80();
    }

    public void recordBuildArchetype(String archetype) {
        if (archetype == null || archetype.isBlank()) return;
        buildArchetypesToday.add(archetype);
        method_80();
    }

    /**
     * Read-only views over the live sets, so they show later additions and the clear done by
     * refreshQaDay.
     */
    public Set<String> getDialogueTopicsHitToday() { return Collections.unmodifiableSet(dialogueTopicsHitToday); }

    public Set<String> getBuildArchetypesToday() { return Collections.unmodifiableSet(buildArchetypesToday); }

    private static void readStringSet(class_2499 nbt, Set<String> target) {
        // Clears first so the set holds only what the list contains, and skips blank strings just
        // as the record methods do.
        target.clear();
        for (class_2520 element : nbt) {
            String value = element.method_10714();
            if (!value.isBlank()) target.add(value);
        }
    }

    private static class_2499 writeStringSet(Set<String> values) {
        class_2499 nbt = new class_2499();
        for (String value : values) nbt.add(class_2519.method_23256(value));
        return nbt;
    }

    private static int clamp(int value, int min, int max) {
        // Inclusive bounds: clamp(120, 0, 100) is 100, and clamp(-5, 0, 100) is 0.
        return Math.max(min, Math.min(max, value));
    }

    private static class_2487 writeUuidIntMap(Map<UUID, Integer> values) {
        class_2487 nbt = new class_2487();
        // UUID.toString produces the key string that readUuidIntMap parses back with
        // UUID.fromString.
        values.forEach((id, value) -> nbt.method_10569(id.toString(), value));
        return nbt;
    }

    private static class_2487 writeUuidLongMap(Map<UUID, Long> values) {
        class_2487 nbt = new class_2487();
        values.forEach((id, value) -> nbt.method_10544(id.toString(), value));
        return nbt;
    }

    private static void readUuidIntMap(class_2487 nbt, Map<UUID, Integer> target) {
        for (String key : nbt.method_10541()) {
            // Keys that UUID.fromString rejects are skipped so that one bad key does not abort the
            // whole load; the target map is not cleared first.
            try { target.put(UUID.fromString(key), nbt.method_10550(key)); } catch (IllegalArgumentException ignored) {}
        }
    }

    private static void readUuidLongMap(class_2487 nbt, Map<UUID, Long> target) {
        for (String key : nbt.method_10541()) {
            // Works like readUuidIntMap but reads longs; it is used only for the atonement start
            // days.
            try { target.put(UUID.fromString(key), nbt.method_10537(key)); } catch (IllegalArgumentException ignored) {}
        }
    }
}
