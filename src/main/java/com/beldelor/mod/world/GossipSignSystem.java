/*
 * Keeps a gossip sign near the world spawn filled with short notices. tick runs only while gossip
 * is enabled and during a window of each refresh period; it finds or places a sign and rewrites it
 * with lines built from rumors, world events, weather, community mood, guest suppression and moon
 * phase. postRumor uses the same sign lookup and overwrites the sign with a single rumor line.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.BeldeLorMod;
import com.beldelor.mod.dialogue.DialogueVars;
import com.beldelor.mod.i18n.BeldeLorText;
import com.beldelor.mod.rumor.RumorPool;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2508;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_8242;

public final class GossipSignSystem {
    private GossipSignSystem() {
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        // Fires on every call while time of day modulo the refresh period is at most 200, so one
        // period can rewrite the sign up to 201 times; the refresh period must be non-zero,
        // because long modulo by zero throws.
        if (!BeldeLorMod.config().gossipEnabled || world.method_8532() % BeldeLorMod.config().gossipSignRefreshTicks > 200L) return;
        class_2338 pos = findOrCreateSign(world, data);
        if (pos == null) return;
        writeSign(world, pos, lines(world, data));
    }

    public static void writeSign(class_3218 world, class_2338 pos, List<String> lines) {
        if (!(world.method_8321(pos) instanceof class_2625 sign)) return;
        class_8242 front = sign.method_49843(true);
        // Always writes four rows: missing rows become empty strings, rows past the fourth are
        // ignored, and each row goes through sanitizeVisible first.
        for (int i = 0; i < 4; i++) {
            String line = i < lines.size() ? lines.get(i) : "";
            line = DialogueVars.sanitizeVisible(line);
            front = front.method_49857(i, BeldeLorText.text(line));
        }
        sign.method_49840(front, true);
        sign.method_5431();
        // Sends the unchanged state again with flag 3 so that clients receive the new text.
        world.method_8413(pos, world.method_8320(pos), world.method_8320(pos), 3);
    }

    private static List<String> lines(class_3218 world, BeldeLorWorldData data) {
        List<String> lines = new ArrayList<>();
        // Builds two or three lines. The first is a rumor on a 20% roll and otherwise the latest
        // event; the second depends on rain first, then on mood below 25 or above 70.
        if (world.method_8409().method_43057() < 0.2f) {
            lines.add(RumorPool.random(world.method_8409()).text());
        } else {
            lines.add(data.latestEventOr("今天沒有公告。"));
        }

        if (world.method_8419()) {
            lines.add("下雨時不要找灰衣人。");
        } else if (data.getCommunityMood() < 25) {
            lines.add("今天大家話很少。");
        } else if (data.getCommunityMood() > 70) {
            lines.add("公用箱有人補滿。");
        } else {
            lines.add(world.method_8409().method_43056() ? "橋邊正常。" : "水井旁正常。");
        }

        // The third line comes from guest suppression for today's day number, then from moon phase
        // 0, then from a coin-flip rumor, and is otherwise left out.
        long day = world.method_8532() / 24000L;
        if (data.areGuestsSuppressed(day)) {
            lines.add("今晚別問。");
        } else if (world.method_30273() == 0) {
            lines.add("滿月，早點回家。");
        } else if (world.method_8409().method_43056()) {
            lines.add(RumorPool.random(world.method_8409()).text());
        }
        return lines;
    }

    private static class_2338 findOrCreateSign(class_3218 world, BeldeLorWorldData data) {
        class_2338 origin = world.method_43126();
        class_2338 use = data.getMessageBoardPos();
        // Scans a 65x13x65 box around spawn and takes the first sign that lies more than 8 blocks
        // away by Manhattan distance from the message board, or any sign when no board is set.
        for (class_2338 pos : class_2338.method_10097(origin.method_10069(-32, -4, -32), origin.method_10069(32, 8, 32))) {
            if (world.method_8321(pos) instanceof class_2625 && (use == null || manhattan(pos, use) > 8)) {
                return pos.method_10062();
            }
        }
        class_2338 candidate = BeldeLorSpawner.randomSurfacePos(world, origin, 32);
        // A new sign faces the first player in the list, or the spawn block's centre when there
        // are no players.
        class_243 facing = world.method_18456().isEmpty()
                ? class_243.method_24953(origin)
                : world.method_18456().get(0).method_19538();
        class_2680 state = class_2246.field_10121.method_9564()
                .method_11657(class_2508.field_11559, SignPlacement.rotationFacing(candidate, facing));
        // The sign is placed only when the candidate spot is air; otherwise the method returns
        // null and nothing is written this time.
        if (world.method_22347(candidate)) {
            world.method_8652(candidate, state, 3);
            return candidate;
        }
        return null;
    }

    public static void postRumor(class_3218 world, String rumor) {
        BeldeLorWorldData data = BeldeLorWorldData.get(world);
        class_2338 pos = findOrCreateSign(world, data);
        // The sign lookup runs before the rumor check, so a sign can be placed even when the rumor
        // is null or blank.
        if (pos != null && rumor != null && !rumor.isBlank()) {
            writeSign(world, pos, List.of(DialogueVars.sanitizeVisible(rumor), "", "", ""));
        }
    }

    private static int manhattan(class_2338 a, class_2338 b) {
        return Math.abs(a.method_10263() - b.method_10263()) + Math.abs(a.method_10264() - b.method_10264()) + Math.abs(a.method_10260() - b.method_10260());
    }
}
