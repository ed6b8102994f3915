/*
 * Once per in-game day per player, lets the dweller nearest to that player comment on the blocks
 * around the player's position. Every 200 ticks it scans a box around each player who has not been
 * commented on today and classifies the area as ugly, tall or nice. The nearest living dweller
 * within 48 blocks then speaks a matching line, sends it to local chat, and an event is logged.
 * The loop returns after the first comment, so at most one player is handled per pass.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.entity.DwellerEntity;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerBaseEvaluationSystem {
    private static final int SCAN_RADIUS = 24;
    private static final Map<UUID, Long> LAST_COMMENT_DAY = new HashMap<>();

    private PlayerBaseEvaluationSystem() {
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_8510() % 200L != 0L) return;
        if (world.method_18456().isEmpty()) return;
        long day = world.method_8532() / 24000L;
        for (class_3222 player : world.method_18456()) {
            // The default of -1 never equals a real day, so players never seen before are always
            // evaluated.
            if (LAST_COMMENT_DAY.getOrDefault(player.method_5667(), -1L) == day) continue;
            Evaluation eval = evaluate(world, player.method_24515());
            if (eval.score == 0) continue;
            DwellerEntity dweller = world.method_8390(
                            DwellerEntity.class,
                            player.method_5829().method_1014(SCAN_RADIUS * 2.0),
                            class_1309::method_5805)
                    .stream()
                    .min(Comparator.comparingDouble(player::method_5858))
                    .orElse(null);
            // If the nearest dweller is already speaking, the day is not recorded and the player
            // is retried on the next pass.
            if (dweller == null || dweller.hasSpeechText()) continue;
            // Ugly takes precedence over tall, and tall over nice.
            DialogueTopic topic = eval.ugly ? DialogueTopic.BUILD_UGLY
                    : eval.tall ? DialogueTopic.BUILD_TALL
                    : DialogueTopic.BUILD_NICE;
            DialogueContext context = DialogueContext.of(world, player)
                    .put("Y_LEVEL", String.valueOf(eval.heightSpan))
                    .put("BLOCK", eval.dominantBlock);
            dweller.speak(DialogueEngine.line(topic, dweller.getPersonality(), context, dweller.method_6051(), dweller.method_5667()));
            String line = dweller.getSpeechText();
            if (!line.isBlank()) {
                DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
            }
            LAST_COMMENT_DAY.put(player.method_5667(), day);
            data.addEvent(player.method_7334().getName() + (eval.ugly ? " 的基地看起來有點亂。" : " 的基地被注意到了。"));
            return;
        }
    }

    private static Evaluation evaluate(class_3218 world, class_2338 center) {
        int dirt = 0;
        int cobble = 0;
        int total = 0;
        int minY = center.method_10264();
        int maxY = center.method_10264();
        Map<class_2248, Integer> counts = new HashMap<>();
        // The box reaches 24 blocks horizontally and 12 vertically in each direction. Positions
        // whose chunk coordinates fail method_8393 are skipped.
        for (class_2338 pos : class_2338.method_25996(center, SCAN_RADIUS, 12, SCAN_RADIUS)) {
            if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) continue;
            class_2248 block = world.method_8320(pos).method_26204();
            // These three block types are left out of every count, including the total.
            if (block == class_2246.field_10124 || block == class_2246.field_10219 || block == class_2246.field_10214) continue;
            if (block == class_2246.field_10566 || block == class_2246.field_10253) dirt++;
            if (block == class_2246.field_10445 || block == class_2246.field_9989) cobble++;
            total++;
            counts.merge(block, 1, Integer::sum);
            minY = Math.min(minY, pos.method_10264());
            maxY = Math.max(maxY, pos.method_10264());
        }
        // With fewer than 12 counted blocks the score is 0, and tick then skips the player.
        if (total < 12) return Evaluation.none();
        double roughRatio = (double) (dirt + cobble) / total;
        // minY and maxY start at the center's Y, so the span always includes the center height.
        int heightSpan = maxY - minY;
        // 20 rough blocks out of 30 gives 0.67, which is ugly. Nice needs more than 40 blocks, a
        // ratio below 0.35 and neither other label.
        boolean ugly = roughRatio > 0.62 && total > 28;
        boolean tall = heightSpan > 18;
        boolean nice = !ugly && !tall && total > 40 && roughRatio < 0.35;
        int score = ugly || tall || nice ? 1 : 0;
        String dominant = "方塊";
        class_2248 best = null;
        int bestN = 0;
        // On a tie, the entry seen first in HashMap order is kept.
        for (var e : counts.entrySet()) {
            if (e.getValue() > bestN) {
                bestN = e.getValue();
                best = e.getKey();
            }
        }
        if (best != null) dominant = best.method_9518().getString();
        return new Evaluation(score, ugly, tall, heightSpan, dominant);
    }

    private record Evaluation(int score, boolean ugly, boolean tall, int heightSpan, String dominantBlock) {
        static Evaluation none() {
            return new Evaluation(0, false, false, 0, "");
        }
    }
}
