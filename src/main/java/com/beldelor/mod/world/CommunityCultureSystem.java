/*
 * Runs community events for dwellers on a server world: a rare building-appreciation gathering,
 * friendly fishing, mining and building contests, and a welcome gathering for well-liked players.
 * tick drives each event in a fixed order and does nothing while the world has no players. Each
 * event reads and writes its own day marker in BeldeLorWorldData, which limits how often it can
 * fire. A contest registers an ActiveCompetition in a per-world static map; later ticks score it
 * every 400 ticks and settle it once its end tick has passed. Helpers choose eligible dwellers,
 * random standing spots and lines, and hand block placement and item drops to
 * VisibleNpcActionSystem.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.i18n.BeldeLorText;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Holds only static members; all state lives in COMPETITIONS and in the BeldeLorWorldData passed
 * to tick.
 */
public final class CommunityCultureSystem {
    /**
     * Keyed by the world's registry key string, so each world holds at most one competition. A new
     * startCompetition for the same world replaces the running entry and drops its scores. Nothing
     * here writes these entries to BeldeLorWorldData.
     */
    private static final Map<String, ActiveCompetition> COMPETITIONS = new HashMap<>();

    private CommunityCultureSystem() {
    }

    /**
     * Settling and scoring run before new contests are started, so a contest started during this
     * call is first scored on a later call.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty()) return;
        tickActiveCompetition(world, data);
        tickBuildingAppreciationDay(world, data);
        tickFriendlyCompetition(world, data);
        tickPlayerIntegration(world, data);
    }

    private static void tickActiveCompetition(class_3218 world, BeldeLorWorldData data) {
        // Uses the same registry-key string as startCompetition, so both methods address the same
        // map entry.
        ActiveCompetition active = COMPETITIONS.get(world.method_27983().method_29177().toString());
        if (active == null) return;
        // The comparison is strictly greater, so the end tick itself still takes the scoring path
        // below; with endTick 10000, settlement happens at tick 10001.
        if (world.method_8510() > active.endTick()) {
            // When scores tie, the winner depends on HashMap iteration order; an empty map gives
            // null and nobody is rewarded.
            UUID winner = active.scores().entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse(null);
            if (winner != null) {
                // The winner is looked up only inside a 96-block box around the center, so a
                // winner who has wandered outside it gets nothing.
                world.method_8390(DwellerEntity.class, new class_238(active.center()).method_1014(96), e -> e.method_5667().equals(winner))
                    .stream().findFirst()
                    .ifPresent(dweller -> {
                        dweller.addReputation(2);
                        dweller.speak("今天算我贏。");
                    });
            }
            // The event is logged and the entry removed even when no winner was found.
            data.addEvent("小型" + active.type() + "競賽結束，有人記下分數。");
            COMPETITIONS.remove(world.method_27983().method_29177().toString());
            return;
        }
        // Every 400 ticks, dwellers within 12 blocks of the competition center gain points
        if (world.method_8510() % 400L != 0L) return;
        // The break makes the body run once however many players are online; the loop only ensures
        // that a player exists.
        for (class_3222 player : world.method_18456()) {
            for (DwellerEntity dweller : nearbyDwellers(world, active.center(), 72D)) {
                // Compares squared distance to the middle of the center block; a dweller 10 blocks
                // away gives 100, which is within 144 and scores.
                if (dweller.method_5649(active.center().method_10263() + 0.5D, active.center().method_10264(), active.center().method_10260() + 0.5D) > 12D * 12D) continue;
                // Adds 1 to 3 points. Any eligible dweller in range is scored, including ones that
                // were not in the starting participant list.
                active.scores().merge(dweller.method_5667(), 1 + world.method_8409().method_43048(3), Integer::sum);
            }
            break;
        }
    }

    private record ActiveCompetition(String type, long endTick, Map<UUID, Integer> scores, class_2338 center) {
    }

    private static void startCompetition(class_3218 world, String type, class_2338 center, List<DwellerEntity> participants) {
        // Duration is 2400 to 6000 ticks, because nextInt(3601) returns 0 to 3600.
        long duration = 2400L + world.method_8409().method_43048(3601);
        Map<UUID, Integer> scores = new HashMap<>();
        // Each participant starts with a random head start of 0 to 4 points.
        for (DwellerEntity dweller : participants) scores.put(dweller.method_5667(), world.method_8409().method_43048(5));
        // Stores an immutable copy of the center. A put for a world that already has a contest
        // replaces it.
        COMPETITIONS.put(world.method_27983().method_29177().toString(),
            new ActiveCompetition(type, world.method_8510() + duration, scores, center.method_10062()));
    }

    private static void tickBuildingAppreciationDay(class_3218 world, BeldeLorWorldData data) {
        // Day and time are derived from the time of day; 30500 gives day 1 and time 6500.
        long day = world.method_8532() / 24000L;
        long time = world.method_8532() % 24000L;
        // Nothing happens before day 12 or if a gathering already ran today.
        if (day < 12L || data.getLastCommunityCultureDay() == day) return;
        // Only days where day % 30 is 17 qualify, such as 17, 47 and 77, and not a day already
        // used by the irregular ritual.
        if (day == data.getLastIrregularRitualDay() || day % 30L != 17L) return;
        if (time < 5000L || time > 11000L) return;
        // Combined with the previous check, only times from 5000 to 9000 pass.
        if (time < 2600L || time > 9000L) return;
        // Passes with about 58% chance. The roll is repeated on every call that reaches it, so it
        // delays the event rather than cancelling it for the day.
        if (world.method_8409().method_43057() > 0.58F) return;

        for (class_3222 player : world.method_18456()) {
            // Takes at most the 8 nearest eligible dwellers, since nearbyDwellers returns them
            // sorted by distance.
            List<DwellerEntity> dwellers = nearbyDwellers(world, player.method_24515(), 128D).stream()
                .limit(8L)
                .toList();
            if (dwellers.size() < 2) continue;

            int speakers = 0;
            // The host is random and may be any of the chosen dwellers; the gathering is placed
            // near the host's home.
            DwellerEntity host = dwellers.get(world.method_8409().method_43048(dwellers.size()));
            class_2338 meeting = surfaceNear(world, host.getHomePos(), 5);
            if (meeting == null) continue;
            for (int i = 0; i < dwellers.size(); i++) {
                DwellerEntity visitor = dwellers.get(i);
                // Dwellers that are neither free for low-priority work nor wanting social time are
                // skipped, but they keep their index, so the grid keeps gaps.
                if (!visitor.canAcceptLowPriorityAction(world) && !DwellerMindSystem.wantsSocial(visitor, world)) continue;
                // Lays visitors out on a 4-wide grid: x = i % 4 - 1 and z = i / 4; for example i =
                // 5 gives offset (0, 0, 1).
                class_2338 spot = meeting.method_10069(i % 4 - 1, 0, i / 4);
                visitor.method_5942().method_6337(spot.method_10263() + 0.5D, spot.method_10264(), spot.method_10260() + 0.5D, 0.74D);
                visitor.method_5988().method_20248(host.getHomePos().method_10263() + 0.5D, host.getHomePos().method_10264() + 1D, host.getHomePos().method_10260() + 0.5D);
                // Freeze time grows by 8 per index, from 50 for the first visitor to 106 for the
                // eighth.
                visitor.freezeByRule(50 + i * 8);
                visitor.method_5673(class_1304.field_6173, new class_1799(i % 2 == 0 ? class_1802.field_8407 : class_1802.field_8118));
                // At most two visitors speak, each with 84% chance, so fewer may speak.
                if (speakers < 2 && world.method_8409().method_43057() < 0.84F) {
                    say(world, visitor, pick(world, APPRECIATION_LINES));
                    speakers++;
                }
                // The host gets no bond with itself; every other visitor gains 2 bond both ways
                // with the host.
                if (visitor != host) {
                    visitor.adjustBond(host, 2);
                    host.adjustBond(visitor, 2);
                }
            }
            host.addReputation(3);
            // Recording the day and returning means at most one gathering per day, held around the
            // first player with enough dwellers nearby.
            data.setLastCommunityCultureDay(day);
            data.addCommunityMood(2);
            data.addEvent("synavyr.event.culture.appreciation");
            return;
        }
    }

    private static void tickFriendlyCompetition(class_3218 world, BeldeLorWorldData data) {
        long day = world.method_8532() / 24000L;
        long time = world.method_8532() % 24000L;
        // Needs at least 5 days since the last contest.
        if (day - data.getLastFriendlyCompetitionDay() < 5L) return;
        if (time < 5200L || time > 11200L) return;
        if (world.method_8409().method_43057() > 0.34F) return;

        for (class_3222 player : world.method_18456()) {
            // A new contest type is rolled for each player, so a failed type for one player does
            // not fix the type for the next.
            boolean acted = switch (world.method_8409().method_43048(3)) {
                case 0 -> fishingDuel(world, data, player);
                case 1 -> miningRace(world, data, player);
                default -> buildingChallenge(world, data, player);
            };
            // Only a successful contest records the day; failures let the next player try in the
            // same call.
            if (acted) {
                data.setLastFriendlyCompetitionDay(day);
                data.addCommunityMood(1);
                return;
            }
        }
    }

    private static boolean fishingDuel(class_3218 world, BeldeLorWorldData data, class_3222 player) {
        // Searches a box of 28 blocks horizontally and 4 vertically around the player's block.
        class_2338 water = findWaterNear(world, player.method_24515(), 28);
        if (water == null) return false;
        // Keeps up to the 5 nearest dwellers to the found block that are free or want social time.
        List<DwellerEntity> dwellers = nearbyDwellers(world, water, 96D).stream()
            .filter(dweller -> dweller.canAcceptLowPriorityAction(world) || DwellerMindSystem.wantsSocial(dweller, world))
            .limit(5L)
            .toList();
        if (dwellers.size() < 2) return false;

        int speakers = 0;
        for (int i = 0; i < dwellers.size(); i++) {
            DwellerEntity dweller = dwellers.get(i);
            // Each dweller rolls its own spot near the found block, falling back to that block
            // itself when no surface is found.
            class_2338 shore = surfaceNear(world, water, 6);
            if (shore == null) shore = water;
            dweller.method_5942().method_6337(shore.method_10263() + 0.5D, shore.method_10264(), shore.method_10260() + 0.5D, 0.72D);
            dweller.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8378));
            if (speakers < 2 && world.method_8409().method_43057() < 0.78F) {
                say(world, dweller, pick(world, FISH_LINES));
                speakers++;
            }
        }
        // The recorded length is 10 to 92, from nextInt(83).
        class_1799 score = namedPaper("釣魚排名 " + (10 + world.method_8409().method_43048(83)) + "cm");
        // The nearest dweller, index 0, drops the score paper one block above the found position.
        VisibleNpcActionSystem.queueDrop(world, dwellers.get(0), water.method_10084(), score, "先記下來。", "他把今日釣魚分數寫在紙上。");
        data.addEvent("synavyr.event.culture.fishing");
        // Starting a contest replaces any contest already running in this world.
        startCompetition(world, "釣魚", water, dwellers);
        return true;
    }

    private static boolean miningRace(class_3218 world, BeldeLorWorldData data, class_3222 player) {
        List<DwellerEntity> miners = nearbyDwellers(world, player.method_24515(), 112D).stream()
            .filter(dweller -> dweller.getPersonality() == DwellerPersonality.MINER || dweller.getPersonality() == DwellerPersonality.EXPLORER)
            .limit(3L)
            .toList();
        // If fewer than two matching personalities are found, the 3 nearest dwellers of any kind
        // within 80 blocks are used instead.
        if (miners.size() < 2) miners = nearbyDwellers(world, player.method_24515(), 80D).stream().limit(3L).toList();
        if (miners.size() < 2) return false;
        // The marker is taken near the first miner's home, not near the player; without a surface
        // the race is abandoned.
        class_2338 marker = surfaceNear(world, miners.get(0).getHomePos(), 10);
        if (marker == null) return false;

        int speakers = 0;
        for (int i = 0; i < miners.size(); i++) {
            DwellerEntity miner = miners.get(i);
            miner.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8403));
            // Each miner's target is shifted by i blocks along x so they do not crowd one spot.
            miner.method_5942().method_6337(marker.method_10263() + 0.5D + i, marker.method_10264(), marker.method_10260() + 0.5D, 0.82D);
            if (speakers < 2 && world.method_8409().method_43057() < 0.84F) {
                say(world, miner, pick(world, MINING_LINES));
                speakers++;
            }
            // Only the first two miners place blocks: one on the marker and one beside it; a third
            // miner only walks and may speak.
            if (i == 0) VisibleNpcActionSystem.queuePlace(world, miner, marker, class_2246.field_10445.method_9564(), "起點在這。", "他們用石頭標記挖礦競速起點。");
            else if (i == 1) VisibleNpcActionSystem.queuePlace(world, miner, marker.method_10078(), class_2246.field_10336.method_9564(), "別摸黑。", "旁邊補了一根火把。");
        }
        // Only the first two miners gain bond, 3 each way.
        miners.get(0).adjustBond(miners.get(1), 3);
        miners.get(1).adjustBond(miners.get(0), 3);
        data.addEvent("synavyr.event.culture.mining");
        startCompetition(world, "挖礦", marker, miners);
        return true;
    }

    private static boolean buildingChallenge(class_3218 world, BeldeLorWorldData data, class_3222 player) {
        List<DwellerEntity> builders = nearbyDwellers(world, player.method_24515(), 112D).stream()
            .filter(dweller -> dweller.getPersonality() == DwellerPersonality.BUILDER || dweller.getPersonality() == DwellerPersonality.REDSTONER)
            .limit(3L)
            .toList();
        // Fallback to the 3 nearest dwellers of any kind within 88 blocks.
        if (builders.size() < 2) builders = nearbyDwellers(world, player.method_24515(), 88D).stream().limit(3L).toList();
        if (builders.size() < 2) return false;
        class_2338 base = surfaceNear(world, builders.get(0).getHomePos(), 9);
        if (base == null) return false;

        // With at most three builders, only the first three palette entries are ever used.
        class_2248[] palette = {class_2246.field_10161, class_2246.field_10445, class_2246.field_10620, class_2246.field_10119};
        boolean queued = false;
        int speakers = 0;
        for (int i = 0; i < builders.size(); i++) {
            DwellerEntity builder = builders.get(i);
            builder.method_5673(class_1304.field_6173, new class_1799(i % 2 == 0 ? class_1802.field_8118 : class_1802.field_20412));
            builder.method_5942().method_6337(base.method_10263() + 0.5D, base.method_10264(), base.method_10260() + 0.5D, 0.78D);
            // Unlike the other events, the first two builders always speak, with no random roll.
            if (speakers < 2) {
                say(world, builder, pick(world, BUILD_LINES));
                speakers++;
            }
            // Each builder places a block in a row at (i, 0, 0) and one at (i, 1, 1). The |= makes
            // the challenge count if any single placement was queued.
            queued |= VisibleNpcActionSystem.queuePlace(world, builder, base.method_10069(i, 0, 0), palette[i % palette.length].method_9564(), i == 0 ? "先打底。" : "", i == 0 ? "他們開始做小亭子的挑戰。" : "");
            queued |= VisibleNpcActionSystem.queuePlace(world, builder, base.method_10069(i, 1, 1), i == 1 ? class_2246.field_10620.method_9564() : class_2246.field_10161.method_9564(), "", "");
        }
        // When nothing was queued, the method returns false and no contest starts, but the
        // walking, equipping and speech above have already happened.
        if (queued) {
            builders.get(0).addReputation(1);
            builders.get(1).addReputation(1);
            data.addEvent("synavyr.event.culture.build");
            startCompetition(world, "建築", base, builders);
        }
        return queued;
    }

    private static void tickPlayerIntegration(class_3218 world, BeldeLorWorldData data) {
        long day = world.method_8532() / 24000L;
        long time = world.method_8532() % 24000L;
        // Runs at most once per day, between times 2400 and 11800.
        if (data.getLastPlayerIntegrationDay() == day || time < 2400L || time > 11800L) return;

        for (class_3222 player : world.method_18456()) {
            int social = data.social(player.method_5667());
            // Players with social below 38, or any recorded dweller kill, are skipped.
            if (social < 38 || data.dwellerKills(player.method_5667()) > 0) continue;
            // Chance is 56% at social 70 or more, otherwise 28%.
            if (world.method_8409().method_43057() > (social >= 70 ? 0.56F : 0.28F)) continue;

            List<DwellerEntity> dwellers = nearbyDwellers(world, player.method_24515(), 72D).stream().limit(4L).toList();
            if (dwellers.size() < 2) continue;
            class_2338 spot = surfaceNear(world, player.method_24515(), 5);
            // Falls back to the player's own block when no surface spot is found.
            if (spot == null) spot = player.method_24515();
            for (int i = 0; i < dwellers.size(); i++) {
                DwellerEntity dweller = dwellers.get(i);
                dweller.method_5942().method_6337(spot.method_10263() + 0.5D, spot.method_10264(), spot.method_10260() + 0.5D, 0.72D);
                dweller.method_5988().method_6226(player, 25F, 25F);
                dweller.freezeByRule(35 + i * 8);
                // Every dweller may speak here, each with 82% chance, with no cap on speakers.
                if (world.method_8409().method_43057() < 0.82F) say(world, dweller, pick(world, PLAYER_WELCOME_LINES));
            }
            // High-social players get a paper named with their name; others get 2 of one of two
            // items, chosen by a coin flip.
            class_1799 gift = social >= 70
                ? namedPaper("給 " + player.method_5477().getString() + " 的位置")
                : new class_1799(world.method_8409().method_43056() ? class_1802.field_8229 : class_1802.field_8279, 2);
            VisibleNpcActionSystem.queueDrop(world, dwellers.get(0), spot.method_10084(), gift, "給你。", "他把一份東西留給你。");
            if (social >= 70) {
                // At social 70 or more, the second dweller also places a block just north of the
                // spot.
                VisibleNpcActionSystem.queuePlace(world, dwellers.get(1), spot.method_10095(), class_2246.field_17350.method_9564(), "坐一下。", "他們把你也算進了這次小聚。");
            }
            data.setLastPlayerIntegrationDay(day);
            data.addSocial(player.method_5667(), 1);
            data.addCommunityMood(2);
            data.addEvent("synavyr.event.culture.integration", player.method_5477().getString());
            // Returning after the first player who qualifies keeps the welcome to one player per
            // day.
            return;
        }
    }

    // Living, unfrozen dwellers with no guest nearby, closest to the center first
    private static List<DwellerEntity> nearbyDwellers(class_3218 world, class_2338 center, double radius) {
        // The search area is a cube of half-side radius, so a corner dweller can be up to radius
        // times √3 away. Each candidate costs one more entity query for guests.
        return world.method_8390(DwellerEntity.class, new class_238(center).method_1014(radius), e -> e.method_5805() && !e.isFrozenByRule()).stream()
            .filter(d -> world.method_8390(GuestEntity.class, d.method_5829().method_1014(12D), class_1309::method_5805).isEmpty())
            .sorted(Comparator.comparingDouble(d -> d.method_5649(center.method_10263(), center.method_10264(), center.method_10260())))
            .toList();
    }

    private static class_2338 findWaterNear(class_3218 world, class_2338 center, int radius) {
        // The iterated position is mutable and reused, so the match is copied with method_10062
        // before returning. The result is the first match in iteration order, not the nearest.
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -4, -radius), center.method_10069(radius, 4, radius))) {
            // Unloaded chunks are skipped so the scan only reads chunks already in memory; x >> 4
            // turns a block coordinate into a chunk coordinate.
            if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) continue;
            if (!world.method_8320(pos).method_27852(class_2246.field_10382)) continue;
            return pos.method_10062();
        }
        return null;
    }

    private static class_2338 surfaceNear(class_3218 world, class_2338 center, int radius) {
        for (int tries = 0; tries < 16; tries++) {
            // Offsets are inclusive on both ends, so radius 5 gives -5 to 5.
            int x = center.method_10263() + world.method_8409().method_39332(-radius, radius);
            int z = center.method_10260() + world.method_8409().method_39332(-radius, radius);
            if (!world.method_8393(x >> 4, z >> 4)) continue;
            // The center's Y is replaced by the heightmap top, so only X and Z matter.
            class_2338 pos = world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, center.method_10264(), z));
            if (world.method_22347(pos) && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) return pos;
        }
        // Returns null after 16 failed tries; each caller either falls back or gives up.
        return null;
    }

    private static class_1799 namedPaper(String name) {
        class_1799 paper = new class_1799(class_1802.field_8407);
        paper.method_7977(BeldeLorText.text(name));
        return paper;
    }

    private static void say(class_3218 world, DwellerEntity dweller, String line) {
        dweller.speak(line);
        DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
    }

    private static String pick(class_3218 world, String[] lines) {
        // Picks uniformly; the array must not be empty, since nextInt(0) throws.
        return lines[world.method_8409().method_43048(lines.length)];
    }

    private static final String[] APPRECIATION_LINES = {
        "synavyr.dialogue.culture.appreciation.001",
        "synavyr.dialogue.culture.appreciation.002",
        "synavyr.dialogue.culture.appreciation.003",
        "synavyr.dialogue.culture.appreciation.004",
        "synavyr.dialogue.culture.appreciation.005"
    };

    private static final String[] PLAYER_WELCOME_LINES = {
        "synavyr.dialogue.culture.welcome.001",
        "synavyr.dialogue.culture.welcome.002",
        "synavyr.dialogue.culture.welcome.003",
        "synavyr.dialogue.culture.welcome.004",
        "synavyr.dialogue.culture.welcome.005"
    };

    private static final String[] FISH_LINES = {
        "synavyr.dialogue.culture.fish.001",
        "synavyr.dialogue.culture.fish.002",
        "synavyr.dialogue.culture.fish.003",
        "synavyr.dialogue.culture.fish.004",
        "synavyr.dialogue.culture.fish.005"
    };

    private static final String[] MINING_LINES = {
        "synavyr.dialogue.culture.mining.001",
        "synavyr.dialogue.culture.mining.002",
        "synavyr.dialogue.culture.mining.003",
        "synavyr.dialogue.culture.mining.004",
        "synavyr.dialogue.culture.mining.005"
    };

    private static final String[] BUILD_LINES = {
        "synavyr.dialogue.culture.build.001",
        "synavyr.dialogue.culture.build.002",
        "synavyr.dialogue.culture.build.003",
        "synavyr.dialogue.culture.build.004",
        "synavyr.dialogue.culture.build.005"
    };
}
