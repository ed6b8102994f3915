/*
 * Lets dwellers copy a player's most practised habit, whether sneaking, night work or digging,
 * turning it into visible actions, speech and world events. tick is gated by day, time of day, a
 * random roll and a once-per-day mark in the world data. For each present player it reads three
 * habit counters from that data, picks one habit with dominantCulture, gathers the nearest free
 * dwellers and hands them to the matching mimic method. The first player whose mimic succeeds
 * marks the day, may bring over a veteran, and ends the pass.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.VeteranEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerMimicrySystem {
    /**
     * Minimum counter values before each habit can be copied at all.
     */
    private static final int SNEAK_THRESHOLD = 900;
    private static final int NIGHT_THRESHOLD = 1200;
    private static final int DIG_THRESHOLD = 160;

    private PlayerMimicrySystem() {
    }

    /**
     * At most one mimic episode happens per day across all players, because success stores the day
     * and ends the loop.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty()) {
            return;
        }
        long day = world.method_8532() / 24000L;
        long time = world.method_8532() % 24000L;
        // Runs only from day 2 on, between time 1800 and 12800 of the day, and only when a random
        // float is at most 0.34.
        if (day < 2L || data.getLastPlayerMimicDay() == day || time < 1800L || time > 12800L
                || world.method_8409().method_43057() > 0.34F) {
            return;
        }

        for (class_3222 player : world.method_18456()) {
            Culture culture = dominantCulture(data, player);
            if (culture == Culture.NONE) {
                continue;
            }
            // Takes the eight nearest dwellers inside a 96-block box that are alive and not frozen
            // by a rule.
            List<DwellerEntity> dwellers = world.method_8390(
                            DwellerEntity.class,
                            player.method_5829().method_1014(96.0D),
                            dweller -> dweller.method_5805() && !dweller.isFrozenByRule()
                    ).stream()
                    .sorted(Comparator.comparingDouble(player::method_5858))
                    .limit(8)
                    .toList();
            // A habit needs at least two onlookers; otherwise the next player is tried.
            if (dwellers.size() < 2) {
                continue;
            }
            boolean acted = switch (culture) {
                case SNEAK -> mimicSneaking(world, data, player, dwellers);
                case NIGHT -> mimicNightRoutine(world, data, player, dwellers);
                case DIG -> mimicDigging(world, data, player, dwellers);
                default -> false;
            };
            if (acted) {
                data.setLastPlayerMimicDay(day);
                warnVeteran(world, player);
                return;
            }
        }
    }

    /**
     * Each habit must reach its own threshold, then scores decide; digging scores 7 per point, so
     * it nearly always wins. For example sneak 1200, night 1400 and dig 170 give scores 100, 100
     * and 1190, so DIG is chosen.
     */
    private static Culture dominantCulture(BeldeLorWorldData data, class_3222 player) {
        int sneak = data.playerSneakCulture(player.method_5667());
        int night = data.playerNightCulture(player.method_5667());
        int dig = data.playerDigCulture(player.method_5667());
        int sneakScore = sneak / 12;
        int nightScore = night / 14;
        int digScore = dig * 7;
        if (sneak < SNEAK_THRESHOLD && night < NIGHT_THRESHOLD && dig < DIG_THRESHOLD) {
            return Culture.NONE;
        }
        if (dig >= DIG_THRESHOLD && digScore >= sneakScore && digScore >= nightScore) {
            return Culture.DIG;
        }
        // Ties between night and sneak go to NIGHT.
        if (night >= NIGHT_THRESHOLD && nightScore >= sneakScore) {
            return Culture.NIGHT;
        }
        if (sneak >= SNEAK_THRESHOLD) {
            return Culture.SNEAK;
        }
        return Culture.NONE;
    }

    /**
     * Up to the five nearest dwellers stop walking, face the player and sneak for 90 to 169 ticks;
     * it always reports success.
     */
    private static boolean mimicSneaking(class_3218 world, BeldeLorWorldData data, class_3222 player, List<DwellerEntity> dwellers) {
        int count = Math.min(5, dwellers.size());
        for (int index = 0; index < count; index++) {
            DwellerEntity dweller = dwellers.get(index);
            dweller.method_5942().method_6340();
            dweller.method_5988().method_6226(player, 25.0F, 25.0F);
            dweller.playSneakAnimation(90 + world.method_8409().method_43048(80));
            dweller.addBoredom(-8);
            // Only dwellers with no current speech text may talk, at a 72% chance, and the same
            // line also goes to local chat.
            if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.72F) {
                String line = new String[] {"他都這樣走。", "這樣真的比較安靜？", "你看，像不像。", "不要笑，我在練。", "學一下他的走法。"}[world.method_8409().method_43048(5)];
                dweller.speak(line);
                DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
            }
        }
        data.addEvent("幾個人開始模仿 " + player.method_5477().getString() + " 的蹲走習慣。");
        data.addCommunityMood(1);
        return true;
    }

    /**
     * Up to the four nearest dwellers are handed an item; even positions try to place a block at a
     * nearby surface spot while the others walk toward the player.
     */
    private static boolean mimicNightRoutine(class_3218 world, BeldeLorWorldData data, class_3222 player, List<DwellerEntity> dwellers) {
        int count = Math.min(4, dwellers.size());
        boolean queued = false;
        for (int index = 0; index < count; index++) {
            DwellerEntity dweller = dwellers.get(index);
            // Alternates between two items by list position, so the nearest dweller gets the first
            // one.
            dweller.method_5673(class_1304.field_6173, new class_1799(index % 2 == 0 ? class_1802.field_8810 : class_1802.field_8229));
            class_2338 target = surfaceNear(world, dweller.method_24515(), 5);
            // When no surface spot is found, an even-position dweller walks to the player instead.
            if (target != null && index % 2 == 0) {
                queued |= VisibleNpcActionSystem.queuePlace(world, dweller, target, class_2246.field_10336.method_9564(),
                        "亮一點。", "他學著在晚上補火把。");
            } else {
                dweller.method_5942().method_6337(player.method_23317(), player.method_23318(), player.method_23321(), 0.72D);
            }
            if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.74F) {
                String line = new String[] {"他晚上也這樣忙。", "白天不夠用嗎。", "那就多插幾根火把。", "今晚先別睡。", "我只是巡一下。"}[world.method_8409().method_43048(5)];
                dweller.speak(line);
                DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
            }
            dweller.addBoredom(-6);
        }
        data.addEvent("夜間活動變成了新的模仿習慣。");
        // Because tick passes at least two dwellers, count is at least 2 here and the result is
        // true.
        return queued || count > 0;
    }

    /**
     * Chooses the nearest miner or builder, or else the nearest dweller, and queues two placements
     * beside it.
     */
    private static boolean mimicDigging(class_3218 world, BeldeLorWorldData data, class_3222 player, List<DwellerEntity> dwellers) {
        DwellerEntity miner = dwellers.stream()
                .filter(dweller -> dweller.getPersonality() == DwellerPersonality.MINER || dweller.getPersonality() == DwellerPersonality.BUILDER)
                .findFirst()
                .orElse(dwellers.get(0));
        class_2338 marker = surfaceNear(world, miner.method_24515(), 6);
        // With no usable spot nothing happens and false lets tick try the next player.
        if (marker == null) {
            return false;
        }
        miner.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8403));
        // Only this first placement decides the return value; the second block goes one position
        // over from the marker.
        boolean queued = VisibleNpcActionSystem.queuePlace(world, miner, marker, class_2246.field_10445.method_9564(),
                "照他的挖法做個記號。", "他在地面做了一個挖礦記號。");
        VisibleNpcActionSystem.queuePlace(world, miner, marker.method_10078(), class_2246.field_10336.method_9564(),
                "這邊要亮。", "旁邊補了一根火把。");
        miner.method_5988().method_6226(player, 25.0F, 25.0F);
        miner.addReputation(1);
        miner.addBoredom(-10);
        data.addEvent(miner.method_5477().getString() + " 開始研究 " + player.method_5477().getString() + " 的挖礦路線。");
        return queued;
    }

    /**
     * Makes 12 random tries in a square of the given radius and returns the first air position on
     * the surface whose block below passes the support check, or null.
     */
    private static class_2338 surfaceNear(class_3218 world, class_2338 center, int radius) {
        for (int tries = 0; tries < 12; tries++) {
            int x = center.method_10263() + world.method_8409().method_39332(-radius, radius);
            int z = center.method_10260() + world.method_8409().method_39332(-radius, radius);
            // Shifting by 4 turns a block coordinate into its chunk coordinate; unloaded chunks
            // are skipped.
            if (!world.method_8393(x >> 4, z >> 4)) {
                continue;
            }
            class_2338 pos = world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, center.method_10264(), z));
            if (world.method_22347(pos) && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Fires only about 22% of the time, and then only for the nearest live veteran within a
     * 64-block box.
     */
    private static void warnVeteran(class_3218 world, class_3222 player) {
        if (world.method_8409().method_43057() > 0.22F) {
            return;
        }
        world.method_8390(VeteranEntity.class, player.method_5829().method_1014(64.0D), class_1309::method_5805).stream()
                .min(Comparator.comparingDouble(player::method_5858))
                .ifPresent(veteran -> {
                    veteran.method_5942().method_6337(player.method_23317(), player.method_23318(), player.method_23321(), 0.58D);
                    veteran.speak(world.method_8409().method_43056() ? "別讓他們學太多。" : "習慣會留下來。");
                });
    }

    /**
     * NONE means no habit qualifies and makes tick skip the player.
     */
    private enum Culture {
        NONE,
        SNEAK,
        NIGHT,
        DIG
    }
}
