/*
 * Turns a player's killing of a dweller into lasting social consequences, then plays them out over
 * time. The kill entry point records the spot and the atonement start, sorts nearby dwellers into
 * SocialFaction groups, and runs witness reactions, gossip and a veteran's verdict. The per-tick
 * entry then decays feelings on every fifth day, drives each faction's behaviour near players who
 * have killed, and now and then marks the blood ground. Faction, fear and hatred live on each
 * DwellerEntity and world-wide dates live in BeldeLorWorldData, so assignment must happen before
 * the tick code reads them.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.VeteranEntity;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.personality.SocialFaction;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2508;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * 暴力社会分派：根据杀戮种类与 DwellerPersonality 分派社会派系，并由派系决定行为反应。
 */
public final class ViolenceFactionSystem {
    /**
     * Failed ambush count per dweller UUID, raised in tickAvenger and removed when that dweller
     * turns FEARFUL. It lives only in this static map, not in BeldeLorWorldData, so it is shared
     * by every world and starts empty each time the class is loaded.
     */
    private static final Map<UUID, Integer> FAILED_AMBUSHES = new HashMap<>();

    /**
     * Pools of lines picked with nextInt(length), so any entry can be added or removed without
     * touching the pickers.
     */
    private static final String[] FEAR_LINES = {
        "別靠近我。", "我不想死。", "讓我走。", "我什麼都沒看到。", "拜託。", "我太膽小了...", "他來了。", "低頭，別看他。"
    };

    private static final String[] AVENGER_LINES = {
        "為了他。", "你欠我們一個答案。", "我們記得。", "他做了什麼！", "我不想這樣...但你殺了他。",
        "回答我！", "別再傷害任何人。", "...對不起，但我們必須這麼做。"
    };

    private static final String[] JUSTIFIER_LINES = {
        "你應該有原因吧？", "...我不會跟別人說。", "也許事情不是那樣。", "他本來就不太討人喜歡。", "你不會傷害我吧？", "我不知道該怎麼想。"
    };

    private static final String[] SILENT_LINES = {
        "...", "嗯。", "我不知道。", "別問我。", "我還在想。", "事情已經發生了。"
    };

    /**
     * One of these becomes the first line of a threat sign, and the other two sign lines stay
     * empty.
     */
    private static final String[] THREAT_SIGNS = {
        "我們記得。", "殺人犯。", "不是不報。", "為了他。", "別睡太熟。", "你欠一個答案。", "第三次之前停下。", "世界少了一個人。"
    };

    private ViolenceFactionSystem() {}

    /**
     * Decay runs first so that faction changes it makes on an evaluation day are already seen by
     * the behaviour pass in the same tick. Each step limits itself: decay to every fifth day,
     * blood ground to every 2400 ticks.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        tickFactionDecay(world, data);
        tickFactionBehavior(world, data);
        tickBloodGround(world, data);
    }

    /**
     * Factions are assigned before witnessReactions because the witness "saw" test and the spoken
     * line both read the faction set here. Day is world time divided by 24000, so a third or later
     * kill holds guests off for 30 days from today.
     */
    public static void onDwellerKilledByPlayer(class_3218 world, BeldeLorWorldData data, class_3222 player,
                                               DwellerEntity victim, int kills, KillClassifier.KillType killType) {
        long day = world.method_8532() / 24000L;
        data.recordBloodGround(victim.method_24515());
        data.markAtonementStart(player.method_5667(), day);

        assignFactions(world, player, victim, kills, day, killType);
        witnessReactions(world, player, victim, kills, killType);
        propagateGossip(world, data, victim, killType);
        veteranJudgement(world, player, kills);

        if (kills >= 3) {
            data.suppressGuestsUntil(day + 30L);
            data.addEvent("老玩家沒有再說話。");
        }
    }

    /**
     * Callers that don't classify the kill are treated as PROVOKED, which takes the full faction
     * and gossip path.
     */
    public static void onDwellerKilledByPlayer(class_3218 world, BeldeLorWorldData data, class_3222 player,
                                               DwellerEntity victim, int kills) {
        onDwellerKilledByPlayer(world, data, player, victim, kills, KillClassifier.KillType.PROVOKED);
    }

    /**
     * Every living dweller within 160 blocks of the victim, except the victim, gets a fresh
     * faction and feeling changes. With nextInt(30) giving 0 to 29, an AVENGER gains 55 to 84
     * hatred and a FEARFUL dweller gains 65 to 89 fear. AVENGERs also start arming toward the
     * killer's position.
     */
    private static void assignFactions(class_3218 world, class_3222 player, DwellerEntity victim,
                                       int kills, long day, KillClassifier.KillType killType) {
        List<DwellerEntity> dwellers = world.method_8390(DwellerEntity.class,
            new class_238(victim.method_24515()).method_1014(160), d -> d.method_5805() && d != victim);

        for (DwellerEntity dweller : dwellers) {
            SocialFaction faction = chooseFaction(world, dweller, victim, kills, killType);
            dweller.setSocialFaction(faction, day);
            switch (faction) {
                case AVENGER -> {
                    dweller.addHatredOfPlayer(55 + world.method_8409().method_43048(30));
                    dweller.addFearOfPlayer(20);
                    equipForRevenge(world, dweller, player.method_24515());
                }
                case FEARFUL -> dweller.addFearOfPlayer(65 + world.method_8409().method_43048(25));
                case JUSTIFIER -> {
                    dweller.addFearOfPlayer(15);
                    dweller.addHatredOfPlayer(-15);
                }
                case SILENT -> {
                    dweller.addFearOfPlayer(25);
                    dweller.addHatredOfPlayer(15);
                }
                case FORGETFUL -> {
                    dweller.addFearOfPlayer(5);
                    dweller.addHatredOfPlayer(0);
                }
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first match wins. ACCIDENTAL and DEFENSIVE kills give a
     * coin flip between JUSTIFIER and SILENT, ignoring personality and kill count. Otherwise a
     * dweller already FORGETFUL stays so, and any other dweller becomes FORGETFUL with 12% chance.
     * From three kills on, the result is 45% AVENGER and 27.5% each FEARFUL or SILENT.
     */
    private static SocialFaction chooseFaction(class_3218 world, DwellerEntity dweller, DwellerEntity victim,
                                               int kills, KillClassifier.KillType killType) {
        if (killType == KillClassifier.KillType.ACCIDENTAL
            || killType == KillClassifier.KillType.DEFENSIVE) {
            return world.method_8409().method_43057() < 0.5F ? SocialFaction.JUSTIFIER : SocialFaction.SILENT;
        }

        if (dweller.getSocialFaction() == SocialFaction.FORGETFUL
            || world.method_8409().method_43057() < 0.12F) {
            return SocialFaction.FORGETFUL;
        }

        if (kills >= 3) {
            return world.method_8409().method_43057() < 0.45F ? SocialFaction.AVENGER
                : (world.method_8409().method_43056() ? SocialFaction.FEARFUL : SocialFaction.SILENT);
        }

        // One roll feeds both the personality checks and the fallback table, so a miss falls into
        // the table with the same value. An ORGANIZER rolling 0.50 misses the 0.46 bar and lands
        // in FEARFUL because 0.50 < 0.70. A ZEN that misses has rolled at least 0.58, so it can
        // still only become FEARFUL, SILENT or JUSTIFIER.
        DwellerPersonality p = dweller.getPersonality();
        float roll = world.method_8409().method_43057();
        if ((p == DwellerPersonality.ORGANIZER || p == DwellerPersonality.MINER) && roll < 0.46F) {
            return SocialFaction.AVENGER;
        }
        if ((p == DwellerPersonality.BRAT || p == DwellerPersonality.EXPLORER) && roll < 0.20F) {
            return SocialFaction.JUSTIFIER;
        }
        if (p == DwellerPersonality.ZEN && roll < 0.58F) {
            return SocialFaction.FEARFUL;
        }

        // Fallback bands: below 0.30 AVENGER, 0.30 to 0.70 FEARFUL, 0.70 to 0.88 SILENT, and the
        // rest JUSTIFIER.
        if (roll < 0.30F) return SocialFaction.AVENGER;
        if (roll < 0.70F) return SocialFaction.FEARFUL;
        if (roll < 0.88F) return SocialFaction.SILENT;
        return SocialFaction.JUSTIFIER;
    }

    /**
     * The 32-block search lies inside the 160-block assignment radius, so every witness has just
     * received a faction. That makes every new AVENGER count as having "seen" the kill even when
     * far away. Other witnesses see it only if they are within 4 blocks (squared distance under
     * 16); the rest flee 20 blocks and shout.
     */
    private static void witnessReactions(class_3218 world, class_3222 player, DwellerEntity victim,
                                         int kills, KillClassifier.KillType killType) {
        List<DwellerEntity> witnesses = world.method_8390(DwellerEntity.class,
            victim.method_5829().method_1014(32), d -> d.method_5805() && d != victim);

        int confronts = 0;
        for (DwellerEntity witness : witnesses) {
            witness.method_5988().method_6226(player, 30.0F, 30.0F);
            boolean saw = witness.method_5858(victim) < 16.0 || witness.getSocialFaction() == SocialFaction.AVENGER;
            if (saw) {
                witness.freezeByRule(80 + world.method_8409().method_43048(80));
                witness.speak(witnessLine(world, witness, player, victim));
                if (witness.getSocialFaction() == SocialFaction.AVENGER) {
                    confronts++;
                }
            } else {
                fleeFromPlayer(world, witness, player, 20);
                witness.speak("他殺人了！");
            }
        }

        // A crowd only closes in when at least five witnesses exist and one of them is a
        // confronting AVENGER. Then the first five in query order, not the nearest five, arm and
        // walk to the killer at speed 0.72, whatever their own faction.
        if (witnesses.size() >= 5 && confronts >= 1) {
            List<DwellerEntity> blockers = witnesses.stream().limit(5).toList();
            for (DwellerEntity guard : blockers) {
                equipForRevenge(world, guard, player.method_24515());
                guard.method_5942().method_6337(player.method_23317(), player.method_23318(), player.method_23321(), 0.72);
                guard.speak(world.method_8409().method_43056() ? "不要讓他走。" : "圍住他。");
            }
        }
    }

    private static String witnessLine(class_3218 world, DwellerEntity witness, class_3222 player, DwellerEntity victim) {
        return switch (witness.getSocialFaction()) {
            case AVENGER -> world.method_8409().method_43056() ? "你做了什麼！" : "為什麼！";
            case FEARFUL -> FEAR_LINES[world.method_8409().method_43048(FEAR_LINES.length)];
            case JUSTIFIER -> JUSTIFIER_LINES[world.method_8409().method_43048(JUSTIFIER_LINES.length)];
            case SILENT -> SILENT_LINES[world.method_8409().method_43048(SILENT_LINES.length)];
            case FORGETFUL -> "......什麼事？";
            default -> "他殺了他。";
        };
    }

    /**
     * Only ACCIDENTAL kills stay quiet, so DEFENSIVE kills still spread. One line built from the
     * victim's name goes to the event log, to sign rumours and to NPC perception, with the
     * victim's UUID passed along.
     */
    private static void propagateGossip(class_3218 world, BeldeLorWorldData data, DwellerEntity victim,
                                        KillClassifier.KillType killType) {
        if (killType == KillClassifier.KillType.ACCIDENTAL) {
            return;
        }
        String line = victim.method_5477().getString() + " 出事了。";
        data.addEvent(line);
        GossipSignSystem.postRumor(world, line);
        NpcPerceptionSystem.broadcastGossip(world, data, line, victim.method_5667());
    }

    /**
     * The first living veteran found within 96 blocks in query order, not the nearest, walks to
     * the player and faces them. Kill count 1 and 2 have their own lines, and every other count,
     * three or more included, uses the default line. It speaks before method_31472 is called on it
     * at three or more kills.
     */
    private static void veteranJudgement(class_3218 world, class_3222 player, int kills) {
        VeteranEntity vet = world.method_8390(VeteranEntity.class,
            player.method_5829().method_1014(96), class_1309::method_5805).stream().findFirst().orElse(null);
        if (vet == null) return;

        vet.method_5942().method_6335(player, 0.65);
        vet.method_5988().method_6226(player, 25.0F, 25.0F);

        String line = switch (kills) {
            case 1 -> "你做了。這世界少了一個人。";
            case 2 -> "...";
            default -> "我已經沒有話可以說了。";
        };
        vet.speak(line);

        if (kills >= 3) {
            vet.method_31472();
        }
    }

    /**
     * Only players with at least one recorded dweller kill drive behaviour. A dweller within 72
     * blocks of two such players is handled once for each of them in the same tick.
     */
    private static void tickFactionBehavior(class_3218 world, BeldeLorWorldData data) {
        for (class_3222 player : world.method_18456()) {
            int kills = data.dwellerKills(player.method_5667());
            if (kills <= 0) continue;

            List<DwellerEntity> dwellers = world.method_8390(DwellerEntity.class,
                player.method_5829().method_1014(72), class_1309::method_5805);

            for (DwellerEntity dweller : dwellers) {
                switch (dweller.getSocialFaction()) {
                    case AVENGER -> tickAvenger(world, data, dweller, player);
                    case FEARFUL -> tickFearful(world, data, dweller, player);
                    case JUSTIFIER -> tickJustifier(world, dweller, player);
                    case SILENT -> tickSilent(world, dweller, player);
                    case FORGETFUL -> tickForgetful(world, dweller, player);
                }
            }
        }
    }

    private static void tickAvenger(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller, class_3222 player) {
        // Day and time of day both come from the same world time, split into whole days of 24000
        // ticks and the remainder.
        long day = world.method_8532() / 24000L;
        long time = world.method_8532() % 24000L;

        // The last revenge day is one value for the whole world, not one per dweller. The first
        // avenger ticked on a qualifying night records the day, and every other avenger then waits
        // two more days. The window is only taken on a tick that is a multiple of 600, the same
        // tick on which tryAmbushSquad is allowed to form a squad.
        if (time > 12500L && time < 23000L && day - data.getLastRevengeActionDay() >= 2L
            && world.method_8510() % 600L == 0L) {
            data.setLastRevengeActionDay(day);
            tryAmbushSquad(world, data, dweller, player);
            // A threat sign that could not be placed or queued counts as a failed ambush for this
            // dweller.
            boolean ambushFailed = threatSignNotPlaced(world, player.method_24515());
            if (ambushFailed) {
                // merge starts the count at 1 and adds 1 after that. At the second failure the 55%
                // roll decides; if it misses, the count keeps rising and each later failure rolls
                // again.
                int failures = FAILED_AMBUSHES.merge(dweller.method_5667(), 1, Integer::sum);
                if (failures >= 2 && world.method_8409().method_43057() < 0.55F) {
                    dweller.setSocialFaction(SocialFaction.FEARFUL, day);
                    dweller.addFearOfPlayer(20);
                    dweller.addHatredOfPlayer(-15);
                    dweller.speak("我不想再打了。");
                    FAILED_AMBUSHES.remove(dweller.method_5667());
                }
            }
            dweller.speak("今晚只是提醒。");
        }

        // Compared in squared distance, so the limit is 12 blocks. Far avengers only chase (45%)
        // or mutter (12%), and they never attack from here.
        if (player.method_5858(dweller) > 12 * 12) {
            if (world.method_8409().method_43057() < 0.45F) {
                dweller.method_5942().method_6337(player.method_23317(), player.method_23318(), player.method_23321(), 0.82);
            }
            if (world.method_8409().method_43057() < 0.12F && !dweller.hasSpeechText()) {
                dweller.speak(AVENGER_LINES[world.method_8409().method_43048(AVENGER_LINES.length)]);
            }
            return;
        }

        equipForRevenge(world, dweller, player.method_24515());
        dweller.method_5988().method_6226(player, 30.0F, 30.0F);
        // 8.1225 is 2.85 squared. An avenger farther than 2.85 blocks, or without line of sight,
        // keeps closing in at speed 0.94 and only swings its arm and plays a sound 18% of the
        // time.
        if (dweller.method_5858(player) > 8.1225 || !dweller.method_6057(player)) {
            dweller.method_5942().method_6337(player.method_23317(), player.method_23318(), player.method_23321(), 0.94);
            if (world.method_8409().method_43057() < 0.18F) {
                dweller.method_6104(class_1268.field_5808);
                world.method_8396(null, dweller.method_24515(), class_3417.field_14625,
                    class_3419.field_15248, 0.25F, 0.82F + world.method_8409().method_43057() * 0.16F);
            }
            return;
        }

        // In reach, 35% of ticks deal 2.0 up to just under 4.0 damage attributed to the dweller.
        // The other ticks freeze it for 40 ticks while it voices doubt.
        if (world.method_8409().method_43057() < 0.35F) {
            dweller.method_6104(class_1268.field_5808);
            world.method_8396(null, dweller.method_24515(), class_3417.field_14840,
                class_3419.field_15248, 0.56F, 0.86F + world.method_8409().method_43057() * 0.18F);
            player.method_5643(world.method_48963().method_48812(dweller), 2.0F + world.method_8409().method_43057() * 2.0F);
            dweller.speak(AVENGER_LINES[world.method_8409().method_43048(AVENGER_LINES.length)]);
        } else {
            dweller.freezeByRule(40);
            dweller.speak(world.method_8409().method_43056() ? "這樣對嗎..." : "但他殺了他啊...");
        }
    }

    private static void tryAmbushSquad(class_3218 world, BeldeLorWorldData data, DwellerEntity leader, class_3222 player) {
        // The tick-modulo check repeats the one in tickAvenger and passes on the same tick. The
        // leader must be within 48 blocks, but the squad is chosen afresh and may not include it.
        if (player.method_5858(leader) > 48 * 48 || world.method_8510() % 600L != 0L) return;

        // Squad: living AVENGERs within 64 blocks of the player, nearest first, capped at 2 +
        // nextInt(3), so two to four members. Fewer than two cancels the ambush.
        List<DwellerEntity> squad = world.method_8390(DwellerEntity.class,
            player.method_5829().method_1014(64),
            d -> d.method_5805() && d.getSocialFaction() == SocialFaction.AVENGER)
            .stream()
            .sorted(Comparator.comparingDouble(player::method_5858))
            .limit(2 + world.method_8409().method_43048(3))
            .toList();

        if (squad.size() < 2) return;

        // Members spread evenly on a 4-block circle around a random flank point. With three
        // members the angles are 0, 120 and 240 degrees, and rounding gives offsets (4,0), (-2,3)
        // and (-2,-3). Freezes of 25, 35 and 45 ticks stagger their starts, and only the first
        // member speaks.
        class_2338 flank = player.method_24515().method_10069(
            world.method_8409().method_39332(-6, 6), 0, world.method_8409().method_39332(-6, 6));
        for (int i = 0; i < squad.size(); i++) {
            DwellerEntity member = squad.get(i);
            equipForRevenge(world, member, player.method_24515());
            double angle = (Math.PI * 2.0 / squad.size()) * i;
            class_2338 spot = flank.method_10069((int) Math.round(Math.cos(angle) * 4), 0, (int) Math.round(Math.sin(angle) * 4));
            member.method_5942().method_6337(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, 0.92);
            member.freezeByRule(25 + i * 10);
            if (i == 0) {
                member.speak("別讓他走。");
            }
        }
        data.addEvent("復仇者們在夜裡形成伏擊編隊。");
    }

    private static void tickFearful(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller, class_3222 player) {
        // Relocation needs fear of at least 70, a known home and a 4% roll on this tick. The new
        // home is up to 200 blocks from the old one on each horizontal axis, raised to the
        // heightmap surface, and logged as an event.
        if (dweller.getFearOfPlayer() >= 70 && dweller.getHomePos() != null && world.method_8409().method_43057() < 0.04F) {
            class_2338 home = dweller.getHomePos();
            int dx = world.method_8409().method_39332(-200, 200);
            int dz = world.method_8409().method_39332(-200, 200);
            class_2338 flee = home.method_10069(dx, 0, dz);
            dweller.setHomePos(world.method_8598(class_2902.class_2903.field_13203, flee));
            dweller.speak("我得換個地方。");
            data.addEvent(dweller.method_5477().getString() + " 搬走了。");
        }

        // Beyond 24 blocks only relocation can happen. Closer in, the dweller flees 36 blocks,
        // sneaks for 50 ticks, sometimes speaks and, 6% of the time, drops a surplus stack as a
        // peace offering.
        if (player.method_5858(dweller) > 24 * 24) return;
        fleeFromPlayer(world, dweller, player, 36);
        dweller.playSneakAnimation(50);

        if (world.method_8409().method_43057() < 0.18F && !dweller.hasSpeechText()) {
            dweller.speak(FEAR_LINES[world.method_8409().method_43048(FEAR_LINES.length)]);
        }

        if (world.method_8409().method_43057() < 0.06F) {
            class_1799 offer = DwellerInventoryHelper.surplusStack(dweller);
            if (!offer.method_7960()) {
                // The stack is consumed from the dweller's resources before it is spawned 0.2
                // above its feet. Only a non-empty surplus is dropped.
                DwellerResourceSystem.consume(dweller, offer);
                world.method_8649(new class_1542(world, dweller.method_23317(), dweller.method_23318() + 0.2,
                    dweller.method_23321(), offer));
            }
        }
    }

    private static void tickForgetful(class_3218 world, DwellerEntity dweller, class_3222 player) {
        // Forgetful, justifier and silent dwellers use the same gate: in range, not already
        // showing speech, then a small roll. Here the range is 18 blocks and the chance 6%, since
        // rolls above 0.06 return.
        if (player.method_5858(dweller) > 18 * 18 || dweller.hasSpeechText()) return;
        if (world.method_8409().method_43057() > 0.06F) return;
        dweller.speak(world.method_8409().method_43056() ? "......你好？" : "我們見過嗎？");
    }

    private static void tickJustifier(class_3218 world, DwellerEntity dweller, class_3222 player) {
        // Justifiers within 20 blocks approach slowly at speed 0.65 on a 12% roll and offer an
        // excuse.
        if (player.method_5858(dweller) > 20 * 20 || dweller.hasSpeechText()) return;
        if (world.method_8409().method_43057() > 0.12F) return;
        dweller.method_5942().method_6337(player.method_23317(), player.method_23318(), player.method_23321(), 0.65);
        dweller.speak(JUSTIFIER_LINES[world.method_8409().method_43048(JUSTIFIER_LINES.length)]);
    }

    private static void tickSilent(class_3218 world, DwellerEntity dweller, class_3222 player) {
        // Silent dwellers within 16 blocks only turn to look and speak, on an 8% roll, and never
        // move.
        if (player.method_5858(dweller) > 16 * 16 || dweller.hasSpeechText()) return;
        if (world.method_8409().method_43057() > 0.08F) return;
        dweller.method_5988().method_6226(player, 20.0F, 20.0F);
        dweller.speak(SILENT_LINES[world.method_8409().method_43048(SILENT_LINES.length)]);
    }

    private static void tickFactionDecay(class_3218 world, BeldeLorWorldData data) {
        long day = world.method_8532() / 24000L;
        // Runs on days divisible by 5. Recording the day stops it from running again on every
        // later tick of that day.
        if (day == data.getLastFactionEvaluationDay()) return;
        if (day % 5L != 0L) return;
        data.setLastFactionEvaluationDay(day);

        // Covers living dwellers within 4096 blocks of the method_43126 position. Fear drops by 3
        // and hatred by 2, but only while positive.
        for (DwellerEntity dweller : world.method_8390(DwellerEntity.class, new class_238(world.method_43126()).method_1014(4096), class_1309::method_5805)) {
            if (dweller.getFearOfPlayer() > 0) {
                dweller.addFearOfPlayer(-3);
            }
            if (dweller.getHatredOfPlayer() > 0) {
                dweller.addHatredOfPlayer(-2);
            }
            // Atonement can turn an AVENGER into SILENT here, before the faction checks below read
            // the faction.
            applyAtonementTrust(world, data, dweller, day);
            if (dweller.getSocialFaction() == SocialFaction.FEARFUL
                && day - dweller.getFactionSinceDay() > 30L && world.method_8409().method_43057() < 0.25F) {
                dweller.setSocialFaction(SocialFaction.SILENT, day);
                dweller.speak("我還是怕，但我累了。");
            }
            // Once two murders are on record in total, every JUSTIFIER flips at the next
            // evaluation, half to FEARFUL and half to AVENGER. That includes those made by
            // accidental or defensive kills.
            if (dweller.getSocialFaction() == SocialFaction.JUSTIFIER && data.totalDwellerMurders() >= 2) {
                dweller.setSocialFaction(world.method_8409().method_43056() ? SocialFaction.FEARFUL : SocialFaction.AVENGER, day);
                dweller.speak("我...我錯了。");
            }
        }
    }

    private static void tickBloodGround(class_3218 world, BeldeLorWorldData data) {
        class_2338 pos = data.getLastBloodGround();
        // Every 2400 ticks, with a 25% roll, one of two blocks is set on the surface above the
        // last recorded kill spot. It is set only if method_22347 accepts that spot, so it never
        // replaces an existing block.
        if (pos == null || world.method_8510() % 2400L != 0L) return;
        if (world.method_8409().method_43057() < 0.25F) {
            class_2338 surface = world.method_8598(class_2902.class_2903.field_13203, pos);
            if (world.method_22347(surface)) {
                world.method_8652(surface, world.method_8409().method_43056()
                    ? class_2246.field_10428.method_9564()
                    : class_2246.field_10146.method_9564(), 3);
            }
        }
    }

    private static void fleeFromPlayer(class_3218 world, DwellerEntity dweller, class_3222 player, int distance) {
        // The away vector keeps its height difference, so after normalising, a height gap shortens
        // the horizontal run. When the dweller and player overlap, a random horizontal vector with
        // each part in [-0.5, 0.5) stands in instead. Example: a dweller at x=10 fleeing a player
        // at x=7 over 20 blocks aims at x=30, raised to the surface and centred in the block.
        class_243 away = dweller.method_19538().method_1020(player.method_19538());
        if (away.method_1027() < 0.01) {
            away = new class_243(world.method_8409().method_43058() - 0.5, 0, world.method_8409().method_43058() - 0.5);
        }
        class_243 target = dweller.method_19538().method_1019(away.method_1029().method_1021(distance));
        class_2338 pos = world.method_8598(class_2902.class_2903.field_13203,
            class_2338.method_49637(target.field_1352, dweller.method_23318(), target.field_1350));
        dweller.method_5942().method_6337(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 1.05);
    }

    private static void equipForRevenge(class_3218 world, DwellerEntity dweller, class_2338 target) {
        // The main slot is requested when it is empty or holds the one excepted item. The second
        // slot is filled only when empty and on a 35% roll from the dweller's own random.
        if (dweller.method_6118(class_1304.field_6173).method_7960()
            || dweller.method_6118(class_1304.field_6173).method_31574(class_1802.field_8229)) {
            DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, target,
                class_1802.field_8371, class_1802.field_8528, class_1802.field_8475, class_1802.field_8102);
        }
        if (dweller.method_6118(class_1304.field_6174).method_7960() && dweller.method_6051().method_43057() < 0.35F) {
            DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6174, target,
                class_1802.field_8523, class_1802.field_8873, class_1802.field_8577);
        }
    }

    /**
     * Checked once per evaluation for each online killer. Trust rises from the atonement start,
     * ignored for the first 5 days and capped at 1 from day 45. At 20 days trust is 0.444, so an
     * AVENGER turns SILENT with chance 0.053. FEARFUL dwellers lose fear only above 0.55 trust,
     * that is from day 25.
     */
    private static void applyAtonementTrust(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller, long day) {
        for (class_3222 player : world.method_18456()) {
            if (data.dwellerKills(player.method_5667()) <= 0) continue;
            long atonementDay = data.atonementStartDay(player.method_5667());
            if (atonementDay < 0L) continue;
            long daysSince = day - atonementDay;
            if (daysSince < 5L) continue;

            float trust = Math.min(1.0F, daysSince / 45.0F);
            if (dweller.getSocialFaction() == SocialFaction.AVENGER && trust > 0.35F
                && world.method_8409().method_43057() < trust * 0.12F) {
                dweller.setSocialFaction(SocialFaction.SILENT, day);
                dweller.addHatredOfPlayer(-8);
                dweller.speak("也許...他變了。");
            } else if (dweller.getSocialFaction() == SocialFaction.FEARFUL && trust > 0.55F) {
                dweller.addFearOfPlayer(-2);
            }
        }
    }

    /**
     * Returns true when no sign was placed or queued. The spot is a random surface block within 7
     * blocks of the player, and it must be free with a block below that passes method_26212.
     */
    private static boolean threatSignNotPlaced(class_3218 world, class_2338 near) {
        class_2338 pos = world.method_8598(class_2902.class_2903.field_13203,
            near.method_10069(world.method_8409().method_39332(-7, 7), 0, world.method_8409().method_39332(-7, 7)));
        if (!world.method_22347(pos) || !world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) return true;

        // Any living AVENGER within 96 blocks may carry the sign, not only the calling dweller.
        // From tickAvenger the caller itself lies inside this box, so the queued path is the usual
        // one, and its success depends on queueSign.
        DwellerEntity avenger = world.method_8390(DwellerEntity.class,
            new class_238(near).method_1014(96), class_1309::method_5805).stream()
            .filter(d -> d.getSocialFaction() == SocialFaction.AVENGER)
            .findFirst().orElse(null);
        if (avenger != null) {
            return !VisibleNpcActionSystem.queueSign(world, avenger, pos,
                class_2246.field_10121.method_9564().method_11657(class_2508.field_11559,
                    SignPlacement.rotationFacing(pos, avenger)),
                List.of(THREAT_SIGNS[world.method_8409().method_43048(THREAT_SIGNS.length)], "", ""),
                "", "");
        }

        // With no avenger nearby, the sign is set at once, facing the method_43126 position, and
        // its text is written right away, so this path always counts as success.
        world.method_8652(pos, class_2246.field_10121.method_9564().method_11657(class_2508.field_11559,
            SignPlacement.rotationFacing(pos, world.method_43126())), 3);
        GossipSignSystem.writeSign(world, pos, List.of(THREAT_SIGNS[world.method_8409().method_43048(THREAT_SIGNS.length)], "", ""));
        return false;
    }
}
