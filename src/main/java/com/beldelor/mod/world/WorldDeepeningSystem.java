/*
 * Runs a set of timed, randomised world behaviours driven from a single tick entry point that
 * returns early when the world has no players. Each routine gates itself on the tick counter, the
 * position within a 24000-tick day, or a per-day record in the shared world data, then rolls
 * random chances before acting. Player focus values decay daily and drive dweller and veteran
 * reactions. One timed "nonsense" event at a time is started, replayed every 400 ticks, and
 * cleared on expiry. Other routines turn blocks under dwellers near their waypoints, swap nearby
 * blocks for replacements, and stage a three-guest ritual on certain nights.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.entity.VeteranEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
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

/**
 * Stateless holder of world-level flavour routines; all state lives in the BeldeLorWorldData
 * passed to tick, and the private constructor prevents instances.
 */
public final class WorldDeepeningSystem {
    /**
     * Event type keys stored in the world data; runActiveNonsense and the event text switch
     * compare against these exact strings.
     */
    private static final String BACKWARD_DAY = "BACKWARD_DAY";
    private static final String INVISIBLE_FRIEND = "INVISIBLE_FRIEND";
    private static final String RANDOM_GIFT_STORM = "RANDOM_GIFT_STORM";
    private static final String ANIMAL_SWAP = "ANIMAL_SWAP";
    private static final String PHILOSOPHY_HOUR = "PHILOSOPHY_HOUR";
    private static final String TORCH_COUNT = "TORCH_COUNT";

    private WorldDeepeningSystem() {
    }

    /**
     * The empty-player guard also lets tickWeathering pick a random player index without checking
     * for an empty list.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty()) {
            return;
        }
        tickFocusDecay(world, data);
        tickFocusReactions(world, data);
        tickCollectiveNonsense(world, data);
        tickWornPaths(world, data);
        tickWeathering(world, data);
        tickIrregularGuestRitual(world, data);
    }

    private static void tickFocusDecay(class_3218 world, BeldeLorWorldData data) {
        // Fires only on the single tick whose time-of-day equals 1000, so each player loses 4
        // focus once per day.
        if (world.method_8532() % 24000L != 1000L) {
            return;
        }
        for (class_3222 player : world.method_18456()) {
            data.decayFocus(player.method_5667(), 4);
        }
    }

    private static void tickFocusReactions(class_3218 world, BeldeLorWorldData data) {
        // Runs on every 1200th tick, and then only when the roll is at most 0.45.
        if (world.method_8510() % 1200L != 0L || world.method_8409().method_43057() > 0.45F) {
            return;
        }
        for (class_3222 player : world.method_18456()) {
            int focus = data.focus(player.method_5667());
            // Players below 55 focus are skipped; the first player at 55 or above is handled and
            // the return at the end of the loop ends the pass, so at most one player reacts per
            // run.
            if (focus < 55) {
                continue;
            }
            DwellerEntity dweller = nearestDweller(world, player.method_24515(), 48.0);
            if (dweller != null && world.method_8409().method_43057() < 0.65F) {
                dweller.method_5988().method_6226(player, 25.0F, 25.0F);
                dweller.speak(focus > 80 ? "最近大家都在說你。" : "你最近常被提到。");
            }
            // Takes the first living veteran in the 64-block box rather than the nearest one, then
            // needs focus above 75 and a roll under 0.35 before it walks toward the player at
            // speed 0.75.
            VeteranEntity veteran = world.method_8390(VeteranEntity.class,
                    player.method_5829().method_1014(64.0),
                    class_1309::method_5805
            ).stream().findFirst().orElse(null);
            if (veteran != null && focus > 75 && world.method_8409().method_43057() < 0.35F) {
                veteran.method_5942().method_6335(player, 0.75);
                veteran.speak(data.social(player.method_5667()) < -40 ? "你選擇了孤獨。" : "你很安靜，很好。");
            }
            if (world.method_8409().method_43057() < 0.4F) {
                data.addEvent(player.method_7334().getName() + " 最近常被提到。");
            }
            return;
        }
    }

    private static void tickCollectiveNonsense(class_3218 world, BeldeLorWorldData data) {
        long day = world.method_8532() / 24000L;
        long time = world.method_8532() % 24000L;
        // A non-blank type means an event is active: it is cleared once the tick counter passes
        // its end tick, otherwise it is replayed, and no new event can start in the same tick.
        if (!data.getNonsenseType().isBlank()) {
            if (world.method_8510() > data.getNonsenseUntilTick()) {
                data.clearNonsense();
            } else {
                runActiveNonsense(world, data);
            }
            return;
        }
        // A new event needs day 3 or later, at least five days since the last one, and a
        // time-of-day from 6000 to 9000; the 0.18 roll below is retried on every tick of that
        // window.
        if (day < 3L || day - data.getLastNonsenseDay() < 5L || time < 6000L || time > 9000L) {
            return;
        }
        if (world.method_8409().method_43057() > 0.18F) {
            return;
        }
        String type = switch (world.method_8409().method_43048(6)) {
            case 0 -> BACKWARD_DAY;
            case 1 -> PHILOSOPHY_HOUR;
            case 2 -> TORCH_COUNT;
            case 3 -> INVISIBLE_FRIEND;
            case 4 -> RANDOM_GIFT_STORM;
            default -> ANIMAL_SWAP;
        };
        // The philosophy event lasts 1200 ticks and every other type lasts 6000; the last-event
        // day is saved together with the type so the five-day spacing counts from this start.
        long duration = type.equals(PHILOSOPHY_HOUR) ? 1200L : 6000L;
        data.setLastNonsenseDay(day);
        data.setNonsense(type, world.method_8510() + duration);
        data.addEvent(switch (type) {
            case BACKWARD_DAY -> "今天有人倒著走。";
            case PHILOSOPHY_HOUR -> "有人開始討論方塊為什麼是方的。";
            case TORCH_COUNT -> "有人在數火把。";
            case INVISIBLE_FRIEND -> "今天有人跟空氣說話。";
            case RANDOM_GIFT_STORM -> "大家突然開始亂送東西。";
            default -> "今天都在學動物叫。";
        });
    }

    private static void runActiveNonsense(class_3218 world, BeldeLorWorldData data) {
        // Active events act only on ticks divisible by 400, and only for the first player that has
        // living dwellers within 80 blocks, because of the return at the end of the loop.
        if (world.method_8510() % 400L != 0L) {
            return;
        }
        String type = data.getNonsenseType();
        for (class_3222 player : world.method_18456()) {
            List<DwellerEntity> dwellers = world.method_8390(DwellerEntity.class,
                    player.method_5829().method_1014(80.0),
                    class_1309::method_5805
            );
            if (dwellers.isEmpty()) {
                continue;
            }
            if (BACKWARD_DAY.equals(type)) {
                for (DwellerEntity dweller : dwellers) {
                    // Turns each dweller 180 degrees from its current yaw and sets the head to
                    // match, so every 400-tick replay flips them again.
                    dweller.method_36456(dweller.method_36454() + 180.0F);
                    dweller.method_5847(dweller.method_36454());
                    if (world.method_8409().method_43057() < 0.12F) {
                        dweller.speak(world.method_8409().method_43056() ? "你為什麼倒著走？" : "我不知道，你也是啊。");
                    }
                }
            } else if (PHILOSOPHY_HOUR.equals(type)) {
                class_2338 center = BeldeLorSpawner.randomSurfacePos(world, player.method_24515(), 28);
                // Up to five dwellers are sent to points 72 degrees apart on a radius-3 ring
                // around the centre; for example i=1 gives cos 72° times 3 = 0.93 rounded to 1 and
                // sin 72° times 3 = 2.85 rounded to 3, so an offset of (1, 0, 3).
                for (int i = 0; i < Math.min(5, dwellers.size()); i++) {
                    DwellerEntity dweller = dwellers.get(i);
                    double angle = Math.PI * 2.0 * i / 5.0;
                    class_2338 spot = center.method_10069((int) Math.round(Math.cos(angle) * 3.0), 0, (int) Math.round(Math.sin(angle) * 3.0));
                    dweller.method_5942().method_6337(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, 0.75);
                    dweller.freezeByRule(80);
                    if (world.method_8409().method_43057() < 0.45F) {
                        dweller.speak(philosophyLine(world));
                    }
                }
            } else if (TORCH_COUNT.equals(type)) {
                DwellerEntity dweller = dwellers.get(world.method_8409().method_43048(dwellers.size()));
                class_2338 base = surfaceNear(world, dweller.method_24515(), 6);
                // Tries to place five blocks along +x from the surface point; placeIfSupported
                // skips any spot that fails its checks, so the row may have gaps while the
                // counting line is still spoken.
                for (int i = 0; i < 5; i++) {
                    placeIfSupported(world, base.method_10069(i, 0, 0), class_2246.field_10336.method_9564());
                }
                dweller.speak("一、二、三、四...欸？");
            } else if (INVISIBLE_FRIEND.equals(type)) {
                for (DwellerEntity dweller : dwellers) {
                    dweller.method_6104(class_1268.field_5808);
                    if (world.method_8409().method_43057() < 0.2F) {
                        dweller.speak("你看，他在那邊。");
                    }
                }
            } else if (RANDOM_GIFT_STORM.equals(type)) {
                // Giver and receiver are drawn independently, so with n dwellers a run gives
                // nothing with chance 1/n, and a single dweller never gives.
                DwellerEntity giver = dwellers.get(world.method_8409().method_43048(dwellers.size()));
                DwellerEntity receiver = dwellers.get(world.method_8409().method_43048(dwellers.size()));
                if (giver != receiver) {
                    VisibleNpcActionSystem.queueDrop(world, giver, receiver.method_24515(), new class_1799(class_1802.field_8229), "給你。", "拿著。");
                }
            } else if (ANIMAL_SWAP.equals(type)) {
                DwellerEntity dweller = dwellers.get(world.method_8409().method_43048(dwellers.size()));
                dweller.speak(world.method_8409().method_43056() ? "咩——" : "呱。");
            }
            return;
        }
    }

    private static void tickWornPaths(class_3218 world, BeldeLorWorldData data) {
        // Runs on every 800th tick, and then only when the roll is at most 0.42.
        if (world.method_8510() % 800L != 0L || world.method_8409().method_43057() > 0.42F) {
            return;
        }
        // Scans living dwellers in a box extending 4096 blocks around the position returned by
        // method_43126.
        for (DwellerEntity dweller : world.method_8390(DwellerEntity.class, new class_238(world.method_43126()).method_1014(4096.0), class_1309::method_5805)) {
            class_2338 waypoint = dweller.getRouteWaypoint();
            if (waypoint == null) {
                waypoint = dweller.getHomePos();
            }
            class_2338 feet = dweller.method_24515();
            // Uses squared distance, so 144 means dwellers more than 12 blocks from their waypoint
            // or home are skipped.
            if (feet.method_10262(waypoint) > 144.0) {
                continue;
            }
            class_2680 below = world.method_8320(feet.method_10074());
            // Each dweller close enough has a 0.28 chance to turn the block under its feet into
            // the replacement, only when that block is field_10219.
            if (below.method_27852(class_2246.field_10219) && world.method_8409().method_43057() < 0.28F) {
                world.method_8652(feet.method_10074(), class_2246.field_10253.method_9564(), 3);
            }
        }
    }

    private static void tickWeathering(class_3218 world, BeldeLorWorldData data) {
        long day = world.method_8532() / 24000L;
        // Needs day 30 or later, no weathering yet today, time-of-day at least 1300, and a roll of
        // at most 0.42; the day is recorded only when a block changed, so a day with no hits can
        // be retried on later ticks.
        if (day < 30L || data.getLastWeatheringDay() == day || world.method_8532() % 24000L < 1300L || world.method_8409().method_43057() > 0.42F) {
            return;
        }
        class_3222 player = world.method_18456().get(world.method_8409().method_43048(world.method_18456().size()));
        int changed = 0;
        // At most 40 random positions within 48 blocks horizontally and from 4 below to 5 above a
        // random player are tried, stopping after five replacements.
        for (int tries = 0; tries < 40 && changed < 5; tries++) {
            class_2338 pos = player.method_24515().method_10069(
                    world.method_8409().method_39332(-48, 48),
                    world.method_8409().method_39332(-4, 5),
                    world.method_8409().method_39332(-48, 48)
            );
            class_2680 old = world.method_8320(pos);
            class_2248 replacement = weatheredBlock(old.method_26204());
            if (replacement == null) {
                continue;
            }
            world.method_8652(pos, replacement.method_9564(), 3);
            changed++;
        }
        if (changed > 0) {
            data.setLastWeatheringDay(day);
            data.addEvent("有些舊方塊開始長苔。");
        }
    }

    private static void tickIrregularGuestRitual(class_3218 world, BeldeLorWorldData data) {
        long day = world.method_8532() / 24000L;
        long time = world.method_8532() % 24000L;
        // Ritual needs guests not suppressed for the day, no ritual yet today, and time-of-day
        // from 17800 to 18400.
        if (data.areGuestsSuppressed(day) || data.getLastIrregularRitualDay() == day || time < 17800L || time > 18400L) {
            return;
        }
        // Only on nights that are not a full moon
        if (world.method_30273() == 0 || world.method_8409().method_43057() > 0.15F) {
            return;
        }
        // The stored ritual centre is shifted up to 24 blocks on x and z, then moved to the top of
        // that column using the field_13203 heightmap.
        class_2338 center = data.getOrCreateRitualCenter(world).method_10069(
                world.method_8409().method_39332(-24, 24),
                0,
                world.method_8409().method_39332(-24, 24)
        );
        center = world.method_8598(class_2902.class_2903.field_13203, center);
        // Three guests at 120-degree steps on a radius-3 ring: i=1 gives cos 120° times 3 = -1.5,
        // which Math.round makes -1, and sin 120° times 3 = 2.6 rounded to 3, so (-1, 0, 3).
        for (int i = 0; i < 3; i++) {
            double angle = Math.PI * 2.0 * i / 3.0;
            class_2338 pos = center.method_10069((int) Math.round(Math.cos(angle) * 3.0), 0, (int) Math.round(Math.sin(angle) * 3.0));
            GuestEntity guest = BeldeLorSpawner.spawnGuest(world, pos);
            if (guest != null) {
                guest.freezeByRule(1200);
                guest.speak(i == 0 ? "今天不是。" : "知道。");
            }
        }
        // The day and event are recorded even when every spawn returned null, so no second attempt
        // happens that day.
        data.setLastIrregularRitualDay(day);
        data.addEvent("今晚的月相不對，但灰衣人還是出現了。");
    }

    private static String philosophyLine(class_3218 world) {
        String[] lines = {
                "方塊為什麼不會累？",
                "如果箱子記得我們放過什麼，它會不會也很煩？",
                "羊是方的，雲也是方的，這不是巧合。",
                "我們睡覺時，世界是不是只剩你醒著？",
                "火把在數我們。",
                "如果橋沒有河，還算橋嗎？",
                "公用箱到底是誰的心臟？",
                "床讓夜晚跳過，那被跳過的夜晚去哪了？",
                "苦力怕是不是只是在表達自己。",
                "紅石會動，但它想動嗎？",
                "旅人不說話，是不是因為他們講完了？",
                "如果玩家離開，日出還算日出嗎？",
                "我們有名字，所以我們比較像人，還是比較像謠言？",
                "墓碑是方塊，所以死亡也被整理了。",
                "火把照亮黑暗，也暴露我們站在哪裡。",
                "箱子裡的物品被分類後，會不會比較安心？",
                "如果一隻羊叫 Dinnerbone，它還知道天空在哪嗎？",
                "門開著代表歡迎，還是代表忘記關？",
                "滿月不是圓的，只是我們說它圓。",
                "如果所有人同時面向西方，東方會不會孤單？",
                "井是往下看的東西，但有時像往上看。",
                "我們模仿玩家，玩家也會模仿我們嗎？",
                "單人世界裡，誰負責當其他人？",
                "不要回答，回答就不像哲學了。"
        };
        // Picks one line uniformly from the array on each call.
        return lines[world.method_8409().method_43048(lines.length)];
    }

    /**
     * Maps exactly four block kinds to replacements and returns null for everything else, which
     * tickWeathering treats as a skipped try.
     */
    private static class_2248 weatheredBlock(class_2248 block) {
        if (block == class_2246.field_10445) {
            return class_2246.field_9989;
        }
        if (block == class_2246.field_10056) {
            return class_2246.field_10416;
        }
        if (block == class_2246.field_10161) {
            return class_2246.field_9975;
        }
        if (block == class_2246.field_10340) {
            return class_2246.field_10115;
        }
        return null;
    }

    /**
     * Searches a cube of half-width radius around the centre for living dwellers and returns the
     * one with the smallest squared distance, or null when none are found.
     */
    private static DwellerEntity nearestDweller(class_3218 world, class_2338 center, double radius) {
        return world.method_8390(DwellerEntity.class, new class_238(center).method_1014(radius), class_1309::method_5805)
                .stream()
                .min(Comparator.comparingDouble(d -> d.method_5649(center.method_10263(), center.method_10264(), center.method_10260())))
                .orElse(null);
    }

    /**
     * Offsets x and z by up to radius each way, then returns the top position of that column from
     * the field_13203 heightmap, ignoring the centre's own height.
     */
    private static class_2338 surfaceNear(class_3218 world, class_2338 center, int radius) {
        int x = center.method_10263() + world.method_8409().method_39332(-radius, radius);
        int z = center.method_10260() + world.method_8409().method_39332(-radius, radius);
        return world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, center.method_10264(), z));
    }

    private static boolean placeIfSupported(class_3218 world, class_2338 pos, class_2680 state) {
        // Returns false without placing unless the target passes method_22347 and the block below
        // passes method_26212; otherwise it returns the result of method_8652 with flag 3.
        if (!world.method_22347(pos) || !world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
            return false;
        }
        return world.method_8652(pos, state, 3);
    }
}
