/*
 * Runs at most one random community event per day for the dwellers. A recurring silence day, a
 * config switch, a cooldown measured in days and a narrow window within the day all gate it. tick
 * derives the day index, keeps the silence schedule current and then rolls for one of five
 * handlers. Each handler returns whether it started something, and only a true result stamps the
 * day and raises community mood. Handlers act through nearby living DwellerEntity instances, hand
 * block work to CollaborativeBuildCoordinator or VisibleNpcActionSystem, and log lines with
 * data.addEvent; most of them look only at the first entry of method_18456.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.BeldeLorMod;
import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.world.build.CollaborativeBuildCoordinator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2508;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Stateless holder for the daily world events; all state lives in BeldeLorWorldData, which tick
 * reads and updates.
 */
public final class WorldEventSystem {
    private WorldEventSystem() {
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        long day = world.method_8532() / 24_000L;
        // The schedule is updated before the silence and config checks, so silence days keep
        // advancing even while world events are switched off.
        ensureSilenceSchedule(world, data, day);
        if (data.isSilenceDay(day) || !BeldeLorMod.config().worldEventsEnabled) {
            return;
        }
        // Example: with a cooldown of 3 and the last event on day 10, days 11 and 12 return here
        // and day 13 passes.
        if (day - data.getLastWorldEventDay() < BeldeLorMod.config().worldEventCooldownDays) {
            return;
        }
        long dayTime = world.method_8532() % 24_000L;
        // Only dayTime values from 1000 to 1300 inclusive pass, and then only when the random
        // float is at most 0.4, so most ticks in the window still do nothing.
        if (dayTime < 1000L || dayTime > 1300L || world.method_8409().method_43057() > 0.4F) {
            return;
        }
        // Choice 4, and any value outside 0 to 3, falls to quietRepairEvent.
        int choice = world.method_8409().method_43048(5);
        boolean acted = switch (choice) {
            case 0 -> bridgeEvent(world, data);
            case 1 -> fishingContest(world, data);
            case 2 -> prankEvent(world, data);
            case 3 -> dragonExpedition(world, data, day);
            default -> quietRepairEvent(world, data);
        };
        // A handler that returns false leaves the day unstamped, so a later tick in the same
        // window can try again.
        if (acted) {
            data.setLastWorldEventDay(day);
            data.addCommunityMood(2);
        }
    }

    /**
     * A negative nextSilenceDay means no schedule has been set yet. Example: with an interval of
     * 14 on day 0, the first silence day is 14 plus an offset drawn with bounds -3 and 3.
     */
    private static void ensureSilenceSchedule(class_3218 world, BeldeLorWorldData data, long day) {
        if (data.getNextSilenceDay() < 0L) {
            data.setNextSilenceDay(day + BeldeLorMod.config().silenceDayInterval
                    + world.method_8409().method_39332(-3, 3));
        }
        // Rescheduling from today moves nextSilenceDay ahead, so later ticks on the same day skip
        // this branch and the event line is logged once per cycle, as long as interval plus offset
        // stays positive.
        if (day >= data.getNextSilenceDay()) {
            data.setSilenceUntilDay(day);
            data.setNextSilenceDay(day + BeldeLorMod.config().silenceDayInterval
                    + world.method_8409().method_39332(-3, 3));
            data.addEvent("今天沒有人說話。");
        }
    }

    /**
     * Scans around the first player for water and takes the dwellers within 96 of it, nearest
     * first. It collects steps along x, then sends up to four workers to the start and returns the
     * result of startProject. It returns false when there is no player, no water, no dweller or no
     * step.
     */
    private static boolean bridgeEvent(class_3218 world, BeldeLorWorldData data) {
        class_3222 player = world.method_18456().isEmpty() ? null : world.method_18456().get(0);
        if (player == null) {
            return false;
        }
        class_2338 start = findWaterNear(world, player.method_24515());
        if (start == null) {
            return false;
        }
        List<DwellerEntity> workers = nearbyDwellers(world, start, 96.0);
        if (workers.isEmpty()) {
            return false;
        }
        List<CollaborativeBuildCoordinator.BuildStep> steps = new ArrayList<>();
        // The span covers 17 positions along x at the start's height. Only the centre step, i ==
        // 0, carries a spoken line.
        for (int i = -8; i <= 8; i++) {
            class_2338 pos = start.method_10069(i, 0, 0);
            if (world.method_8320(pos).method_27852(class_2246.field_10382)) {
                steps.add(new CollaborativeBuildCoordinator.BuildStep(pos, class_2246.field_10161.method_9564(), i == 0 ? "我們把橋補起來。" : ""));
            }
            // The rail checks use the neighbours the code calls north and south, each moved by
            // method_10084, and add a step only where method_22347 holds.
            class_2338 north = pos.method_10095().method_10084();
            class_2338 south = pos.method_10072().method_10084();
            if (world.method_22347(north)) {
                steps.add(new CollaborativeBuildCoordinator.BuildStep(north, class_2246.field_10620.method_9564(), "欄杆也補一下。"));
            }
            if (world.method_22347(south)) {
                steps.add(new CollaborativeBuildCoordinator.BuildStep(south, class_2246.field_10620.method_9564(), "這邊別摔下去。"));
            }
        }
        if (steps.isEmpty()) {
            return false;
        }
        // At most the four nearest workers are equipped and moved, at speed 0.88. Only the nearest
        // one speaks and sends local chat.
        for (int i = 0; i < Math.min(4, workers.size()); i++) {
            DwellerEntity worker = workers.get(i);
            worker.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8118));
            worker.method_5942().method_6337(start.method_10263() + 0.5, start.method_10264(), start.method_10260() + 0.5, 0.88);
            if (i == 0) {
                worker.speak("今天把橋弄好。");
                DwellerChatSystem.sendLocalChat(world, worker.method_24515(), worker, "有人要一起補橋嗎？");
            }
        }
        return CollaborativeBuildCoordinator.startProject(world, data, "bridge", steps);
    }

    /**
     * Uses the first player who has at least two living dwellers within 64 of their bounding box
     * and returns true for that player. This happens whether or not the sign is queued. It returns
     * false when no player qualifies.
     */
    private static boolean fishingContest(class_3218 world, BeldeLorWorldData data) {
        for (class_3222 player : world.method_18456()) {
            List<DwellerEntity> dwellers = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(64.0), class_1309::method_5805);
            if (dwellers.size() < 2) {
                continue;
            }
            for (DwellerEntity dweller : dwellers) {
                dweller.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8378));
                // Each dweller gets a 30% chance to say an idle-chat line built for that player.
                if (world.method_8409().method_43057() < 0.3F) {
                    dweller.speak(DialogueEngine.line(DialogueTopic.IDLE_CHAT, dweller.getPersonality(), DialogueContext.of(world, player), dweller.method_6051()));
                }
            }
            // The sign spot is the heightmap position at offset (3, 0, 3) from the player. Its
            // field_11559 property takes a random value from method_43048(16).
            class_2338 signPos = world.method_8598(class_2902.class_2903.field_13203, player.method_24515().method_10069(3, 0, 3));
            if (world.method_22347(signPos) && !dwellers.isEmpty()) {
                VisibleNpcActionSystem.queuePlace(world, dwellers.get(0), signPos,
                        class_2246.field_10121.method_9564().method_11657(class_2508.field_11559, world.method_8409().method_43048(16)),
                        "榜先放這。",
                        "釣魚比賽的分數等等再寫。");
                VisibleNpcActionSystem.queueDrop(world, dwellers.get(0), signPos.method_10084(), new class_1799(class_1802.field_8407),
                        "分數亂寫也行。",
                        "我放一張排行榜草稿。");
            }
            data.addEvent("釣魚比賽冠軍還沒決定。");
            return true;
        }
        return false;
    }

    /**
     * Needs culturePranksEnabled and at least one player. It targets the heightmap position at
     * offset (4, 0, 4) and counts as done only if queuePlace accepts the action.
     */
    private static boolean prankEvent(class_3218 world, BeldeLorWorldData data) {
        if (!BeldeLorMod.config().culturePranksEnabled || world.method_18456().isEmpty()) {
            return false;
        }
        class_3222 player = world.method_18456().get(0);
        class_2338 pos = world.method_8598(class_2902.class_2903.field_13203, player.method_24515().method_10069(4, 0, 4));
        DwellerEntity prankster = chooseWorker(world, pos, 96.0);
        if (prankster == null || !world.method_22347(pos)) {
            return false;
        }
        if (VisibleNpcActionSystem.queuePlace(world, prankster, pos, class_2246.field_10261.method_9564(), "不是我。", "我只是把南瓜放這裡。")) {
            data.addEvent("誰在門口放南瓜的？");
            return true;
        }
        return false;
    }

    /**
     * Samples positions in a 25 by 5 by 25 box around the first player. A position qualifies when
     * method_22347 holds and the block below passes method_26212. It keeps each qualifying
     * position with a 12% chance, up to 8.
     */
    private static boolean quietRepairEvent(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty()) {
            return false;
        }
        class_3222 player = world.method_18456().get(0);
        List<CollaborativeBuildCoordinator.BuildStep> steps = new ArrayList<>();
        int found = 0;
        for (class_2338 pos : class_2338.method_10097(player.method_24515().method_10069(-12, -2, -12), player.method_24515().method_10069(12, 2, 12))) {
            if (found >= 8) {
                break;
            }
            if (!world.method_22347(pos) || !world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
                continue;
            }
            if (world.method_8409().method_43057() < 0.12F) {
                steps.add(new CollaborativeBuildCoordinator.BuildStep(pos.method_10062(), class_2246.field_10566.method_9564(), "補一下。"));
                found++;
            }
        }
        // Three or more steps become a collaborative project. Fewer are dropped, so two finds fall
        // through to the single-spot repair below.
        if (steps.size() >= 3) {
            data.addEvent("有人開始協作補洞。");
            return CollaborativeBuildCoordinator.startProject(world, data, "repair", steps);
        }
        // The fallback searches a smaller box, and the worker queues a flexible place; the event
        // is logged only if it is queued.
        class_2338 pos = findRepairSpot(world, player.method_24515());
        if (pos == null) {
            return false;
        }
        DwellerEntity worker = chooseWorker(world, pos, 96.0);
        if (worker == null) {
            return false;
        }
        boolean queued = VisibleNpcActionSystem.queuePlaceFlexible(world, worker, pos,
                class_2246.field_10566.method_9564(), "補一下。", "這個洞先補起來。");
        if (queued) {
            data.addEvent("有人把洞補上了。");
        }
        return queued;
    }

    private static boolean dragonExpedition(class_3218 world, BeldeLorWorldData data, long day) {
        // Before day 30, or on a roll above 0.08, or with no player, this case simply runs
        // quietRepairEvent. In most cases choice 3 therefore behaves like choice 4.
        if (day < 30L || world.method_8409().method_43057() > 0.08F || world.method_18456().isEmpty()) {
            return quietRepairEvent(world, data);
        }
        class_3222 player = world.method_18456().get(0);
        List<DwellerEntity> dwellers = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(96.0), class_1309::method_5805);
        if (dwellers.size() < 3) {
            return false;
        }
        // Each of at least three dwellers gets one of two items by coin flip. It walks at speed
        // 1.05 toward a random point within 80 of the player in x and z, at the player's height.
        for (DwellerEntity dweller : dwellers) {
            dweller.method_5673(class_1304.field_6173, new class_1799(world.method_8409().method_43056() ? class_1802.field_8102 : class_1802.field_8634));
            class_2338 target = player.method_24515().method_10069(world.method_8409().method_39332(-80, 80), 0, world.method_8409().method_39332(-80, 80));
            dweller.method_5942().method_6337(target.method_10263() + 0.5, target.method_10264(), target.method_10260() + 0.5, 1.05);
        }
        DwellerChatSystem.sendLocalChat(world, player.method_24515(), dwellers.get(0), "今天去打龍。有人帶床嗎？");
        data.addEvent("有人說要去打龍，結果忘了帶弓。");
        return true;
    }

    /**
     * Returns the first matching position in iteration order across a 49 by 9 by 49 box, not the
     * closest one, or null when none matches.
     */
    private static class_2338 findWaterNear(class_3218 world, class_2338 center) {
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-24, -4, -24), center.method_10069(24, 4, 24))) {
            if (world.method_8320(pos).method_27852(class_2246.field_10382)) {
                return pos.method_10062();
            }
        }
        return null;
    }

    /**
     * Filters with method_5805 and sorts by method_5649 to the block's integer corner, ascending.
     * toList yields an unmodifiable list.
     */
    private static List<DwellerEntity> nearbyDwellers(class_3218 world, class_2338 center, double radius) {
        return world.method_8390(DwellerEntity.class, new class_238(center).method_1014(radius), class_1309::method_5805).stream()
                .sorted(Comparator.comparingDouble(dweller -> dweller.method_5649(center.method_10263(), center.method_10264(), center.method_10260())))
                .toList();
    }

    /**
     * Picks uniformly among the up to four nearest dwellers. With 10 dwellers the index is 0 to 3,
     * and with none the result is null.
     */
    private static DwellerEntity chooseWorker(class_3218 world, class_2338 center, double radius) {
        List<DwellerEntity> dwellers = nearbyDwellers(world, center, radius);
        return dwellers.isEmpty() ? null : dwellers.get(world.method_8409().method_43048(Math.min(4, dwellers.size())));
    }

    /**
     * Returns the first position that qualifies and also wins an 8% roll. Earlier positions in
     * scan order get the first chance, and the method returns null if every roll fails.
     */
    private static class_2338 findRepairSpot(class_3218 world, class_2338 center) {
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-10, -2, -10), center.method_10069(10, 2, 10))) {
            if (world.method_22347(pos)
                    && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())
                    && world.method_8409().method_43057() < 0.08F) {
                return pos.method_10062();
            }
        }
        return null;
    }
}
