/*
 * Runs three periodic social behaviours for guests, dwellers and the veteran from one shared entry
 * point. tick lets the body run only when the counter is a multiple of 400, then runs bridge
 * waiting, one random guest action and one veteran habit in that order. Each step rolls its own
 * chances on the world's random source. Bridge waiting and guest actions only touch entities,
 * while veteran habits also read community mood and stored positions from the world data. Spoken
 * lines come from the fixed string arrays through pick.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.entity.VeteranEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class GuestEtiquetteSystem {
    /**
     * pick draws a uniform index into these pools, so each array must stay non-empty.
     */
    private static final String[] BRIDGE_WAIT_LINES = {
        "等他先過。", "橋先讓出來。", "別擠。", "我們等一下。", "他在橋上。",
        "不要搶那一格。", "橋頭停。", "這裡不是誰先到的問題。"
    };
    private static final String[] GUEST_PLAYERLIKE_LINES = {
        "他剛剛像玩家。", "那一下不太像旅人。", "他剛剛是不是學我們。", "別回應他。",
        "他看起來太像了。", "今天這個不一樣。", "我不喜歡他剛剛那個動作。", "他不該這樣動。"
    };
    private static final String[] VETERAN_BAD_MOOD_LINES = {
        "你們最近太吵了。", "安靜一點。", "把距離留出來。", "今天別聚太近。",
        "不是每件事都要說。", "回去。", "少問。", "讓它過去。"
    };

    private GuestEtiquetteSystem() {}

    /**
     * Callers may call this every tick; the modulo check skips all other ticks.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_8510() % 400L != 0L) return;
        tickBridgeWaiting(world);
        tickGuestMistakes(world);
        tickVeteranHabits(world, data);
    }

    private static void tickBridgeWaiting(class_3218 world) {
        // Guests are gathered from a box grown 4096 blocks around a world position and filtered by
        // the method-reference predicate; each one is then checked for the block directly under
        // its feet.
        for (GuestEntity guest : world.method_8390(GuestEntity.class,
                new class_238(world.method_43126()).method_1014(4096.0), class_1309::method_5805)) {
            class_2680 below = world.method_8320(guest.method_24515().method_10074());
            if (!isBridgeLike(below)) continue;
            for (DwellerEntity d : world.method_8390(DwellerEntity.class, guest.method_5829().method_1014(9.0), class_1309::method_5805)) {
                // Dwellers already very close (distance measure under 4) are left alone; only
                // those farther out in the 9-block box are stopped and frozen for 60.
                if (d.method_5858(guest) < 4.0) continue;
                d.method_5942().method_6340();
                d.freezeByRule(60);
                // The look target is the guest's position mirrored through the dweller, so the
                // dweller faces away: dweller x 10 and guest x 13 give a look x of 7, and z works
                // the same way.
                d.method_5988().method_20248(d.method_23317() - (guest.method_23317() - d.method_23317()),
                    d.method_23320(), d.method_23321() - (guest.method_23321() - d.method_23321()));
                // Each halted dweller has its own 8% chance to speak.
                if (world.method_8409().method_43057() < 0.08F) {
                    d.speak(pick(world, BRIDGE_WAIT_LINES));
                }
            }
        }
    }

    private static void tickGuestMistakes(class_3218 world) {
        // About 22% of runs continue; one random guest from the list then does one of four
        // actions.
        if (world.method_8409().method_43057() > 0.22F) return;
        List<GuestEntity> guests = world.method_8390(GuestEntity.class,
            new class_238(world.method_43126()).method_1014(4096.0), class_1309::method_5805);
        if (guests.isEmpty()) return;
        GuestEntity guest = guests.get(world.method_8409().method_43048(guests.size()));
        // choice is 0 to 3. If it is 0 but the guest is not on the ground, the first three
        // branches are skipped and the rogue branch is reached, as with choice 3.
        int choice = world.method_8409().method_43048(4);
        if (choice == 0 && guest.method_24828()) {
            // A small upward push of 0.16, given only while the guest is on the ground.
            guest.method_5762(0.0, 0.16, 0.0);
            guest.field_6007 = true;
        } else if (choice == 1) {
            guest.method_6104(class_1268.field_5808);
            // Takes whichever item entity within 4 blocks the query lists first, not the nearest;
            // looking at it needs a further 50% coin flip.
            class_1542 item = world.method_8390(class_1542.class, guest.method_5829().method_1014(4.0), class_1297::method_5805)
                .stream().findFirst().orElse(null);
            if (item != null && world.method_8409().method_43056()) {
                guest.method_5988().method_6226(item, 20.0F, 20.0F);
            }
        } else if (choice == 2) {
            // Stares at a point 30 blocks straight above and freezes for 80.
            guest.method_5988().method_20248(guest.method_23317(), guest.method_23318() + 30.0, guest.method_23321());
            guest.freezeByRule(80);
        } else if (guest.isRogue()) {
            // Only rogue guests act here; the target is the dweller within 10 blocks with the
            // smallest distance to the guest, and the two then look at each other.
            DwellerEntity target = world.method_8390(DwellerEntity.class, guest.method_5829().method_1014(10.0), class_1309::method_5805)
                .stream().min(Comparator.comparingDouble(guest::method_5858)).orElse(null);
            if (target != null) {
                guest.method_5988().method_6226(target, 20.0F, 20.0F);
                target.method_5988().method_6226(guest, 20.0F, 20.0F);
                // The dweller comments with a 16% chance.
                if (world.method_8409().method_43057() < 0.16F) {
                    target.speak(pick(world, GUEST_PLAYERLIKE_LINES));
                }
            }
        }
    }

    private static void tickVeteranHabits(class_3218 world, BeldeLorWorldData data) {
        // Proceeds about 28% of the time, and acts only on the first veteran the query returns.
        if (world.method_8409().method_43057() > 0.28F) return;
        VeteranEntity veteran = world.method_8390(VeteranEntity.class,
            new class_238(world.method_43126()).method_1014(4096.0), class_1309::method_5805)
            .stream().findFirst().orElse(null);
        if (veteran == null) return;
        // Mood below 25 sends the veteran to the ritual center, created if needed, and otherwise
        // to common storage; a null result falls back to the world position, so navigation always
        // gets a target.
        class_2338 target = data.getCommunityMood() < 25
            ? data.getOrCreateRitualCenter(world) : data.getCommonStoragePos();
        if (target == null) target = world.method_43126();
        // Aims at the block centre (+0.5 on x and z) at speed 0.65.
        veteran.method_5942().method_6337(target.method_10263() + 0.5, target.method_10264(),
            target.method_10260() + 0.5, 0.65);
        // The held item is replaced on every run, chosen by the same mood threshold of 25.
        veteran.method_5673(class_1304.field_6173, new class_1799(data.getCommunityMood() < 25
            ? class_1802.field_8831 : class_1802.field_8251));
        // With a 22% chance the veteran speaks: a fixed line when mood is under 25, otherwise a
        // generated warning line using the ZEN personality.
        if (world.method_8409().method_43057() < 0.22F) {
            if (data.getCommunityMood() < 25) {
                veteran.speak(pick(world, VETERAN_BAD_MOOD_LINES));
            } else {
                veteran.speak(DialogueEngine.line(DialogueTopic.VETERAN_WARN, DwellerPersonality.ZEN,
                    new DialogueContext(world), world.method_8409()));
            }
        }
    }

    /**
     * Only these five block types count as bridge surfaces.
     */
    private static boolean isBridgeLike(class_2680 state) {
        return state.method_27852(class_2246.field_10161) || state.method_27852(class_2246.field_9975)
            || state.method_27852(class_2246.field_10148) || state.method_27852(class_2246.field_10056)
            || state.method_27852(class_2246.field_10445);
    }

    /**
     * Picks a uniform random index below values.length; an empty array would give a bound of zero.
     */
    private static String pick(class_3218 world, String[] values) {
        return values[world.method_8409().method_43048(values.length)];
    }
}
