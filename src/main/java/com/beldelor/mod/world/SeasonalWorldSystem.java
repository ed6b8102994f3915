/*
 * Drives seasonal village life on each tick call: once the players list from method_18456 is
 * non-empty, it reads a season snapshot from SereneSeasonsCompat and runs three steps in a fixed
 * order. The steps are a one-off reaction when the season key changes, at most one marked seasonal
 * action per day, and guest suppression or spawning. All persistent state, such as the last season
 * key, last action day, guest suppression, common storage position, mood and event log, lives in
 * the BeldeLorWorldData passed in. The class keeps only the fixed line, food and block tables.
 * Chances are rolled on each call, so the real odds depend on how often tick runs.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.compat.SereneSeasonsCompat;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3486;

public final class SeasonalWorldSystem {
    /**
     * Lines spoken by dwellers, picked by lineFor; each season's table holds eight entries.
     */
    private static final String[] SPRING_LINES = {
        "春天到了。", "有人要種東西嗎？", "今天適合加蓋。", "門口多一朵花也不錯。",
        "別踩那邊，我剛整理。", "早上有新的草味。", "我想把屋頂改掉。", "這季節會讓人想蓋橋。"
    };
    private static final String[] SUMMER_LINES = {
        "熱。", "去水邊吧。", "魚好像比較吵。", "今天不下礦。",
        "誰帶西瓜？", "太亮了。", "晚上再工作。", "湖邊集合一下。"
    };
    private static final String[] AUTUMN_LINES = {
        "該囤食物了。", "箱子留一格給麵包。", "南瓜先別拿。", "有人把蘋果放公共箱。",
        "葉子變色之後他們比較常出現。", "先整理，再出去。", "今天不要浪費煤炭。", "收完再說。"
    };
    private static final String[] WINTER_LINES = {
        "今天少出門。", "火別熄。", "橋上先等一下。", "雪會蓋住腳印。",
        "晚上不要叫太大聲。", "我把門關好了。", "靠近火一點。", "冬天他們看得更久。"
    };

    /**
     * Items autumnLife picks from when filling the common chest.
     */
    private static final class_1792[] STORAGE_FOOD = {
        class_1802.field_8229,
        class_1802.field_8279,
        class_1802.field_8179,
        class_1802.field_8567,
        class_1802.field_8741,
        class_1802.field_8512
    };
    /**
     * Blocks springLife picks from for its placements around a dweller's home.
     */
    private static final class_2248[] SPRING_FLOWERS = {
        class_2246.field_10182,
        class_2246.field_10449,
        class_2246.field_10086,
        class_2246.field_10226,
        class_2246.field_10573,
        class_2246.field_10554
    };

    private SeasonalWorldSystem() {
    }

    public static void tick(class_3218 level, BeldeLorWorldData data) {
        // With no players every step is skipped, including the transition, which is then noticed
        // on the first later call with players present.
        if (level.method_18456().isEmpty()) {
            return;
        }
        SereneSeasonsCompat.SeasonSnapshot season = SereneSeasonsCompat.current(level);
        // The transition runs first, so a season change is logged and mood adjusted before the
        // day's action for the new season.
        tickSeasonTransition(level, data, season);
        tickDailySeasonLife(level, data, season);
        tickSeasonGuestPressure(level, data, season);
    }

    private static void tickSeasonTransition(class_3218 level, BeldeLorWorldData data, SereneSeasonsCompat.SeasonSnapshot season) {
        String previous = data.getLastSeasonKey();
        // On the first call the stored key may be null, so equals fails and the new season is
        // announced; after that this step fires only when the key differs.
        if (season.key().equals(previous)) {
            return;
        }
        data.setLastSeasonKey(season.key());
        data.addEvent(transitionEvent(season));
        // Entering winter lowers community mood by one; every other season raises it by one.
        data.addCommunityMood(season.season() == SereneSeasonsCompat.SeasonKind.WINTER ? -1 : 1);

        // Only the first player with dwellers nearby gets a spoken reaction.
        for (class_3222 player : level.method_18456()) {
            List<DwellerEntity> dwellers = nearbyDwellers(level, player.method_24515(), 72.0);
            if (dwellers.isEmpty()) {
                continue;
            }
            // A random dweller near that player talks, but only if it is not already showing text;
            // the return below ends the loop either way, so at most one dweller reacts per change.
            DwellerEntity speaker = dwellers.get(level.method_8409().method_43048(dwellers.size()));
            if (!speaker.hasSpeechText()) {
                speaker.speak(lineFor(level, season.season()));
            }
            return;
        }
    }

    private static void tickDailySeasonLife(class_3218 level, BeldeLorWorldData data, SereneSeasonsCompat.SeasonSnapshot season) {
        // Day number and time within the day from method_8532: for 50500 this gives day 2 and
        // dayTick 2500, which lies inside the 1000 to 13500 window.
        long day = level.method_8532() / 24000L;
        long dayTick = level.method_8532() % 24000L;
        // Allows one marked action per day, and only between dayTick 1000 and 13500 inclusive.
        if (data.getLastSeasonActionDay() == day || dayTick < 1000L || dayTick > 13500L) {
            return;
        }
        // Per-call roll against the season's chance: in spring, with 0.42, a roll of 0.45 skips
        // this call.
        if (level.method_8409().method_43057() > chanceFor(season.season())) {
            return;
        }

        boolean acted = switch (season.season()) {
            case SPRING -> springLife(level, data);
            case SUMMER -> summerLife(level, data);
            case AUTUMN -> autumnLife(level, data);
            case WINTER -> winterLife(level, data);
        };
        // The day is stored only when the handler reports success, so a failed attempt can retry
        // on later calls the same day.
        if (acted) {
            data.setLastSeasonActionDay(day);
        }
    }

    private static void tickSeasonGuestPressure(class_3218 level, BeldeLorWorldData data, SereneSeasonsCompat.SeasonSnapshot season) {
        long day = level.method_8532() / 24000L;
        long time = level.method_8532() % 24000L;
        // In spring, with time strictly between 2000 and 10000, an 8 percent roll marks guests
        // suppressed for this day and ends the step.
        if (season.season() == SereneSeasonsCompat.SeasonKind.SPRING
            && time > 2000L
            && time < 10000L
            && level.method_8409().method_43057() < 0.08F) {
            data.suppressGuestsUntil(day);
            return;
        }
        // In winter, unless guests are suppressed today, a 10 percent roll with time from 14500 to
        // 19000 inclusive may add one guest.
        if (season.season() == SereneSeasonsCompat.SeasonKind.WINTER && !data.areGuestsSuppressed(day)) {
            if (time >= 14500L && time <= 19000L && level.method_8409().method_43057() <= 0.10F) {
                // Counts living guests in the box around method_43126 widened by
                // method_1014(4096.0); two or more blocks any new spawn.
                int guests = level.method_8390(GuestEntity.class, new class_238(level.method_43126())
                    .method_1014(4096.0), class_1309::method_5805).size();
                if (guests >= 2) {
                    return;
                }
                class_2338 center = data.getOrCreateRitualCenter(level);
                // The spot is a random surface position within 120 of the ritual center;
                // spawnGuest may return null, and then nothing is frozen or logged.
                GuestEntity guest = BeldeLorSpawner.spawnGuest(level, BeldeLorSpawner.randomSurfacePos(level, center, 120));
                if (guest != null) {
                    guest.freezeByRule(300);
                    data.addEvent("冬夜有灰衣人站在樹線外。");
                }
            }
        }
    }

    /**
     * Picks a random dweller near a random player and, around a surface point within 8 of its
     * home, tries up to 16 spots offset by up to 4 on x and z until queuePlace accepts a flower.
     * The result is whether a flower was queued, so the day counts as acted only then, while the
     * speech, event and mood gain happen whenever a dweller was found.
     */
    private static boolean springLife(class_3218 level, BeldeLorWorldData data) {
        DwellerEntity dweller = randomVisibleDweller(level);
        if (dweller == null) {
            return false;
        }
        class_2338 base = surfaceNear(level, dweller.getHomePos(), 8);
        boolean queued = false;
        for (int i = 0; i < 16 && !queued; i++) {
            class_2338 pos = base.method_10069(level.method_8409().method_39332(-4, 4), 0, level.method_8409().method_39332(-4, 4));
            queued = VisibleNpcActionSystem.queuePlace(level, dweller, pos, randomBlock(level, SPRING_FLOWERS).method_9564(),
                lineFor(level, SereneSeasonsCompat.SeasonKind.SPRING), "我去補一點花。");
        }
        // Builders get a 55 percent chance of also queueing a block at base.method_10084(); that
        // result does not affect the return value.
        if (dweller.getPersonality() == DwellerPersonality.BUILDER && level.method_8409().method_43057() < 0.55F) {
            VisibleNpcActionSystem.queuePlace(level, dweller, base.method_10084(), class_2246.field_10620.method_9564(),
                "順手補一下。", "我順手補個欄杆。");
        }
        // The held item and method_6104 are applied at once, whether or not any placement was
        // queued.
        dweller.method_5673(class_1304.field_6173, new class_1799(class_1802.field_17535));
        dweller.method_6104(class_1268.field_5808);
        dweller.speak(lineFor(level, SereneSeasonsCompat.SeasonKind.SPRING));
        data.addEvent("春天有人在屋旁補花，像是怕世界太空。");
        data.addCommunityMood(1);
        return queued;
    }

    /**
     * Needs a random player, a water edge within 48 of them and at least one dweller within 96;
     * any missing piece returns false and leaves the day open. Up to four dwellers, in the order
     * method_8390 returns them, are sent to spots near the water.
     */
    private static boolean summerLife(class_3218 level, BeldeLorWorldData data) {
        class_3222 player = randomPlayer(level);
        if (player == null) {
            return false;
        }
        class_2338 water = findWaterEdge(level, player.method_24515(), 48);
        if (water == null) {
            return false;
        }
        List<DwellerEntity> dwellers = nearbyDwellers(level, player.method_24515(), 96.0).stream().limit(4L).toList();
        if (dwellers.isEmpty()) {
            return false;
        }
        for (int i = 0; i < dwellers.size(); i++) {
            DwellerEntity dweller = dwellers.get(i);
            // Dweller i aims at the water spot offset by 2i on x and i on z, then a random surface
            // point within 3 of that; for i = 2 the offset is (4, 0, 2) before the jitter.
            class_2338 spot = surfaceNear(level, water.method_10069(i * 2, 0, i), 3);
            dweller.method_5942().method_6337(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, 0.8);
            // Even indexes get one item, odd the other, and each later dweller's freeze is 10
            // longer: 50, 60, 70, 80.
            dweller.method_5673(class_1304.field_6173, new class_1799(i % 2 == 0 ? class_1802.field_8378 : class_1802.field_8497));
            dweller.freezeByRule(50 + i * 10);
            // Only the first dweller speaks, so the group gives a single line.
            if (i == 0) {
                dweller.speak(lineFor(level, SereneSeasonsCompat.SeasonKind.SUMMER));
            }
        }
        data.addEvent("夏天湖邊多了幾個釣魚的人，榜單沒人承認是自己寫的。");
        return true;
    }

    /**
     * Returns true whenever a chest exists or was just made, even with no dweller within 96, so
     * the chest alone marks the day; if no chest could be placed it returns false and a later call
     * retries.
     */
    private static boolean autumnLife(class_3218 level, BeldeLorWorldData data) {
        class_2338 chest = ensureSeasonStorage(level, data);
        if (chest == null) {
            return false;
        }
        DwellerEntity dweller = nearestDweller(level, chest, 96.0);
        if (dweller != null) {
            dweller.method_5942().method_6337(chest.method_10263() + 0.5, chest.method_10264(), chest.method_10260() + 0.5, 0.78);
            dweller.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8229));
            dweller.speak(lineFor(level, SereneSeasonsCompat.SeasonKind.AUTUMN));
            // Queues 1 plus method_43048(3) of a random STORAGE_FOOD item into the chest, then a
            // separate placement at chest.method_10078().
            VisibleNpcActionSystem.queueInsert(level, dweller, chest, new class_1799(
                STORAGE_FOOD[level.method_8409().method_43048(STORAGE_FOOD.length)], 1 + level.method_8409().method_43048(3)),
                "放公共箱。", "我補一點吃的到公共箱。");
            VisibleNpcActionSystem.queuePlace(level, dweller, chest.method_10078(), class_2246.field_10261.method_9564(),
                "放這邊。", "南瓜先放旁邊。");
        }
        data.addEvent("秋天公共箱多了食物，但沒人說是誰放的。");
        data.addCommunityMood(1);
        return true;
    }

    /**
     * Gathers up to five dwellers within 96 of a random player around a random surface point
     * within 32 of that player. The fire is only queued when a dweller exists, so the result is
     * true exactly when at least one dweller was found; with none, the event is still logged but
     * false is returned.
     */
    private static boolean winterLife(class_3218 level, BeldeLorWorldData data) {
        class_3222 player = randomPlayer(level);
        if (player == null) {
            return false;
        }
        class_2338 center = BeldeLorSpawner.randomSurfacePos(level, player.method_24515(), 32);
        List<DwellerEntity> dwellers = nearbyDwellers(level, player.method_24515(), 96.0).stream().limit(5L).toList();
        boolean campfire = false;
        for (int i = 0; i < dwellers.size(); i++) {
            DwellerEntity dweller = dwellers.get(i);
            // Spread the dwellers evenly on a ring of radius 3 around the fire.
            double angle = Math.PI * 2.0 * i / Math.max(1, dwellers.size());
            // With four dwellers the angles are 0, 90, 180 and 270 degrees, giving offsets (3,0),
            // (0,3), (-3,0), (0,-3); with five, the second at 72 degrees rounds cos and sin times
            // 3 to (1,3).
            class_2338 spot = center.method_10069((int) Math.round(Math.cos(angle) * 3.0), 0, (int) Math.round(Math.sin(angle) * 3.0));
            dweller.method_5942().method_6337(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, 0.72);
            dweller.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8370));
            // Freeze length grows by 8 per index: 85, 93, 101 and so on.
            dweller.freezeByRule(85 + i * 8);
            // Only the first dweller speaks and queues the fire at center plus a second block at
            // center.method_10095(); campfire records only the fire's result.
            if (i == 0) {
                dweller.speak(lineFor(level, SereneSeasonsCompat.SeasonKind.WINTER));
                campfire = VisibleNpcActionSystem.queuePlace(level, dweller, center, class_2246.field_17350.method_9564(),
                    "火別熄。", "我去點個火。");
                VisibleNpcActionSystem.queuePlace(level, dweller, center.method_10095(), class_2246.field_10336.method_9564(),
                    "亮一點。", "旁邊補支火把。");
            }
        }
        data.addEvent("冬天有人在火旁圍成半圈，空了一個位置。");
        return campfire || !dwellers.isEmpty();
    }

    /**
     * Reuses the saved position while method_8321 there gives a class_1263; otherwise makes a
     * single try at a random surface spot within 48 of method_43126. A block is placed with flag 3
     * and saved only when method_22347 holds there and the block below passes method_26212;
     * otherwise null is returned.
     */
    private static class_2338 ensureSeasonStorage(class_3218 level, BeldeLorWorldData data) {
        class_2338 existing = data.getCommonStoragePos();
        if (existing != null && level.method_8321(existing) instanceof class_1263) {
            return existing;
        }

        class_2338 pos = BeldeLorSpawner.randomSurfacePos(level, level.method_43126(), 48);
        if (level.method_22347(pos) && level.method_8320(pos.method_10074()).method_26212(level, pos.method_10074())) {
            level.method_8652(pos, class_2246.field_10034.method_9564(), 3);
            data.setCommonStoragePos(pos);
            return pos;
        }
        return null;
    }

    private static String transitionEvent(SereneSeasonsCompat.SeasonSnapshot season) {
        // The prefix depends on season.external(), naming either the external mod or the built-in
        // seasons.
        String source = season.external() ? "Serene Seasons" : "內建季節";
        return switch (season.season()) {
            case SPRING -> source + " 進入春季，NPC 開始補花和加蓋。";
            case SUMMER -> source + " 進入夏季，水邊變得比較熱鬧。";
            case AUTUMN -> source + " 進入秋季，公共箱開始囤食物。";
            case WINTER -> source + " 進入冬季，夜晚和旅人的距離變短。";
        };
    }

    /**
     * Daily action chance per season, checked with a fresh roll on each call inside the time
     * window; autumn at 0.48 is the highest, summer at 0.35 the lowest.
     */
    private static float chanceFor(SereneSeasonsCompat.SeasonKind season) {
        return switch (season) {
            case SPRING -> 0.42F;
            case SUMMER -> 0.35F;
            case AUTUMN -> 0.48F;
            case WINTER -> 0.40F;
        };
    }

    private static String lineFor(class_3218 level, SereneSeasonsCompat.SeasonKind season) {
        String[] lines = switch (season) {
            case SPRING -> SPRING_LINES;
            case SUMMER -> SUMMER_LINES;
            case AUTUMN -> AUTUMN_LINES;
            case WINTER -> WINTER_LINES;
        };
        // The index comes from method_43048(lines.length), so every table must stay non-empty.
        return lines[level.method_8409().method_43048(lines.length)];
    }

    private static class_3222 randomPlayer(class_3218 level) {
        List<class_3222> players = level.method_18456();
        if (players.isEmpty()) {
            return null;
        }
        // Callers treat a null result as no action for this call.
        return players.get(level.method_8409().method_43048(players.size()));
    }

    private static DwellerEntity randomVisibleDweller(class_3218 level) {
        class_3222 player = randomPlayer(level);
        if (player == null) {
            return null;
        }
        List<DwellerEntity> dwellers = nearbyDwellers(level, player.method_24515(), 96.0);
        return dwellers.isEmpty() ? null : dwellers.get(level.method_8409().method_43048(dwellers.size()));
    }

    private static DwellerEntity nearestDweller(class_3218 level, class_2338 pos, double radius) {
        // Among living dwellers in the box around pos, picks the one with the smallest method_5649
        // value to pos's integer coordinates, or null when none are found.
        return level.method_8390(DwellerEntity.class, new class_238(pos).method_1014(radius), class_1309::method_5805)
            .stream()
            .min(Comparator.comparingDouble(dweller -> dweller.method_5649(pos.method_10263(), pos.method_10264(), pos.method_10260())))
            .orElse(null);
    }

    private static List<DwellerEntity> nearbyDwellers(class_3218 level, class_2338 pos, double radius) {
        // Results keep the order of method_8390, which summerLife and winterLife use when they
        // keep only the first four or five.
        return level.method_8390(DwellerEntity.class, new class_238(pos).method_1014(radius), class_1309::method_5805);
    }

    private static class_2338 surfaceNear(class_3218 level, class_2338 center, int radius) {
        int x = center.method_10263() + level.method_8409().method_39332(-radius, radius);
        int z = center.method_10260() + level.method_8409().method_39332(-radius, radius);
        // Only x and z are randomised; center's y just seeds method_8598, whose position is
        // returned.
        return level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, center.method_10264(), z));
    }

    private static class_2338 findWaterEdge(class_3218 level, class_2338 center, int radius) {
        // Tries up to 96 random columns within radius; one matches when method_22347 holds at the
        // top position and the block below has fluid in class_3486.field_15517. The top position
        // is returned, or null after 96 misses.
        for (int i = 0; i < 96; i++) {
            int x = center.method_10263() + level.method_8409().method_39332(-radius, radius);
            int z = center.method_10260() + level.method_8409().method_39332(-radius, radius);
            class_2338 top = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, center.method_10264(), z));
            class_2338 water = top.method_10074();
            if (level.method_8316(water).method_15767(class_3486.field_15517) && level.method_22347(top)) {
                return top;
            }
        }
        return null;
    }

    /**
     * Returns the first slot whose stack passes method_7960, or -1 when none does, including a
     * size of zero.
     */
    private static int firstEmptySlot(class_1263 inventory) {
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_7960()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The array must be non-empty, as with the line tables.
     */
    private static class_2248 randomBlock(class_3218 level, class_2248[] blocks) {
        return blocks[level.method_8409().method_43048(blocks.length)];
    }

    /**
     * Uses the same support rule as ensureSeasonStorage, then returns what method_8652 reports for
     * flag 3.
     */
    private static boolean placeIfSupported(class_3218 level, class_2338 pos, class_2680 state) {
        if (!level.method_22347(pos) || !level.method_8320(pos.method_10074()).method_26212(level, pos.method_10074())) {
            return false;
        }
        return level.method_8652(pos, state, 3);
    }
}
