/*
 * Gives dwellers near online players a daily mood, social energy and boredom, and turns those
 * values into idle behaviour: lines of speech, wandering, looking around and queued block
 * placements. tick is the only entry point; every 400 ticks it walks the dwellers around each
 * player, rerolls the daily values on a new day, applies the social-energy and boredom rules, then
 * tries a group idle scene. Boredom builds until it passes a threshold, and then runBoredomAction
 * dispatches one of twenty numbered actions. Per-dweller state lives on DwellerEntity, and shared
 * counters go to BeldeLorWorldData.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.dialogue.DialogueState;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DwellerInnerLifeSystem {
    /**
     * Pool used by stareAtBlock and sitAndComplain through pick, which chooses uniformly by index.
     */
    private static final String[] BORED_LINES = {
            "好無聊。",
            "要幹嘛？",
            "不知道。",
            "我剛剛在數草。",
            "今天不想做事。",
            "這個方塊看久了也還是方的。",
            "有人要去亂晃嗎？",
            "我忘了我要做什麼。",
            "先站一下。",
            "你也很無聊嗎？"
    };
    /**
     * Spoken by tickSocialEnergy when a dweller's social energy is below 18.
     */
    private static final String[] LOW_ENERGY_LINES = {
            "今天不太想說話。",
            "我先安靜一下。",
            "別問我。",
            "明天再說。",
            "我有點累。",
            "...嗯。"
    };
    /**
     * Spoken by tickSocialEnergy when a high-energy, good-mood dweller walks toward a neighbour.
     */
    private static final String[] GOOD_MOOD_LINES = {
            "今天還行。",
            "先把事情弄完。",
            "有人要去看留言屋嗎？",
            "天氣不錯。",
            "我想把門口弄好一點。",
            "等一下去公用箱。"
    };

    private DwellerInnerLifeSystem() {
    }

    /**
     * Each player's area is scanned separately, so a dweller standing between two players shows up
     * in several lists; the seen set makes sure its per-dweller rules run only once per call.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        // Runs every 400 ticks, and only while players are present
        if (world.method_18456().isEmpty() || world.method_8510() % 400L != 0L) {
            return;
        }
        // Dividing world time by 24000 gives a day index, which refreshDailyInnerLife compares
        // against the dweller's stored day.
        long day = world.method_8532() / 24000L;
        Set<UUID> seen = new HashSet<>();
        for (class_3222 player : world.method_18456()) {
            List<DwellerEntity> nearby = nearbyDwellers(world, player.method_24515(), 112.0d);
            for (DwellerEntity dweller : nearby) {
                // Set.add returns false for a UUID already handled under an earlier player, so
                // that dweller is skipped here.
                if (!seen.add(dweller.method_5667())) {
                    continue;
                }
                refreshDailyInnerLife(world, data, dweller, day);
                tickSocialEnergy(world, dweller);
                tickBoredom(world, data, dweller, player);
            }
            // The group scene gets this player's full list, duplicates included, so a dweller near
            // two players can take part once per list.
            tickTogetherBoredom(world, nearby);
        }
    }

    /**
     * Rolls the day's values once per day index; later calls on the same day return at once. The
     * order matters: mood is computed first and then feeds energy.
     */
    private static void refreshDailyInnerLife(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller, long day) {
        if (dweller.getInnerLifeDay() == day) {
            return;
        }
        // Random spread plus a community offset, with integer division. For example, a roll of 5
        // with community mood 80 gives 5 + 30/3 = 15; community mood 20 gives (−30)/3 = −10.
        int mood = world.method_8409().method_39332(-28, 28) + (data.getCommunityMood() - 50) / 3;
        if (dweller.wasRevived()) {
            mood -= 10;
        }
        if (dweller.getAgeDays() > 400L) {
            mood += world.method_8409().method_39332(-10, 8);
        }
        dweller.setDailyMood(mood);
        // Continuing the example: a revived dweller at mood 5 gets 58 + 2 + roll, and the TACITURN
        // trait then subtracts 24.
        int energy = 58 + mood / 2 + world.method_8409().method_39332(-18, 18);
        energy += switch (dweller.getSocialTrait()) {
            case "TACITURN" -> -24;
            case "RAMBLER" -> 20;
            case "AWKWARD" -> -10;
            case "SENSITIVE" -> -8;
            case "ECHOIST" -> 8;
            default -> 0;
        };
        dweller.setSocialEnergy(energy);
        // Boredom restarts in a low random band each day, so the 72 threshold in tickBoredom is
        // not reached straight away.
        dweller.setBoredom(world.method_8409().method_39332(8, 38));
        dweller.setInnerLifeDay(day);
    }

    private static void tickSocialEnergy(class_3218 world, DwellerEntity dweller) {
        // With low energy there is a 28% chance per run to withdraw: speak only if nothing is
        // already being said, head home 55% of the time, and nudge boredom by ±2. The return keeps
        // the high-energy branch from also running.
        if (dweller.getSocialEnergy() < 18 && world.method_8409().method_43057() < 0.28f) {
            if (!dweller.hasSpeechText()) {
                say(world, dweller, pick(world, LOW_ENERGY_LINES));
            }
            if (world.method_8409().method_43057() < 0.55f) {
                moveTo(dweller, dweller.getHomePos(), 0.72d);
            }
            dweller.addBoredom(world.method_8409().method_43056() ? 2 : -2);
            return;
        }
        // High energy (over 78) together with mood over 15 gives a 16% chance to approach the
        // nearest dweller within 24 blocks.
        if (dweller.getSocialEnergy() > 78 && dweller.getDailyMood() > 15 && world.method_8409().method_43057() < 0.16f) {
            DwellerEntity target = nearestOther(world, dweller, 24.0d);
            if (target != null) {
                moveTo(dweller, target.method_24515(), 0.76d);
                if (!dweller.hasSpeechText()) {
                    say(world, dweller, pick(world, GOOD_MOOD_LINES));
                    // Energy is spent only when a line was actually spoken.
                    dweller.addSocialEnergy(-8);
                }
            }
        }
    }

    /**
     * Accumulates boredom, then, if the threshold, the cooldown and a chance roll all pass, fires
     * one boredom action.
     */
    private static void tickBoredom(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller, class_3222 nearbyPlayer) {
        long timeOfDay = world.method_8532() % 24000L;
        // Boredom only builds while the time of day lies strictly between 1800 and 12600; outside
        // that window it drains by 5 per run. It also drains near a guest or while frozen.
        boolean awake = timeOfDay > 1800L && timeOfDay < 12600L;
        if (!awake || nearGuest(world, dweller) || dweller.isFrozenByRule()) {
            dweller.addBoredom(-5);
            return;
        }
        // digCulture is read from the player whose scan found this dweller; a null player counts
        // as 0.
        int digCulture = nearbyPlayer == null ? 0 : data.playerDigCulture(nearbyPlayer.method_5667());
        // When method_6357 on method_5942 holds, boredom grows: 7 base, 13 for BRAT, plus 4 if
        // mood is below −20 and plus 3 if digCulture is at least 160. A BRAT meeting both extras
        // gains 20. Otherwise boredom falls by 3.
        if (dweller.method_5942().method_6357()) {
            int gain = dweller.getPersonality() == DwellerPersonality.BRAT ? 13 : 7;
            if (dweller.getDailyMood() < -20) {
                gain += 4;
            }
            if (digCulture >= 160) {
                gain += 3;
            }
            dweller.addBoredom(gain);
            data.recordBoredomTicks(gain);
        } else {
            dweller.addBoredom(-3);
        }
        // An action needs boredom of at least 72 and 2400 ticks since the last one, a timestamp
        // that runBoredomAction sets.
        if (dweller.getBoredom() < 72 || world.method_8510() - dweller.getLastBoredomActionTick() < 2400L) {
            return;
        }
        float actionChance = boredomChance(dweller, digCulture);
        // The action happens only when the roll is at or below actionChance, so the chance works
        // as a probability.
        if (world.method_8409().method_43057() > actionChance) {
            return;
        }
        // High dig culture forces action 16 (digFillHole) 38% of the time; otherwise the index is
        // drawn from method_43048(20), and any value from 19 up falls to inventoryDump.
        if (digCulture >= 160 && world.method_8409().method_43057() < 0.38f) {
            runBoredomAction(world, dweller, 16);
        } else {
            runBoredomAction(world, dweller, world.method_8409().method_43048(20));
        }
    }

    /**
     * Additive probability. Example: a BRAT with HOP_WALK, mood −40 and digCulture 160 sums
     * 0.36+0.20+0.08+0.10+0.12 = 0.86, which is capped to 0.78.
     */
    private static float boredomChance(DwellerEntity dweller, int digCulture) {
        float chance = 0.36f;
        if (dweller.getPersonality() == DwellerPersonality.BRAT) {
            chance += 0.20f;
        }
        if (dweller.hasBehaviorQuirk("HOP_WALK") || dweller.hasBehaviorQuirk("LOOK_BEHIND")) {
            chance += 0.08f;
        }
        if (dweller.getDailyMood() < -35) {
            chance += 0.10f;
        }
        if (digCulture >= 160) {
            chance += 0.12f;
        } else if (digCulture >= 80) {
            chance += 0.06f;
        }
        return Math.min(0.78f, chance);
    }

    private static void runBoredomAction(class_3218 world, DwellerEntity dweller, int action) {
        // The timestamp and the −58 boredom are applied before dispatch, so the cooldown starts
        // even if the chosen action places nothing.
        dweller.setLastBoredomActionTick(world.method_8510());
        dweller.addBoredom(-58);
        // Counters go to the world data fetched here, not to the instance passed to tick: one
        // action plus 40 boredom ticks.
        BeldeLorWorldData data = BeldeLorWorldData.get(world);
        data.recordBoredomAction();
        data.recordBoredomTicks(40);
        // Pairs of indices share a default animation, and indices 10 and above get "look". Some
        // actions then overwrite it, for example jumpSpam sets "jump" and fishWaterless sets
        // "swing".
        dweller.setAnimationState(switch (action) {
            case 0, 1 -> "jump";
            case 2, 3 -> "sneak";
            case 4, 5 -> "work";
            case 6, 7 -> "look_up";
            case 8, 9 -> "swing";
            default -> "look";
        });
        switch (action) {
            case 0 -> jumpSpam(world, dweller);
            case 1 -> stareAtBlock(world, dweller);
            case 2 -> paceAround(world, dweller);
            case 3 -> pretendInventorySort(world, dweller);
            case 4 -> boredDoodle(world, dweller);
            case 5 -> sitAndComplain(world, dweller);
            case 6 -> awkwardObserve(world, dweller);
            case 7 -> countTorches(world, dweller);
            case 8 -> pretendWork(world, dweller);
            case 9 -> stackBlocks(world, dweller);
            case 10 -> talkToSky(world, dweller);
            case 11 -> rearrangeFence(world, dweller);
            case 12 -> followPlayerShadow(world, dweller);
            case 13 -> humAndPace(world, dweller);
            case 14 -> dropAndPickItem(world, dweller);
            case 15 -> stareAtWater(world, dweller);
            case 16 -> digFillHole(world, dweller);
            case 17 -> fishWaterless(world, dweller);
            case 18 -> boatOnLand(world, dweller);
            default -> inventoryDump(world, dweller);
        }
    }

    /**
     * The upward push of 0.42 and setting field_6007 happen only when method_24828 is true; the
     * swing, the 25-tick freeze and the line happen regardless.
     */
    private static void jumpSpam(class_3218 world, DwellerEntity dweller) {
        dweller.setAnimationState("jump");
        if (dweller.method_24828()) {
            dweller.method_5762(0.0d, 0.42d, 0.0d);
            dweller.field_6007 = true;
        }
        dweller.method_6104(class_1268.field_5808);
        dweller.freezeByRule(25);
        say(world, dweller, "跳一下。再跳一下。");
    }

    /**
     * The dirt placement goes through VisibleNpcActionSystem's queue with a before and after line;
     * when no surface spot is found within 4 blocks, only the spoken line remains.
     */
    private static void digFillHole(class_3218 world, DwellerEntity dweller) {
        class_2338 base = BeldeLorSpawner.randomSurfacePos(world, dweller.method_24515(), 4);
        if (base != null) {
            VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10566.method_9564(), "挖一下。", "填回去。");
        }
        say(world, dweller, "挖洞再填，很療癒。");
    }

    /**
     * Puts an item in the field_6173 slot and holds the dweller for 90 ticks.
     */
    private static void fishWaterless(class_3218 world, DwellerEntity dweller) {
        dweller.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8378));
        dweller.setAnimationState("swing");
        dweller.method_6104(class_1268.field_5808);
        dweller.freezeByRule(90);
        say(world, dweller, "這裡沒水，但假裝有魚。");
    }

    /**
     * Queues a block at the spot and an item drop one block above it; the drop's first line is
     * empty.
     */
    private static void boatOnLand(class_3218 world, DwellerEntity dweller) {
        class_2338 base = BeldeLorSpawner.randomSurfacePos(world, dweller.method_24515(), 5);
        if (base != null) {
            VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10119.method_9564(), "船放這。", "不下水也可以坐。");
            VisibleNpcActionSystem.queueDrop(world, dweller, base.method_10084(), new class_1799(class_1802.field_8533), "", "陸地航行道具。");
        }
        dweller.playSneakAnimation(70);
        say(world, dweller, "陸地航行。");
    }

    /**
     * Hands the dweller an item and calls method_5775 with a stack of 1 to 3 of another item.
     */
    private static void inventoryDump(class_3218 world, DwellerEntity dweller) {
        dweller.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8600));
        dweller.setAnimationState("swing");
        dweller.method_6104(class_1268.field_5808);
        dweller.method_5775(new class_1799(class_1802.field_20412, 1 + world.method_8409().method_43048(3)));
        dweller.freezeByRule(50);
        say(world, dweller, "掉了。撿起來。整理發洩。");
    }

    /**
     * Silent unless a surface spot within 6 blocks is found, because queuePlace carries the lines.
     */
    private static void stackBlocks(class_3218 world, DwellerEntity dweller) {
        class_2338 base = BeldeLorSpawner.randomSurfacePos(world, dweller.method_24515(), 6);
        if (base != null) {
            VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10445.method_9564(), "疊一下。", "只是太無聊。");
        }
    }

    /**
     * Aims the look 20 blocks straight above the dweller's position.
     */
    private static void talkToSky(class_3218 world, DwellerEntity dweller) {
        dweller.method_5988().method_20248(dweller.method_23317(), dweller.method_23318() + 20.0d, dweller.method_23321());
        dweller.freezeByRule(70);
        say(world, dweller, "你在嗎？");
    }

    private static void rearrangeFence(class_3218 world, DwellerEntity dweller) {
        // The search is centred on the home position rather than the current position, with radius
        // 8.
        class_2338 base = BeldeLorSpawner.randomSurfacePos(world, dweller.getHomePos(), 8);
        if (base != null) {
            VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10620.method_9564(), "這樣比較對。", "Fence therapy.");
        }
    }

    /**
     * Targets the player closest to this dweller by method_5858 and walks to a spot offset by
     * −2..2 on x and z; with no players it does nothing.
     */
    private static void followPlayerShadow(class_3218 world, DwellerEntity dweller) {
        class_3222 player = world.method_18456().stream()
                .min(Comparator.comparingDouble(dweller::method_5858))
                .orElse(null);
        if (player != null) {
            moveTo(dweller, player.method_24515().method_10069(world.method_8409().method_39332(-2, 2), 0, world.method_8409().method_39332(-2, 2)), 0.62d);
            say(world, dweller, "你跟著我做什麼？");
        }
    }

    /**
     * The swing and the line happen even when no surface target is found.
     */
    private static void humAndPace(class_3218 world, DwellerEntity dweller) {
        class_2338 target = BeldeLorSpawner.randomSurfacePos(world, dweller.method_24515(), 5);
        if (target != null) {
            moveTo(dweller, target, 0.55d);
        }
        dweller.method_6104(class_1268.field_5808);
        say(world, dweller, "啦啦...欸我忘了下一句。");
    }

    private static void dropAndPickItem(class_3218 world, DwellerEntity dweller) {
        dweller.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8600));
        dweller.method_6104(class_1268.field_5808);
        dweller.freezeByRule(40);
        say(world, dweller, "掉了。撿起來。又掉了。");
    }

    private static void stareAtWater(class_3218 world, DwellerEntity dweller) {
        dweller.freezeByRule(85);
        dweller.method_5988().method_20248(dweller.method_23317() + world.method_8409().method_39332(-3, 3), dweller.method_23318(), dweller.method_23321() + world.method_8409().method_39332(-3, 3));
        say(world, dweller, "水在動，但我沒動。");
    }

    /**
     * Mirrors the nearest dweller within 12 blocks, with a longer sneak (60 against 20) if that
     * neighbour's method_5715 holds; with no neighbour it falls back to stareAtBlock.
     */
    private static void copyNeighborPose(class_3218 world, DwellerEntity dweller) {
        DwellerEntity neighbor = nearestOther(world, dweller, 12.0d);
        if (neighbor != null) {
            dweller.method_5988().method_6226(neighbor, 20.0f, 20.0f);
            dweller.freezeByRule(50);
            dweller.playSneakAnimation(neighbor.method_5715() ? 60 : 20);
            say(world, dweller, "你在做什麼我就做什麼。");
        } else {
            stareAtBlock(world, dweller);
        }
    }

    private static void stareAtBlock(class_3218 world, DwellerEntity dweller) {
        // Looks at the centre (+0.5 on each axis) of the block next to its own block position, in
        // the direction given by method_5735.
        class_2338 target = dweller.method_24515().method_10093(dweller.method_5735());
        dweller.method_5988().method_20248(target.method_10263() + 0.5d, target.method_10264() + 0.5d, target.method_10260() + 0.5d);
        dweller.freezeByRule(90);
        say(world, dweller, pick(world, BORED_LINES));
    }

    private static void paceAround(class_3218 world, DwellerEntity dweller) {
        // Picks a surface spot within 8 blocks; a dweller with HOP_WALK adds a 50-tick sneak
        // animation.
        class_2338 target = BeldeLorSpawner.randomSurfacePos(world, dweller.method_24515(), 8);
        if (target != null) {
            moveTo(dweller, target, 0.66d);
        }
        if (dweller.hasBehaviorQuirk("HOP_WALK")) {
            dweller.playSneakAnimation(50);
        }
        say(world, dweller, world.method_8409().method_43056() ? "我出去繞一圈。" : "沒事，只是走一下。");
    }

    private static void pretendInventorySort(class_3218 world, DwellerEntity dweller) {
        // Two separate coin flips pick the held item and the line, so they vary independently.
        dweller.method_5673(class_1304.field_6173, new class_1799(world.method_8409().method_43056() ? class_1802.field_8106 : class_1802.field_8407));
        dweller.method_6104(class_1268.field_5808);
        dweller.freezeByRule(55);
        say(world, dweller, world.method_8409().method_43056() ? "我剛剛整理了空氣。" : "東西不在，但我先分類。");
    }

    /**
     * Returns with no effect when no spot within 9 blocks of home is found; otherwise the block
     * depends on personality.
     */
    private static void boredDoodle(class_3218 world, DwellerEntity dweller) {
        class_2338 base = BeldeLorSpawner.randomSurfacePos(world, dweller.getHomePos(), 9);
        if (base == null) {
            return;
        }
        class_2680 state = switch (dweller.getPersonality()) {
            case BRAT -> class_2246.field_10490.method_9564();
            case REDSTONER -> class_2246.field_10523.method_9564();
            case ZEN -> class_2246.field_10182.method_9564();
            case MINER -> class_2246.field_10445.method_9564();
            default -> class_2246.field_10119.method_9564();
        };
        VisibleNpcActionSystem.queuePlace(world, dweller, base, state, "隨便放一下。", "我只是太無聊。");
    }

    private static void sitAndComplain(class_3218 world, DwellerEntity dweller) {
        dweller.playSneakAnimation(90);
        dweller.freezeByRule(80);
        say(world, dweller, pick(world, BORED_LINES));
    }

    /**
     * Both dwellers face each other and freeze, the initiator for 65 ticks and the other for 45.
     * The other answers 65% of the time, the reply depends on whether its energy is below 25, and
     * the bond moves by ±1 at random.
     */
    private static void awkwardObserve(class_3218 world, DwellerEntity dweller) {
        DwellerEntity other = nearestOther(world, dweller, 18.0d);
        if (other == null) {
            stareAtBlock(world, dweller);
            return;
        }
        dweller.method_5988().method_6226(other, 25.0f, 25.0f);
        other.method_5988().method_6226(dweller, 25.0f, 25.0f);
        dweller.freezeByRule(65);
        other.freezeByRule(45);
        String line = dweller.getSocialTrait().equals("AWKWARD") ? "...你在忙嗎？" : "你也很無聊嗎？";
        String response = other.getSocialEnergy() < 25 ? "嗯。" : "不知道。";
        say(world, dweller, line);
        if (world.method_8409().method_43057() < 0.65f) {
            say(world, other, response);
        }
        dweller.adjustBond(other, world.method_8409().method_43056() ? 1 : -1);
    }

    /**
     * 35% of the time a placement is queued, and the line comes from the queue; otherwise the
     * dweller only counts aloud.
     */
    private static void countTorches(class_3218 world, DwellerEntity dweller) {
        dweller.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8810));
        dweller.method_6104(class_1268.field_5808);
        if (world.method_8409().method_43057() < 0.35f) {
            class_2338 torch = BeldeLorSpawner.randomSurfacePos(world, dweller.method_24515(), 5);
            if (torch != null) {
                VisibleNpcActionSystem.queuePlace(world, dweller, torch, class_2246.field_10336.method_9564(), "一、二、三...", "我數不清火把。");
            }
        } else {
            say(world, dweller, "一、二、三、四...欸？");
        }
    }

    /**
     * The held item depends only on personality; the slot is always field_6173.
     */
    private static void pretendWork(class_3218 world, DwellerEntity dweller) {
        class_1304 slot = class_1304.field_6173;
        class_1792 item = switch (dweller.getPersonality()) {
            case BRAT -> class_1802.field_8788;
            case REDSTONER -> class_1802.field_8530;
            case ZEN -> class_1802.field_8378;
            case MINER -> class_1802.field_8403;
            case BUILDER -> class_1802.field_8118;
            case ORGANIZER -> class_1802.field_8106;
            case EXPLORER -> class_1802.field_8895;
        };
        dweller.method_5673(slot, new class_1799(item));
        dweller.method_6104(class_1268.field_5808);
        say(world, dweller, world.method_8409().method_43056() ? "我有在做事。" : "看起來像工作就好。");
    }

    /**
     * Inside tick's 400-tick rhythm, the 800 check passes on every other run, and then 58% of the
     * time. It takes the first four dwellers, in distance order, with boredom over 62 and energy
     * over 18, and needs at least two.
     */
    private static void tickTogetherBoredom(class_3218 world, List<DwellerEntity> nearby) {
        if (world.method_8510() % 800L != 0L || world.method_8409().method_43057() > 0.42f) {
            return;
        }
        List<DwellerEntity> bored = nearby.stream()
                .filter(dweller -> dweller.getBoredom() > 62 && dweller.getSocialEnergy() > 18)
                .limit(4L)
                .toList();
        if (bored.size() < 2) {
            return;
        }
        // They gather around the first, closest dweller. Member i stands at x offset i−1 (−1, 0,
        // +1, +2) with a random z of −1..1, is frozen 45, 53, 61 or 69 ticks, and alternates jump
        // and sneak; only the first three speak.
        class_2338 center = bored.get(0).method_24515();
        for (int i = 0; i < bored.size(); ++i) {
            DwellerEntity dweller = bored.get(i);
            class_2338 spot = center.method_10069(i - 1, 0, world.method_8409().method_39332(-1, 1));
            moveTo(dweller, spot, 0.66d);
            dweller.freezeByRule(45 + i * 8);
            dweller.setAnimationState(i % 2 == 0 ? "jump" : "sneak");
            if (i < 3) {
                say(world, dweller, i == 0 ? "好無聊。" : i == 1 ? "嗯。" : "要幹嘛？");
            }
            dweller.addBoredom(-28);
            dweller.addSocialEnergy(-4);
        }
        BeldeLorWorldData data = BeldeLorWorldData.get(world);
        data.recordTogetherBoredom();
        // After the scene, 35% of the time the first two members start a perception chain with
        // trigger SEE_NPC_IDLE.
        if (bored.size() >= 2 && world.method_8409().method_43057() < 0.35f) {
            ConversationChainSystem.tryStartPerceptionChain(world, data, bored.get(0), bored.get(1), DialogueState.Trigger.SEE_NPC_IDLE);
        }
    }

    /**
     * True when any GuestEntity inside the dweller's bounding box grown by 34 passes the
     * method_5805 filter.
     */
    private static boolean nearGuest(class_3218 world, DwellerEntity dweller) {
        return !world.method_8390(GuestEntity.class, dweller.method_5829().method_1014(34.0d), class_1309::method_5805).isEmpty();
    }

    /**
     * Searches the bounding box grown by radius, excludes the dweller itself, and returns the
     * closest by method_5858, or null when there is none.
     */
    private static DwellerEntity nearestOther(class_3218 world, DwellerEntity dweller, double radius) {
        List<DwellerEntity> candidates = world.method_8390(DwellerEntity.class, dweller.method_5829().method_1014(radius), other -> other.method_5805() && other != dweller);
        return candidates.stream().min(Comparator.comparingDouble(dweller::method_5858)).orElse(null);
    }

    /**
     * Aims at the horizontal centre of the block and ignores a null target, so callers may pass a
     * failed search result directly.
     */
    private static void moveTo(DwellerEntity dweller, class_2338 target, double speed) {
        if (target != null) {
            dweller.method_5942().method_6337(target.method_10263() + 0.5d, target.method_10264(), target.method_10260() + 0.5d, speed);
        }
    }

    /**
     * For skins with a strong style, 18% of lines are swapped for a style line. The final text is
     * both set on the entity and sent as local chat from its position.
     */
    private static void say(class_3218 world, DwellerEntity dweller, String line) {
        if (DwellerStyleCatalog.hasStrongStyle(dweller.getSkinVariant()) && world.method_8409().method_43057() < 0.18f) {
            line = DwellerStyleCatalog.lineFor(dweller.getSkinVariant(), world.method_8409());
        }
        dweller.speak(line);
        DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
    }

    /**
     * The array must be non-empty; all three pools are.
     */
    private static String pick(class_3218 world, String[] lines) {
        return lines[world.method_8409().method_43048(lines.length)];
    }

    /**
     * The search area is a box grown by radius around the centre block, not a sphere. Results are
     * sorted nearest-first by method_5649 from the centre, which the group scene depends on.
     */
    private static List<DwellerEntity> nearbyDwellers(class_3218 world, class_2338 center, double radius) {
        return world.method_8390(DwellerEntity.class, new class_238(center).method_1014(radius), class_1309::method_5805).stream()
                .sorted(Comparator.comparingDouble(dweller -> dweller.method_5649(center.method_10263(), center.method_10264(), center.method_10260())))
                .toList();
    }
}
