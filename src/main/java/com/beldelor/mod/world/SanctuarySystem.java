/*
 * Places and maintains a single sanctuary: while no position is stored it searches for a standable
 * spot hundreds of blocks from spawn, builds a walled structure there, stores the position and
 * spawns a cleric. Later ticks read that stored position to ring a bell twice a day, replace a
 * missing cleric once per 24000 ticks when a distance check at 96 passes, and move or pause the
 * cleric every 400 ticks. The bell cooldown lives in BeldeLorWorldData, and every step returns
 * early while no sanctuary position is set.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.ClericEntity;

import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class SanctuarySystem {
    private SanctuarySystem() {
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        // Runs first so a sanctuary built on this tick already has its position stored when the
        // other three steps read it.
        ensureSanctuary(world, data);
        tickBell(world, data);
        tickClericPresence(world, data);
        tickClericRoutine(world, data);
    }

    private static void ensureSanctuary(class_3218 world, BeldeLorWorldData data) {
        if (data.getSanctuaryPos() != null) {
            return;
        }
        class_2338 spawn = world.method_43126();
        class_2338 base = null;
        // Up to 24 tries; each axis offset is 560 plus a roll from method_43048(520) with a random
        // sign, so rolls 100 and 300 with signs + and − give (spawn.x+660, spawn.z−860).
        for (int tries = 0; tries < 24; tries++) {
            int distance = 560 + world.method_8409().method_43048(520);
            int x = spawn.method_10263() + distance * (world.method_8409().method_43056() ? 1 : -1);
            int z = spawn.method_10260() + (560 + world.method_8409().method_43048(520)) * (world.method_8409().method_43056() ? 1 : -1);
            // The chunk at x>>4, z>>4 is requested before the height query; >>4 turns block
            // coordinates into chunk coordinates, e.g. 660 >> 4 = 41.
            world.method_8497(x >> 4, z >> 4);
            class_2338 candidate = world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
            // A candidate is accepted only when the block below it passes the state test at that
            // position; the first passing try wins.
            if (world.method_8320(candidate.method_10074()).method_26212(world, candidate.method_10074())) {
                base = candidate;
                break;
            }
        }
        // If all 24 tries fail, the fixed offset (+700, +700) is used without the test.
        if (base == null) {
            world.method_8497((spawn.method_10263() + 700) >> 4, (spawn.method_10260() + 700) >> 4);
            base = world.method_8598(class_2902.class_2903.field_13203, spawn.method_10069(700, 0, 700));
        }
        buildSanctuary(world, base);
        // Storing the position makes the null check at the top skip this whole search and build on
        // later ticks.
        data.setSanctuaryPos(base);
        data.addEvent("遠方有鐘聲。");
        BeldeLorSpawner.spawnCleric(world, base.method_10069(0, 1, 0));
    }

    private static void tickBell(class_3218 world, BeldeLorWorldData data) {
        class_2338 pos = data.getSanctuaryPos();
        if (pos == null) {
            return;
        }
        long dayTick = world.method_8532() % 24000L;
        // Bell windows are day times 1000–1199 and 12000–12199; the 1200-tick cooldown against the
        // stored ring tick limits each 200-tick window to one ring.
        boolean bellTime = (dayTick >= 1000L && dayTick < 1200L) || (dayTick >= 12000L && dayTick < 12200L);
        if (!bellTime || world.method_8510() - data.getLastSanctuaryBellTick() < 1200L) {
            return;
        }
        data.setLastSanctuaryBellTick(world.method_8510());
        world.method_8396(null, pos, class_3417.field_17265, class_3419.field_15245, 1.6F, 0.8F);
        // Only the first living cleric within 32 speaks because the loop breaks after one; day
        // time below 2000 picks the morning line, so the 12000 window gets the evening one.
        for (ClericEntity cleric : world.method_8390(ClericEntity.class, new class_238(pos).method_1014(32.0), class_1309::method_5805)) {
            cleric.speak(dayTick < 2000L ? "晨鐘三下。還活著的人，繼續走。" : "暮鐘三下。還沒回來的人，快一點。");
            break;
        }
    }

    private static void tickClericRoutine(class_3218 world, BeldeLorWorldData data) {
        class_2338 pos = data.getSanctuaryPos();
        // Runs every 400 ticks; a missing cleric (none within 48) or an exhausted one does
        // nothing.
        if (pos == null || world.method_8510() % 400L != 0L) {
            return;
        }
        ClericEntity cleric = world.method_8390(ClericEntity.class, new class_238(pos).method_1014(48.0), class_1309::method_5805).stream().findFirst().orElse(null);
        if (cleric == null || cleric.isExhausted()) {
            return;
        }
        long dayTime = world.method_8532() % 24000L;
        // Between day time 1000 and 6000 the cleric walks at speed 0.55 to a random spot −4 to 4
        // off the center on each axis, with an 8% chance to speak.
        if (dayTime > 1000L && dayTime < 6000L) {
            class_2338 garden = pos.method_10069(world.method_8409().method_39332(-4, 4), 0, world.method_8409().method_39332(-4, 4));
            cleric.method_5942().method_6337(garden.method_10263() + 0.5, garden.method_10264(), garden.method_10260() + 0.5, 0.55);
            if (world.method_8409().method_43057() < 0.08F) {
                cleric.speak("草還在長。");
            }
        }
        // On phase 0 nights (day time 12000–22000) the cleric pauses 40 ticks and speaks on every
        // 400-tick check in that span.
        if (world.method_30273() == 0 && dayTime > 12000L && dayTime < 22000L) {
            cleric.freezeByRule(40);
            cleric.speak("滿月。門會開一點。");
        }
    }

    private static void tickClericPresence(class_3218 world, BeldeLorWorldData data) {
        class_2338 pos = data.getSanctuaryPos();
        // Acts only when game time mod 24000 equals 1400, once per 24000 ticks.
        if (pos == null || world.method_8510() % 24000L != 1400L) {
            return;
        }
        if (!world.method_18458(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 96.0)) {
            return;
        }
        // The presence box (96) is wider than the routine's 48, so a cleric up to 96 away blocks a
        // replacement even though tickClericRoutine would not move it.
        boolean hasCleric = !world.method_8390(ClericEntity.class, new class_238(pos).method_1014(96.0), class_1309::method_5805).isEmpty();
        if (!hasCleric) {
            BeldeLorSpawner.spawnCleric(world, pos.method_10069(0, 1, 0));
            data.addEvent("新的牧師來到了神廟。");
        }
    }

    private static void buildSanctuary(class_3218 world, class_2338 center) {
        // A 13x13 footprint (offsets −6..6): each column gets a floor block at y=0; the outer ring
        // gets four wall blocks from wallBlock, and the inside is cleared up to y=4 except the
        // block just above the center.
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                class_2338 floor = center.method_10069(x, 0, z);
                world.method_8652(floor, net.minecraft.class_2246.field_10056.method_9564(), 3);
                boolean shell = Math.abs(x) == 6 || Math.abs(z) == 6;
                if (shell) {
                    for (int y = 1; y <= 4; y++) {
                        world.method_8652(floor.method_10086(y), wallBlock(world, x, z, y), 3);
                    }
                } else {
                    for (int y = 1; y <= 4; y++) {
                        class_2338 air = floor.method_10086(y);
                        if (!air.equals(center.method_10086(1))) {
                            world.method_22352(air, false);
                        }
                    }
                }
            }
        }
        // Roof at y=5 over the 11x11 inside: its edge ring is always placed, other cells only on a
        // 12% roll, leaving gaps.
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                if (Math.abs(x) == 5 || Math.abs(z) == 5 || world.method_8409().method_43057() < 0.12F) {
                    world.method_8652(center.method_10069(x, 5, z), net.minecraft.class_2246.field_10071.method_9564(), 3);
                }
            }
        }
        // A 3x3 patch one above the floor at the center, which also covers the block the clearing
        // loop skipped.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                world.method_8652(center.method_10069(x, 1, z), net.minecraft.class_2246.field_10382.method_9564(), 3);
            }
        }
        // Overwrites a wall column and the block inside it, two high, with one state, on the −z
        // side.
        place(world, center.method_10069(0, 1, -6), net.minecraft.class_2246.field_10124.method_9564());
        place(world, center.method_10069(0, 2, -6), net.minecraft.class_2246.field_10124.method_9564());
        place(world, center.method_10069(0, 1, -5), net.minecraft.class_2246.field_10124.method_9564());
        place(world, center.method_10069(0, 2, -5), net.minecraft.class_2246.field_10124.method_9564());
        place(world, center.method_10069(4, 1, 4), net.minecraft.class_2246.field_10120.method_9564());
        place(world, center.method_10069(-4, 1, 4), net.minecraft.class_2246.field_10504.method_9564());
        place(world, center.method_10069(-5, 1, 4), net.minecraft.class_2246.field_10504.method_9564());
        place(world, center.method_10069(4, 1, -4), net.minecraft.class_2246.field_10034.method_9564());
        place(world, center.method_10069(2, 1, 2), net.minecraft.class_2246.field_22092.method_9564());
        place(world, center.method_10069(-2, 1, 2), net.minecraft.class_2246.field_22092.method_9564());
        place(world, center.method_10069(2, 1, -2), net.minecraft.class_2246.field_27099.method_9564());
        place(world, center.method_10069(-2, 1, -2), net.minecraft.class_2246.field_27099.method_9564());
        place(world, center.method_10069(0, 6, 0), net.minecraft.class_2246.field_16332.method_9564());
        place(world, center.method_10069(0, 1, -2), net.minecraft.class_2246.field_16330.method_9564());
        place(world, center.method_10069(0, 0, 3), net.minecraft.class_2246.field_10119.method_9564());
        // Four blocks at x −1 to 2, z 3, so the row sits one block off-center toward +x.
        for (int i = 0; i < 4; i++) {
            place(world, center.method_10069(-1 + i, 1, 3), net.minecraft.class_2246.field_27099.method_9564());
        }
        // Drops a stack of 3 items at (+4.5, +2, −3.5), above the block placed at (4,1,−4).
        world.method_8649(new class_1542(world, center.method_10263() + 4.5, center.method_10264() + 2.0, center.method_10260() - 3.5, new class_1799(class_1802.field_8601, 3)));
    }

    private static class_2680 wallBlock(class_3218 world, int x, int z, int y) {
        // Only y=3 can roll the first alternate (18%); any block then has a 16% roll for the
        // second, else the floor block, so at y=3 the second appears about 0.82×0.16≈13% of the
        // time.
        if (y == 3 && (Math.abs(x) == 6 || Math.abs(z) == 6) && world.method_8409().method_43057() < 0.18F) {
            return net.minecraft.class_2246.field_10285.method_9564();
        }
        if (world.method_8409().method_43057() < 0.16F) {
            return net.minecraft.class_2246.field_10416.method_9564();
        }
        return net.minecraft.class_2246.field_10056.method_9564();
    }

    private static void place(class_3218 world, class_2338 pos, class_2680 state) {
        // Flag 3, the same flag every direct set call in buildSanctuary passes.
        world.method_8652(pos, state, 3);
    }
}
