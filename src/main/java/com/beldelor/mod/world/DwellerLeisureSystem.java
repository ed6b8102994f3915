/*
 * Runs occasional group leisure scenes for dwellers near a random player, driven by tick with the
 * world and BeldeLorWorldData. Each call first runs a rain step that, at most once per 1200 ticks,
 * sends up to four dwellers to a surface spot and has one of them speak. It then runs a daily step
 * that picks one of four scenes: a picnic, a message board visit, fishing by water, or a campfire.
 * A scene that reports success stores the day in the world data, which blocks further scenes that
 * day, and logs an event. Positions are random surface points near the player, and the world
 * random picks scenes, lines and offsets.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DwellerLeisureSystem {
    /**
     * Fallback lines for the picnic host, picked at random by styleOr when the host's style line
     * is not used.
     */
    private static final String[] PICNIC_LINES = {
            "先不要工作。",
            "這邊坐一下。",
            "我帶了麵包。",
            "今天不要一直挖。",
            "等太陽下去再說。",
            "有人要釣魚嗎？",
            "別踩蛋糕。",
            "這裡風景還行。"
    };

    private static final String[] READING_LINES = {
            "我去留言屋看一下。",
            "有人又寫紙條。",
            "這本不是我的。",
            "不要把書拿走。",
            "他字很醜。",
            "這句話昨天也在。",
            "誰寫的？",
            "看完放回去。"
    };

    /**
     * The rain step picks one of these directly for the first sheltering dweller, without
     * consulting styleOr.
     */
    private static final String[] RAIN_LINES = {
            "下雨了，先躲一下。",
            "雨天灰衣人比較常出現。",
            "別站在橋上。",
            "火把省著點。",
            "我聽到水聲變近了。",
            "今天不出遠門。"
    };

    private DwellerLeisureSystem() {
    }

    /**
     * Does nothing while the world has no players; otherwise the rain step runs before the daily
     * step.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty()) {
            return;
        }
        tickRainShelter(world);
        tickDailyLeisure(world, data);
    }

    private static void tickDailyLeisure(class_3218 world, BeldeLorWorldData data) {
        long day = world.method_8532() / 24000L;
        long time = world.method_8532() % 24000L;
        // A scene is tried only once per game day, between time of day 4500 and 12500 out of
        // 24000, and only when a random float is at most 0.58. A failed roll just returns, so it
        // is rolled again on later calls until a scene succeeds or the window closes. For example,
        // world time 52000 is day 2 at time 4000, which is too early.
        if (data.getLastLeisureDay() == day || time < 4500L || time > 12500L || world.method_8409().method_43057() > 0.58F) {
            return;
        }
        class_3222 player = randomPlayer(world);
        if (player == null) {
            return;
        }
        // Candidates are dwellers within 96 blocks of the player, nearest first, that are free for
        // low-priority actions or want company. At most five join, and fewer than two cancel the
        // attempt.
        List<DwellerEntity> dwellers = nearbyDwellers(world, player.method_24515(), 96.0).stream()
                .filter(dweller -> dweller.canAcceptLowPriorityAction(world) || DwellerMindSystem.wantsSocial(dweller, world))
                .limit(5)
                .toList();
        if (dwellers.size() < 2) {
            return;
        }
        // Each of the four scenes has equal odds. The day is stored only when the scene returns
        // true, so a scene that fails can be retried later the same day.
        boolean acted = switch (world.method_8409().method_43048(4)) {
            case 0 -> picnic(world, dwellers, player.method_24515());
            case 1 -> readingVisit(world, data, dwellers);
            case 2 -> fishingBreak(world, dwellers, player.method_24515());
            default -> campfireBreak(world, dwellers, player.method_24515());
        };
        if (acted) {
            data.setLastLeisureDay(day);
            data.addEvent("今天有人沒有工作，只是在附近待了一會兒。");
        }
    }

    private static void tickRainShelter(class_3218 world) {
        // Runs only while raining, on ticks whose count is a multiple of 1200, and then only when
        // the random float is at most 0.35.
        if (!world.method_8419() || world.method_8510() % 1200L != 0L || world.method_8409().method_43057() > 0.35F) {
            return;
        }
        class_3222 player = randomPlayer(world);
        if (player == null) {
            return;
        }
        List<DwellerEntity> dwellers = nearbyDwellers(world, player.method_24515(), 72.0).stream().limit(4).toList();
        if (dwellers.isEmpty()) {
            return;
        }
        class_2338 shelter = surfaceNear(world, player.method_24515(), 18);
        for (int i = 0; i < dwellers.size(); i++) {
            DwellerEntity dweller = dwellers.get(i);
            // Dwellers stand in a two-wide grid from the shelter point: index 0 at x,z offset
            // (0,0), 1 at (1,0), 2 at (0,1) and 3 at (1,1).
            class_2338 spot = shelter.method_10069(i % 2, 0, i / 2);
            dweller.method_5942().method_6337(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, 0.82);
            // Each later dweller is frozen longer: 40 for the first, plus 8 for each later index.
            dweller.freezeByRule(40 + i * 8);
            if (i == 0) {
                String line = RAIN_LINES[world.method_8409().method_43048(RAIN_LINES.length)];
                dweller.speak(line);
                DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
            }
        }
    }

    /**
     * The scene depends on the host queuing the first block placement; if that fails, nothing else
     * is queued and no dweller moves. The drop and the optional second placement, made when the
     * random float is below 0.35, are queued without checking their results.
     */
    private static boolean picnic(class_3218 world, List<DwellerEntity> dwellers, class_2338 near) {
        class_2338 center = surfaceNear(world, near, 20);
        DwellerEntity host = dwellers.get(0);
        boolean queued = VisibleNpcActionSystem.queuePlace(world, host, center, class_2246.field_10536.method_9564(), "坐一下。", "我鋪一下，休息一下。");
        if (!queued) {
            return false;
        }
        VisibleNpcActionSystem.queueDrop(world, host, center.method_10084(), new class_1799(class_1802.field_8229, 2), "吃的放這。", "我帶了麵包。");
        if (world.method_8409().method_43057() < 0.35F) {
            VisibleNpcActionSystem.queuePlace(world, host, center.method_10078(), class_2246.field_10183.method_9564(), "別踩。", "今天有蛋糕。");
        }
        for (int i = 0; i < dwellers.size(); i++) {
            DwellerEntity dweller = dwellers.get(i);
            // For up to five dwellers the x offsets run from -2 to 2, with a random z offset of
            // -1, 0 or 1.
            class_2338 spot = center.method_10069(i - 2, 0, world.method_8409().method_39332(-1, 1));
            dweller.method_5942().method_6337(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, 0.72);
            // Even-indexed dwellers get one item and odd ones another, set straight into the slot
            // without returning what it held.
            dweller.method_5673(class_1304.field_6173, new class_1799(i % 2 == 0 ? class_1802.field_8229 : class_1802.field_8423));
            dweller.playSneakAnimation(50);
            if (i == 0) {
                String line = styleOr(world, dweller, PICNIC_LINES);
                dweller.speak(line);
                DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
            }
        }
        return queued;
    }

    /**
     * Fails only when no message board position is stored. Dwellers stand in rows of three at x
     * offsets -1, 0 and 1, starting two blocks from the board in z; the fourth dweller starts a
     * new row at z offset 3.
     */
    private static boolean readingVisit(class_3218 world, BeldeLorWorldData data, List<DwellerEntity> dwellers) {
        class_2338 board = data.getMessageBoardPos();
        if (board == null) {
            return false;
        }
        for (int i = 0; i < dwellers.size(); i++) {
            DwellerEntity dweller = dwellers.get(i);
            class_2338 spot = board.method_10069((i % 3) - 1, 0, 2 + i / 3);
            dweller.method_5942().method_6337(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, 0.74);
            dweller.method_5673(class_1304.field_6173, new class_1799(i % 2 == 0 ? class_1802.field_8407 : class_1802.field_8674));
            if (i == 0) {
                String line = styleOr(world, dweller, READING_LINES);
                dweller.speak(line);
                DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
            }
        }
        return true;
    }

    private static boolean fishingBreak(class_3218 world, List<DwellerEntity> dwellers, class_2338 near) {
        // Fails when no water edge is found. Each dweller goes to a surface point within 3 blocks
        // of the water point shifted by (i, 0, -i) and is given a new item in the same slot. The
        // first dweller and any ZEN dweller swing the class_1268.field_5808 hand.
        class_2338 water = findWaterEdge(world, near, 48);
        if (water == null) {
            return false;
        }
        for (int i = 0; i < dwellers.size(); i++) {
            DwellerEntity dweller = dwellers.get(i);
            class_2338 spot = surfaceNear(world, water.method_10069(i, 0, -i), 3);
            dweller.method_5942().method_6337(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, 0.74);
            dweller.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8378));
            if (dweller.getPersonality() == DwellerPersonality.ZEN || i == 0) {
                dweller.method_6104(class_1268.field_5808);
            }
        }
        DwellerEntity first = dwellers.get(0);
        boolean announced = false;
        // When the random float is below 0.72, the first dweller gains one of two items in storage
        // and says a catch line if it is not already showing speech; otherwise it speaks the
        // styled line. The styled line goes to local chat in both cases, so chat and spoken text
        // can differ.
        if (world.method_8409().method_43057() < 0.72F) {
            class_1799 catchStack = new class_1799(world.method_8409().method_43056() ? class_1802.field_8429 : class_1802.field_8209);
            DwellerResourceSystem.addToInventory(first, catchStack);
            first.method_6104(class_1268.field_5808);
            if (!first.hasSpeechText()) {
                first.speak(world.method_8409().method_43056() ? "有了。" : "釣到了。");
                announced = true;
            }
        }
        String line = styleOr(world, first, new String[]{
                "魚不急。",
                "水面很安靜。",
                "別把魚嚇跑。"
        });
        if (!announced) {
            first.speak(line);
        }
        DwellerChatSystem.sendLocalChat(world, first.method_24515(), first, line);
        return true;
    }

    /**
     * As with picnic, the scene depends on queuing the first block. Dwellers are spread evenly on
     * a circle of radius 3 around that point: with four dwellers, angles of 0, 90, 180 and 270
     * degrees round to x,z offsets (3,0), (0,3), (-3,0) and (0,-3).
     */
    private static boolean campfireBreak(class_3218 world, List<DwellerEntity> dwellers, class_2338 near) {
        class_2338 center = surfaceNear(world, near, 22);
        DwellerEntity host = dwellers.get(0);
        boolean queued = VisibleNpcActionSystem.queuePlace(world, host, center, class_2246.field_17350.method_9564(), "火別太大。", "我點個火，坐一下。");
        if (!queued) {
            return false;
        }
        for (int i = 0; i < dwellers.size(); i++) {
            DwellerEntity dweller = dwellers.get(i);
            double angle = Math.PI * 2.0 * i / Math.max(1, dwellers.size());
            class_2338 spot = center.method_10069((int) Math.round(Math.cos(angle) * 3.0), 0, (int) Math.round(Math.sin(angle) * 3.0));
            dweller.method_5942().method_6337(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, 0.7);
            dweller.playSneakAnimation(70);
        }
        return queued;
    }

    /**
     * When the dweller's skin variant has a strong style and the random float is below 0.42, a
     * catalogue line is used; otherwise a random line from the given array is used.
     */
    private static String styleOr(class_3218 world, DwellerEntity dweller, String[] fallback) {
        if (DwellerStyleCatalog.hasStrongStyle(dweller.getSkinVariant()) && world.method_8409().method_43057() < 0.42F) {
            return DwellerStyleCatalog.lineFor(dweller.getSkinVariant(), world.method_8409());
        }
        return fallback[world.method_8409().method_43048(fallback.length)];
    }

    /**
     * Returns null when there are no players; callers skip their step in that case.
     */
    private static class_3222 randomPlayer(class_3218 world) {
        List<class_3222> players = world.method_18456();
        if (players.isEmpty()) {
            return null;
        }
        return players.get(world.method_8409().method_43048(players.size()));
    }

    /**
     * Searches a box grown by the radius on every side, so points in its corners farther than the
     * radius are still included. Only entities passing method_5805 are kept, and the results are
     * sorted nearest first by distance to the block.
     */
    private static List<DwellerEntity> nearbyDwellers(class_3218 world, class_2338 center, double radius) {
        return world.method_8390(DwellerEntity.class, new class_238(center).method_1014(radius), entity -> entity.method_5805()).stream()
                .sorted(Comparator.comparingDouble(dweller -> dweller.method_5649(center.method_10263(), center.method_10264(), center.method_10260())))
                .toList();
    }

    /**
     * Picks random x and z offsets from -radius to radius and returns the height-map position for
     * that column, so the result's y comes from the world, not from center.
     */
    private static class_2338 surfaceNear(class_3218 world, class_2338 center, int radius) {
        int x = center.method_10263() + world.method_8409().method_39332(-radius, radius);
        int z = center.method_10260() + world.method_8409().method_39332(-radius, radius);
        return world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, center.method_10264(), z));
    }

    /**
     * Makes up to 64 random surface samples and returns the first one whose block below has a
     * non-empty fluid state, or null after 64 misses.
     */
    private static class_2338 findWaterEdge(class_3218 world, class_2338 center, int radius) {
        for (int tries = 0; tries < 64; tries++) {
            class_2338 pos = surfaceNear(world, center, radius);
            if (!world.method_8316(pos.method_10074()).method_15769()) {
                return pos;
            }
        }
        return null;
    }
}
