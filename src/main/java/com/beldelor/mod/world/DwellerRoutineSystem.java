/*
 * Drives dweller daily routines from the world clock, checked once every 600 ticks of the counter
 * in `tick` while any player is present. The time of day picks one routine: dawn errands, a shared
 * meal break, a sunset return home, or settling in for the night. Each routine gathers the nearest
 * living dwellers around players or the common storage position, then moves them with `moveTo`,
 * equips items and has one or two of them speak through `say`. All randomness comes from the
 * world's random source, so every chance roll is independent.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DwellerRoutineSystem {
    /**
     * Dawn line pool; `pick` draws uniformly, so each pool must stay non-empty.
     */
    private static final String[] DAWN_LINES = {
        "早，先看一下箱子。",
        "今天從家附近開始。",
        "火把、食物、工具，差不多。",
        "我先繞一圈。",
        "昨晚那邊有點怪。",
        "誰把門口土堆弄歪了。"
    };

    private static final String[] MEAL_LINES = {
        "休一下。",
        "先吃，等等再弄。",
        "不要把最後一個麵包拿走。",
        "我只拿一點。",
        "這蘋果放多久了。",
        "吃完再去補材料。"
    };

    private static final String[] SUNSET_LINES = {
        "差不多收工。",
        "天色不對，回去。",
        "晚上別在外面亂跑。",
        "我去看一下門口。",
        "先把手上的放箱子。",
        "剩下明天再弄。"
    };

    private static final String[] NIGHT_LINES = {
        "門關一下。",
        "今晚別挖太深。",
        "我在家附近。",
        "火把夠嗎。",
        "聽到聲音就別出去。",
        "先睡一下。"
    };

    private DwellerRoutineSystem() {
    }

    /**
     * Any tick counter value that is not a multiple of 600 returns at once, so a routine runs at
     * most once per 600 ticks.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty() || world.method_8510() % 600L != 0L) {
            return;
        }

        // Pick the routine for the current time of day
        long dayTime = world.method_8532() % 24000L;
        // The else-if order matters where windows touch: a `dayTime` of exactly 13200 runs the
        // sunset routine, and 13201 runs the night routine. Values outside every window, such as
        // 3000 or 23000, do nothing.
        if (dayTime >= 400L && dayTime <= 2400L) {
            tickDawn(world, data);
        } else if (dayTime >= 5600L && dayTime <= 8600L) {
            tickMealBreak(world, data);
        } else if (dayTime >= 11600L && dayTime <= 13200L) {
            tickSunsetReturn(world);
        } else if (dayTime >= 13200L && dayTime <= 22000L) {
            tickNightSettle(world);
        }
    }

    /**
     * Each player is handled separately, so a dweller close to two players can be sent twice in
     * one pass, and the later order wins.
     */
    private static void tickDawn(class_3218 world, BeldeLorWorldData data) {
        for (class_3222 player : world.method_18456()) {
            // `nearbyDwellers` sorts nearest first, so the limit keeps the five closest.
            List<DwellerEntity> dwellers = nearbyDwellers(world, player.method_24515(), 96.0).stream()
                .limit(5)
                .toList();
            for (int i = 0; i < dwellers.size(); i++) {
                DwellerEntity dweller = dwellers.get(i);
                // A SLEEP_LATE dweller skips dawn 55% of the time.
                if (dweller.hasBehaviorQuirk("SLEEP_LATE") && world.method_8409().method_43057() < 0.55F) {
                    continue;
                }
                if (DwellerMindSystem.shouldDelayLowPriority(dweller, world)) {
                    continue;
                }
                // Without a common storage position, every dweller patrols.
                class_2338 target = data.getCommonStoragePos() != null && world.method_8409().method_43057() < 0.45F
                    ? data.getCommonStoragePos()
                    : patrolSpot(world, dweller.getHomePos(), 18 + i * 3);
                moveTo(dweller, target, 0.78);
                equipMorningItem(world, dweller, target);
                // Only the nearest dweller may speak, and only if it was not skipped above.
                if (i == 0 && world.method_8409().method_43057() < 0.54F) {
                    say(world, dweller, pick(world, DAWN_LINES));
                }
            }
        }
    }

    private static void tickMealBreak(class_3218 world, BeldeLorWorldData data) {
        // The meal break goes ahead on about 34% of eligible checks.
        if (world.method_8409().method_43057() > 0.34F) {
            return;
        }
        class_2338 center = data.getCommonStoragePos();
        // Without common storage, the first listed player's position becomes the gathering point.
        if (center == null && !world.method_18456().isEmpty()) {
            center = world.method_18456().get(0).method_24515();
        }
        if (center == null) {
            return;
        }

        List<DwellerEntity> dwellers = nearbyDwellers(world, center, 112.0).stream()
            .limit(4)
            .toList();
        // A meal needs at least two dwellers in range.
        if (dwellers.size() < 2) {
            return;
        }
        for (int i = 0; i < dwellers.size(); i++) {
            DwellerEntity dweller = dwellers.get(i);
            if (DwellerMindSystem.shouldDelayLowPriority(dweller, world)) {
                continue;
            }
            // This packs up to four dwellers into a 2-by-2 grid: i = 0, 1, 2, 3 get offsets
            // (0,0,2), (1,0,2), (0,0,3), (1,0,3) from the centre.
            class_2338 spot = center.method_10069(i % 2, 0, 2 + i / 2);
            moveTo(dweller, spot, 0.72);
            if (!DwellerInventoryHelper.equipFood(dweller)) {
                // A dweller with no food to equip asks the resource system for the item at its
                // seat instead of eating.
                DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(net.minecraft.class_1802.field_8229), spot);
            } else {
                dweller.method_6104(net.minecraft.class_1268.field_5808);
                world.method_8396(
                    null,
                    dweller.method_24515(),
                    net.minecraft.class_3417.field_20614,
                    net.minecraft.class_3419.field_15248,
                    0.34F,
                    0.90F + world.method_8409().method_43057() * 0.18F
                );
                // Heals only below maximum, one point per meal pass.
                if (dweller.method_6032() < dweller.method_6063()) {
                    dweller.method_6025(1.0F);
                }
            }
            dweller.playSneakAnimation(35);
            if (i == 0) {
                say(world, dweller, pick(world, MEAL_LINES));
            }
        }
    }

    private static void tickSunsetReturn(class_3218 world) {
        for (class_3222 player : world.method_18456()) {
            List<DwellerEntity> dwellers = nearbyDwellers(world, player.method_24515(), 112.0);
            // Up to seven nearest dwellers per player are considered.
            for (int i = 0; i < Math.min(7, dwellers.size()); i++) {
                DwellerEntity dweller = dwellers.get(i);
                // Live guests nearby always send the dweller home; otherwise it goes home with 62%
                // chance.
                if (isGuestPressureNearby(world, dweller) || world.method_8409().method_43057() < 0.62F) {
                    moveTo(dweller, dweller.getHomePos(), 0.86);
                }
                if (i < 2 && world.method_8409().method_43057() < 0.38F) {
                    say(world, dweller, pick(world, SUNSET_LINES));
                }
            }
        }
    }

    private static void tickNightSettle(class_3218 world) {
        // Night settling runs on about 34% of eligible checks.
        if (world.method_8409().method_43057() > 0.34F) {
            return;
        }
        for (class_3222 player : world.method_18456()) {
            List<DwellerEntity> dwellers = nearbyDwellers(world, player.method_24515(), 88.0);
            for (int i = 0; i < Math.min(4, dwellers.size()); i++) {
                DwellerEntity dweller = dwellers.get(i);
                if (dweller.hasBehaviorQuirk("SLEEP_LATE") && world.method_8409().method_43057() < 0.55F) {
                    continue;
                }
                // Dwellers measured beyond 144 from their home centre walk back; those within it
                // are frozen and play the sneak animation for 60 ticks.
                if (dweller.method_5707(dweller.getHomePos().method_46558()) > 144.0) {
                    moveTo(dweller, dweller.getHomePos(), 0.82);
                    if (i == 0 && world.method_8409().method_43057() < 0.36F) {
                        say(world, dweller, pick(world, NIGHT_LINES));
                    }
                } else {
                    dweller.freezeByRule(60);
                    dweller.playSneakAnimation(60);
                }
            }
        }
    }

    private static void equipMorningItem(class_3218 world, DwellerEntity dweller, class_2338 target) {
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, target, roleItems(dweller.getPersonality()));
    }

    /**
     * The switch expression lists every personality with no default, so adding a personality
     * constant means adding its three-item list here. The array is passed on to
     * `requestThenEquip`.
     */
    private static net.minecraft.class_1792[] roleItems(DwellerPersonality personality) {
        return switch (personality) {
            case BUILDER -> new net.minecraft.class_1792[]{net.minecraft.class_1802.field_8118, net.minecraft.class_1802.field_20412, net.minecraft.class_1802.field_20395};
            case ORGANIZER -> new net.minecraft.class_1792[]{net.minecraft.class_1802.field_8106, net.minecraft.class_1802.field_16307, net.minecraft.class_1802.field_8229};
            case BRAT -> new net.minecraft.class_1792[]{net.minecraft.class_1802.field_8788, net.minecraft.class_1802.field_8831, net.minecraft.class_1802.field_8192};
            case EXPLORER -> new net.minecraft.class_1792[]{net.minecraft.class_1802.field_8204, net.minecraft.class_1802.field_8895, net.minecraft.class_1802.field_8810};
            case ZEN -> new net.minecraft.class_1792[]{net.minecraft.class_1802.field_8378, net.minecraft.class_1802.field_8279, net.minecraft.class_1802.field_8880};
            case MINER -> new net.minecraft.class_1792[]{net.minecraft.class_1802.field_8403, net.minecraft.class_1802.field_8387, net.minecraft.class_1802.field_20412};
            case REDSTONER -> new net.minecraft.class_1792[]{net.minecraft.class_1802.field_8530, net.minecraft.class_1802.field_8725, net.minecraft.class_1802.field_8865};
        };
    }

    private static boolean isGuestPressureNearby(class_3218 world, DwellerEntity dweller) {
        // The search box is the dweller's bounding box grown by 38 on each side, and guests count
        // only if they pass the predicate.
        return !world.method_8390(
            GuestEntity.class,
            dweller.method_5829().method_1014(38.0),
            net.minecraft.class_1309::method_5805
        ).isEmpty();
    }

    /**
     * Tries up to 8 random columns within `radius` of `center` on both horizontal axes. The `>> 4`
     * shifts turn block coordinates into 16-block chunk coordinates, and columns whose chunk fails
     * the check are skipped. A candidate is taken at the height the heightmap gives, if that block
     * passes the first test and the block below passes the second. After 8 failed tries it falls
     * back to `center` itself. A null `center` yields null, which `moveTo` ignores.
     */
    private static class_2338 patrolSpot(class_3218 world, class_2338 center, int radius) {
        if (center == null) {
            return null;
        }
        for (int attempt = 0; attempt < 8; attempt++) {
            int x = center.method_10263() + world.method_8409().method_39332(-radius, radius);
            int z = center.method_10260() + world.method_8409().method_39332(-radius, radius);
            if (!world.method_8393(x >> 4, z >> 4)) {
                continue;
            }
            int y = world.method_8624(net.minecraft.class_2902.class_2903.field_13203, x, z);
            class_2338 candidate = new class_2338(x, y, z);
            if (world.method_22347(candidate) && world.method_8320(candidate.method_10074()).method_26212(world, candidate.method_10074())) {
                return candidate;
            }
        }
        return center;
    }

    private static void moveTo(DwellerEntity dweller, class_2338 target, double speed) {
        if (target == null) {
            return;
        }
        // Adding 0.5 aims at the middle of the block rather than its corner.
        dweller.method_5942().method_6337(
            target.method_10263() + 0.5,
            target.method_10264(),
            target.method_10260() + 0.5,
            speed
        );
    }

    private static void say(class_3218 world, DwellerEntity dweller, String line) {
        if (DwellerStyleCatalog.hasStrongStyle(dweller.getSkinVariant()) && world.method_8409().method_43057() < 0.20F) {
            line = DwellerStyleCatalog.lineFor(dweller.getSkinVariant(), world.method_8409());
        }
        dweller.speak(line);
        // Every line is spoken, but only about 28% also reach local chat.
        if (world.method_8409().method_43057() < 0.28F) {
            DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
        }
    }

    private static String pick(class_3218 world, String[] lines) {
        return lines[world.method_8409().method_43048(lines.length)];
    }

    /**
     * This builds an axis-aligned box grown by `radius` around `center`, so corners reach further
     * than `radius`. Matches are kept only if they pass the predicate, then sorted by distance to
     * `center`, nearest first, so callers that limit or index the result get the closest dwellers.
     */
    private static List<DwellerEntity> nearbyDwellers(class_3218 world, class_2338 center, double radius) {
        return world.method_8390(
            DwellerEntity.class,
            new class_238(center).method_1014(radius),
            net.minecraft.class_1309::method_5805
        ).stream()
        .sorted(Comparator.comparingDouble(dweller -> dweller.method_5649(center.method_10263(), center.method_10264(), center.method_10260())))
        .toList();
    }
}
