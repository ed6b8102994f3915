/*
 * Runs once-per-tick world events: seasonal mood and dweller scattering, a short-lived night
 * circle of dwellers, and a guest ritual on a configured moon phase. tick runs the four steps in a
 * fixed order, so an active gathering is checked for expiry or disturbance before a new one can
 * start on the same tick. The gathering center and its end tick are static, shared by every world
 * that calls tick, so only one night circle exists at a time. Events and mood are recorded on the
 * passed BeldeLorWorldData.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.BeldeLorMod;
import com.beldelor.mod.compat.SereneSeasonsCompat;
import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class RitualAndGatheringSystem {
    /**
     * Center of the current night circle; null means no circle is active, which lets
     * tickNightGathering start one and makes tickActiveNightGathering return at once.
     */
    private static net.minecraft.class_2338 activeNightGatheringCenter;
    /**
     * Tick at which the circle expires, start plus 260: a circle started at tick 90000 lasts
     * through 90260 and is cleared at 90261.
     */
    private static long activeNightGatheringUntil;

    private RitualAndGatheringSystem() {
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        tickSeasonalRules(world, data);
        tickActiveNightGathering(world, data);
        tickNightGathering(world, data);
        tickGuestMoonRitual(world, data);
    }

    private static void tickSeasonalRules(class_3218 world, BeldeLorWorldData data) {
        GuestSeasonalCalendar.tick(world, data);
        SereneSeasonsCompat.SeasonKind season = SereneSeasonsCompat.current(world).season();
        long day = world.method_8532() / 24000L;
        // The winter bonus needs phase 0 and day time in its first 200 ticks, so it can fire on up
        // to 200 consecutive ticks, adding 2 mood and rolling the event text each time.
        if (season == SereneSeasonsCompat.SeasonKind.WINTER && world.method_30273() == 0 && world.method_8532() % 24000L < 200L) {
            data.addCommunityMood(2);
            if (world.method_8409().method_43057() < 0.35F) {
                data.addEvent("冬季滿月的集會比平常更安靜，也更久。");
            }
        }
        // In spring, every 2400 ticks, each living dweller within 4096 of the spawn position has
        // an 8% chance to walk to its home's block center at speed 0.9 and speak.
        if (season == SereneSeasonsCompat.SeasonKind.SPRING && world.method_8510() % 2400L == 0L) {
            for (DwellerEntity dweller : world.method_8390(DwellerEntity.class, new class_238(world.method_43126()).method_1014(4096.0), class_1309::method_5805)) {
                if (world.method_8409().method_43057() < 0.08F) {
                    net.minecraft.class_2338 home = dweller.getHomePos();
                    dweller.method_5942().method_6337(home.method_10263() + 0.5, home.method_10264(), home.method_10260() + 0.5, 0.9);
                    dweller.speak("春天先別聚太近。");
                }
            }
        }
    }

    private static void tickActiveNightGathering(class_3218 world, BeldeLorWorldData data) {
        if (activeNightGatheringCenter == null) {
            return;
        }
        // Expiry is checked before the player test, so a stale center is dropped without
        // scattering anyone.
        if (world.method_8510() > activeNightGatheringUntil) {
            activeNightGatheringCenter = null;
            return;
        }
        // Any player kept by the predicate inside the 12-block box around the center breaks up the
        // circle.
        boolean playerTooClose = !world.method_8390(class_3222.class,
                new class_238(activeNightGatheringCenter).method_1014(12.0),
                player -> !player.method_7325()).isEmpty();
        if (!playerTooClose) {
            return;
        }
        // The scatter box (24) is twice the detection box, so dwellers just outside the circle
        // also leave; each is held for 1 tick and sent home at the faster speed 1.25.
        for (DwellerEntity dweller : world.method_8390(DwellerEntity.class,
                new class_238(activeNightGatheringCenter).method_1014(24.0), class_1309::method_5805)) {
            net.minecraft.class_2338 home = dweller.getHomePos();
            dweller.freezeByRule(1);
            dweller.method_5942().method_6337(home.method_10263() + 0.5, home.method_10264(), home.method_10260() + 0.5, 1.25);
            if (world.method_8409().method_43057() < 0.35F) {
                dweller.speak(DialogueEngine.line(DialogueTopic.NPC_CHAT, dweller.getPersonality(), new DialogueContext(world), dweller.method_6051()));
            }
        }
        data.addEvent("有人靠近時，夜裡的圈散了。");
        // Clearing the center lets a later night form a new circle.
        activeNightGatheringCenter = null;
    }

    private static void tickNightGathering(class_3218 world, BeldeLorWorldData data) {
        long time = world.method_8532() % 24000L;
        // A circle starts only in day time 18000–18150, only while none is active, and only on a
        // roll of 0.08 or less, checked each tick of that window.
        if (activeNightGatheringCenter != null || time < 18000L || time > 18150L || world.method_8409().method_43057() > 0.08F) {
            return;
        }
        if (world.method_18456().isEmpty()) {
            return;
        }
        // The first player in the world's list anchors the circle; the center comes from
        // randomSurfacePos around that player with argument 48.
        net.minecraft.class_3222 player = world.method_18456().get(0);
        net.minecraft.class_2338 center = BeldeLorSpawner.randomSurfacePos(world, player.method_24515(), 48);
        java.util.List<DwellerEntity> dwellers = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(96.0), class_1309::method_5805);
        if (dwellers.size() < 3) {
            return;
        }
        // At most five dwellers are spread evenly on a radius-3 ring: with five, angles step 72
        // degrees, so i=1 gives cos*3≈0.93→1 and sin*3≈2.85→3, offset (1,0,3).
        for (int i = 0; i < Math.min(5, dwellers.size()); i++) {
            DwellerEntity dweller = dwellers.get(i);
            double angle = (Math.PI * 2.0 / Math.min(5, dwellers.size())) * i;
            net.minecraft.class_2338 target = center.method_10069((int) Math.round(Math.cos(angle) * 3.0), 0, (int) Math.round(Math.sin(angle) * 3.0));
            dweller.method_5942().method_6337(target.method_10263() + 0.5, target.method_10264(), target.method_10260() + 0.5, 0.95);
            dweller.freezeByRule(40);
        }
        activeNightGatheringCenter = center;
        activeNightGatheringUntil = world.method_8510() + 260L;
        data.addEvent("晚上有人在外面站成一圈。");
    }

    private static void tickGuestMoonRitual(class_3218 world, BeldeLorWorldData data) {
        long day = world.method_8532() / 24000L;
        long time = world.method_8532() % 24000L;
        // Acts only when guests are not suppressed for the current day and the moon phase equals
        // the configured guestRitualMoonPhase.
        if (!(!data.areGuestsSuppressed(day) && world.method_30273() == BeldeLorMod.config().guestRitualMoonPhase)) {
            return;
        }
        net.minecraft.class_2338 center = data.getOrCreateRitualCenter(world);
        // In day time 17900–18100 the ring is topped up to six; spawning starts at the current
        // count, so with four present only slots 4 and 5 (240 and 300 degrees, offsets (-1,0,-3)
        // and (2,0,-3)) are filled, and a failed spawn is not retried.
        if (time >= 17900L && time <= 18100L && countGuests(world, center) < 6) {
            for (int i = countGuests(world, center); i < 6; i++) {
                double angle = (Math.PI * 2.0 / 6.0) * i;
                net.minecraft.class_2338 pos = center.method_10069((int) Math.round(Math.cos(angle) * 3.0), 0, (int) Math.round(Math.sin(angle) * 3.0));
                GuestEntity guest = BeldeLorSpawner.spawnGuest(world, pos);
                if (guest != null) {
                    // Each guest is held 6000 ticks and made to look at a point one block above
                    // the center.
                    guest.freezeByRule(6000);
                    guest.method_5988().method_20248(center.method_10263() + 0.5, center.method_10264() + 1.0, center.method_10260() + 0.5);
                }
            }
            // The event and whispers run only on ticks when the ring was short, so normally once
            // per window unless spawns fail or guests die.
            data.addEvent("今晚不要去森林。");
            whisperNearby(world, center);
        }
        // Dwellers are turned away on every tick while any guest stays within 24, even outside the
        // spawn window.
        if (countGuests(world, center) > 0) {
            turnDwellersAwayFromRitual(world, center);
        }
        boolean playerTooClose = !world.method_8390(class_3222.class,
                new class_238(center).method_1014(8.0),
                player -> !player.method_7325()).isEmpty();
        // A player within 8 of the center removes every living guest within 24; the event is
        // logged only when at least one guest was present.
        if (playerTooClose && countGuests(world, center) > 0) {
            for (GuestEntity guest : world.method_8390(GuestEntity.class,
                    new class_238(center).method_1014(24.0), class_1309::method_5805)) {
                guest.method_31472();
            }
            data.addEvent("有人靠近森林，那些灰衣人全不見了。");
        }
    }

    /**
     * Recounted at each use because spawning and removal change the count within the same tick.
     */
    private static int countGuests(class_3218 world, net.minecraft.class_2338 center) {
        return world.method_8390(GuestEntity.class, new class_238(center).method_1014(24.0), class_1309::method_5805).size();
    }

    /**
     * Each living dweller within 80 has a 25% chance to say a GUEST_RITUAL line.
     */
    private static void whisperNearby(class_3218 world, net.minecraft.class_2338 center) {
        for (DwellerEntity dweller : world.method_8390(DwellerEntity.class,
                new class_238(center).method_1014(80.0), class_1309::method_5805)) {
            if (world.method_8409().method_43057() < 0.25F) {
                dweller.speak(DialogueEngine.line(DialogueTopic.GUEST_RITUAL, dweller.getPersonality(), new DialogueContext(world), dweller.method_6051()));
            }
        }
    }

    private static void turnDwellersAwayFromRitual(class_3218 world, net.minecraft.class_2338 center) {
        for (DwellerEntity dweller : world.method_8390(DwellerEntity.class,
                new class_238(center).method_1014(50.0), class_1309::method_5805)) {
            double dx = dweller.method_23317() - center.method_10263();
            double dz = dweller.method_23321() - center.method_10260();
            // atan2(dz, dx) minus 90 gives the yaw set on the dweller; a dweller due +x of the
            // center (dz=0, dx>0) gets -90, and the same value is written through both setters and
            // the field so the rotations agree.
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            dweller.method_36456(yaw);
            dweller.method_5847(yaw);
            dweller.field_6283 = yaw;
            // Squared distance is compared with 24*24=576; dwellers that close also head home at
            // speed 1.05.
            if (dweller.method_5707(center.method_46558()) < 24.0 * 24.0) {
                net.minecraft.class_2338 home = dweller.getHomePos();
                dweller.method_5942().method_6337(home.method_10263() + 0.5, home.method_10264(), home.method_10260() + 0.5, 1.05);
            }
        }
    }
}
