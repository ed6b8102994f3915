/*
 * Drives casual dweller life near players on two timers. Every 400 ticks, at most one dweller pair
 * near some player holds a short exchange. Every 1200 ticks, a few random dwellers per player head
 * home for rain or evening, or walk toward a neighbor during the day. Conversation lines come from
 * DialogueEngine by topic, filled from a context naming the speaker and target, and the exchange
 * raises bonds both ways.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.entity.DwellerEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DwellerCommunitySystem {
    /**
     * Spoken at random when a dweller heads home in the evening window.
     */
    private static final String[] GO_HOME_LINES = {
            "我回家一下。",
            "天快黑了，我先走。",
            "我去關門。",
            "家裡有東西沒收。",
            "晚上不在外面站太久。",
            "我去看一下床還在不在。",
            "晚點再聊。",
            "我先回去，不要跟。",
            "有人該回家了，那個人是我。",
            "今天到這裡。"
    };

    private DwellerCommunitySystem() {
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty()) {
            return;
        }
        if (world.method_8510() % 400L == 0L) {
            tickNearbyConversations(world);
        }
        if (world.method_8510() % 1200L == 0L) {
            tickDailyLife(world);
        }
    }

    private static void tickNearbyConversations(class_3218 world) {
        for (class_3222 player : world.method_18456()) {
            List<DwellerEntity> dwellers = world.method_8390(
                    DwellerEntity.class,
                    player.method_5829().method_1014(72.0D),
                    dweller -> dweller.method_5805() && !dweller.hasSpeechText()
            );
            // Needs two idle dwellers and passes about 72% of the time.
            if (dwellers.size() < 2 || world.method_8409().method_43057() > 0.72F) {
                continue;
            }
            DwellerEntity speaker = dwellers.get(world.method_8409().method_43048(dwellers.size()));
            // The target is the idle dweller nearest the randomly chosen speaker, and it must be
            // within 14 blocks.
            DwellerEntity target = dwellers.stream()
                    .filter(dweller -> dweller != speaker && !dweller.hasSpeechText())
                    .min(Comparator.comparingDouble(speaker::method_5858))
                    .orElse(null);
            if (target == null || speaker.method_5858(target) > 14.0D * 14.0D) {
                continue;
            }

            // Both stop moving and face each other. The speaker is then frozen for 35–64 ticks and
            // the target for 25–49 ticks.
            speaker.method_5942().method_6340();
            target.method_5942().method_6340();
            speaker.method_5988().method_6226(target, 30.0F, 30.0F);
            target.method_5988().method_6226(speaker, 30.0F, 30.0F);
            speaker.freezeByRule(35 + world.method_8409().method_43048(30));
            target.freezeByRule(25 + world.method_8409().method_43048(25));

            // Two draws decide the topic: 16% quirk; otherwise 42% name call, about 35% overall,
            // leaving about 49% plain chat.
            DialogueTopic topic = world.method_8409().method_43057() < 0.16F ? DialogueTopic.NPC_QUIRK
                    : world.method_8409().method_43057() < 0.42F ? DialogueTopic.NPC_NAME_CALL : DialogueTopic.NPC_CHAT;
            speaker.speak(DialogueEngine.line(topic, speaker.getPersonality(), context(world, speaker, target), world.method_8409()));
            float replyChance = replyChance(target);
            // If the target does not reply, a second 45% draw gives the speaker an awkward
            // follow-up.
            if (world.method_8409().method_43057() < replyChance) {
                target.speak(DialogueEngine.line(DialogueTopic.NPC_REPLY, target.getPersonality(), context(world, target, speaker), world.method_8409()));
            } else if (world.method_8409().method_43057() < 0.45F) {
                speaker.speak(DialogueEngine.line(DialogueTopic.NPC_AWKWARD, speaker.getPersonality(), context(world, speaker, target), world.method_8409()));
            }
            // The speaker's bond rises by 2–5 and the target's by 1–3.
            speaker.adjustBond(target, 2 + world.method_8409().method_43048(4));
            target.adjustBond(speaker, 1 + world.method_8409().method_43048(3));
            // At most one conversation happens per call, across all players.
            return;
        }
    }

    private static void tickDailyLife(class_3218 world) {
        long dayTick = world.method_8532() % 24000L;
        for (class_3222 player : world.method_18456()) {
            // Frozen dwellers are included here and skipped when picked.
            List<DwellerEntity> dwellers = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(96.0D), class_1309::method_5805);
            if (dwellers.isEmpty()) {
                continue;
            }
            int attempts = Math.min(3, dwellers.size());
            for (int index = 0; index < attempts; index++) {
                // Picks are made with replacement, so one dweller can be drawn more than once in
                // the three attempts.
                DwellerEntity dweller = dwellers.get(world.method_8409().method_43048(dwellers.size()));
                if (dweller.isFrozenByRule()) {
                    continue;
                }
                // Rain at the dweller's position takes precedence over the evening and daytime
                // checks.
                if (world.method_8419() && world.method_8311(dweller.method_24515()) && world.method_8409().method_43057() < 0.45F) {
                    goHome(dweller, 0.85D);
                    if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.35F) {
                        dweller.speak(DialogueEngine.line(DialogueTopic.NPC_WEATHER, dweller.getPersonality(), context(world, dweller, null), world.method_8409()));
                    }
                    continue;
                }
                // The evening window covers ticks 12001–14499 of the day.
                if (dayTick > 12000L && dayTick < 14500L && world.method_8409().method_43057() < 0.45F) {
                    goHome(dweller, 0.9D);
                    if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.25F) {
                        dweller.speak(GO_HOME_LINES[world.method_8409().method_43048(GO_HOME_LINES.length)]);
                    }
                    continue;
                }
                // The daytime target is the other dweller nearest this dweller's home, not nearest
                // to the dweller itself. The walk happens only if that target is within 64 blocks
                // of this dweller.
                if (dayTick > 1000L && dayTick < 11500L && world.method_8409().method_43057() < 0.28F) {
                    DwellerEntity target = dwellers.stream()
                            .filter(other -> other != dweller)
                            .min(Comparator.comparingDouble(other -> other.method_5649(dweller.getHomePos().method_10263(), dweller.getHomePos().method_10264(), dweller.getHomePos().method_10260())))
                            .orElse(null);
                    if (target != null && target.method_5858(dweller) < 64.0D * 64.0D) {
                        dweller.method_5942().method_6337(target.method_23317(), target.method_23318(), target.method_23321(), 0.75D);
                    }
                }
            }
        }
    }

    private static void goHome(DwellerEntity dweller, double speed) {
        // Aims at the middle of the home block at the given speed.
        dweller.method_5942().method_6337(dweller.getHomePos().method_10263() + 0.5D, dweller.getHomePos().method_10264(), dweller.getHomePos().method_10260() + 0.5D, speed);
    }

    /**
     * TARGET and OTHER both hold the target's name, or a fixed fallback phrase when there is no
     * target, as with weather lines.
     */
    private static DialogueContext context(class_3218 world, DwellerEntity speaker, DwellerEntity target) {
        return new DialogueContext(world)
                .put("NPC", displayName(speaker))
                .put("TARGET", target == null ? "那個人" : displayName(target))
                .put("OTHER", target == null ? "那個人" : displayName(target));
    }

    /**
     * Blank names become a fixed placeholder.
     */
    private static String displayName(DwellerEntity dweller) {
        String name = dweller.method_5477().getString();
        return name.isBlank() ? "有人" : name;
    }

    /**
     * Sets the reply probability by social trait, from 0.42 for TACITURN to 0.88 for RAMBLER.
     * Unknown traits get 0.68.
     */
    private static float replyChance(DwellerEntity target) {
        return switch (target.getSocialTrait()) {
            case "TACITURN" -> 0.42F;
            case "AWKWARD" -> 0.50F;
            case "DIRECT" -> 0.72F;
            case "RAMBLER" -> 0.88F;
            case "OBLIVIOUS" -> 0.64F;
            default -> 0.68F;
        };
    }
}
