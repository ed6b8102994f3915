/*
 * Once per in-game day, between ticks 7200 and 13200 of the day and behind random gates, gathers
 * three to five dwellers near a player around a meeting point. tick first tries
 * tryPersistentClique, which reuses members that already share a clique id and meeting position.
 * Otherwise it picks an anchor by socialWeight, fills the group with chooseClique and finds a spot
 * with meetingPoint. Both routes end in runClique, which arranges, freezes, equips and bonds the
 * members. Both also store the day, so the check in tick blocks further gatherings until the next
 * day.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.SocialBond;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DwellerCliqueSystem {
    /**
     * Index 0 speaks from PLAYER_NEAR_LINES instead when a player is within 18 blocks of the
     * center.
     */
    private static final String[] PRIVATE_LINES = {"你們也來了。", "今天別跟其他人說。", "公用箱那件事你知道嗎。", "他最近常往那邊走。", "先站一下，等人齊。", "我覺得那個屋頂有點怪。", "別看旅人那邊。", "昨天有人把紙塞到箱子底下。", "這裡比較安靜。", "等等就散。"};
    private static final String[] PLAYER_NEAR_LINES = {"你也在？", "沒事。", "我們剛好路過。", "別站中間。", "只是聊天。"};

    private DwellerCliqueSystem() {
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty()) {
            return;
        }
        // E.g. time of day 31000 gives day 1 and time 7000, which is still before the 7200 window
        // start.
        long day = world.method_8532() / 24000L;
        long time = world.method_8532() % 24000L;
        if (data.getLastCliqueDay() == day || time < 7200L || time > 13200L) {
            return;
        }
        // One 36% draw per call, made before any player is tried.
        if (world.method_8409().method_43057() > 0.36F) {
            return;
        }
        for (class_3222 player : world.method_18456()) {
            // A reused group takes priority, and any gathering ends the call for all remaining
            // players.
            if (tryPersistentClique(world, data, player, day, time)) {
                return;
            }
            List<DwellerEntity> dwellers = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(112.0D), d -> d.method_5805() && !d.isFrozenByRule()).stream()
                    .sorted(Comparator.comparingDouble(player::method_5858))
                    .limit(12)
                    .toList();
            if (dwellers.size() < 3) {
                continue;
            }
            DwellerEntity anchor = chooseAnchor(dwellers);
            // Skipped only when the anchor neither accepts low-priority actions nor wants social
            // contact.
            if (!anchor.canAcceptLowPriorityAction(world) && !DwellerMindSystem.wantsSocial(anchor, world)) {
                continue;
            }
            List<DwellerEntity> clique = chooseClique(world, anchor, dwellers);
            // The group is the anchor plus at most four others, so fewer than two eligible
            // companions fails here.
            if (clique.size() < 3) {
                continue;
            }
            class_2338 center = meetingPoint(world, anchor);
            if (center == null) {
                continue;
            }
            runClique(world, data, player, center, anchor, clique);
            // An anchor without an id gets one from the first 8 characters of its UUID string,
            // e.g. clique-1a2b3c4d. Each member's previous id is overwritten, which is how
            // tryPersistentClique finds them later.
            String cliqueId = anchor.getCliqueId().isBlank() ? "clique-" + anchor.method_5667().toString().substring(0, 8) : anchor.getCliqueId();
            class_2338 meeting = center.method_10062();
            for (DwellerEntity member : clique) {
                member.setCliqueId(cliqueId);
                member.setCliqueMeetingPos(meeting);
            }
            data.setLastCliqueDay(day);
            return;
        }
    }

    private static boolean tryPersistentClique(class_3218 world, BeldeLorWorldData data, class_3222 player, long day, long time) {
        // A separate 42% draw is made for each player tried.
        if (world.method_8409().method_43057() > 0.42F) {
            return false;
        }
        // Frozen and busy dwellers are filtered here, as in the new-clique search.
        List<DwellerEntity> grouped = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(112.0D), d -> d.method_5805() && !d.isFrozenByRule() && d.canAcceptLowPriorityAction(world) && !d.getCliqueId().isBlank() && d.getCliqueMeetingPos() != null).stream()
                .sorted(Comparator.comparingDouble(player::method_5858))
                .limit(8)
                .toList();
        if (grouped.size() < 3) {
            return false;
        }
        // The nearest grouped dweller decides the clique, so a mix of small cliques nearby can
        // leave fewer than three matches.
        String cliqueId = grouped.get(0).getCliqueId();
        List<DwellerEntity> clique = grouped.stream().filter(d -> cliqueId.equals(d.getCliqueId())).limit(5).toList();
        if (clique.size() < 3) {
            return false;
        }
        class_2338 center = clique.get(0).getCliqueMeetingPos();
        if (center == null) {
            return false;
        }
        runClique(world, data, player, center, clique.get(0), clique);
        data.setLastCliqueDay(day);
        // Logged in addition to the event runClique writes.
        data.addEvent("固定小圈圈又在老地方聚了一次。");
        return true;
    }

    /**
     * On ties, Stream.max keeps the earlier element, which is the dweller closer to the player.
     */
    private static DwellerEntity chooseAnchor(List<DwellerEntity> dwellers) {
        return dwellers.stream()
                .max(Comparator.comparingInt(DwellerCliqueSystem::socialWeight))
                .orElse(dwellers.get(0));
    }

    /**
     * E.g. reputation 5, energy 40, bonds 30, 25 and 10, fear 10: 15 + 40 + 2×12 + 55/8 (6) − 10 =
     * 75. Bonds under 20 add nothing.
     */
    private static int socialWeight(DwellerEntity dweller) {
        int strongBonds = 0;
        int bondSum = 0;
        for (SocialBond bond : dweller.getSocialBonds().values()) {
            if (bond.value() >= 20) {
                strongBonds++;
                bondSum += bond.value();
            }
        }
        return dweller.getReputation() * 3 + dweller.getSocialEnergy() + strongBonds * 12 + bondSum / 8 - dweller.getFearOfPlayer();
    }

    /**
     * Companions are ranked by the anchor's bond toward them, then by distance to the anchor. The
     * anchor is inserted at index 0 so runClique treats it as the leader.
     */
    private static List<DwellerEntity> chooseClique(class_3218 world, DwellerEntity anchor, List<DwellerEntity> dwellers) {
        return dwellers.stream()
                .filter(d -> d != anchor && d.canAcceptLowPriorityAction(world))
                .sorted(Comparator.comparingInt((DwellerEntity d) -> bondValue(anchor, d)).reversed()
                        .thenComparingDouble(anchor::method_5858))
                .limit(4)
                .collect(Collectors.collectingAndThen(Collectors.toList(), list -> {
                    list.add(0, anchor);
                    return list;
                }));
    }

    /**
     * A missing bond counts as 0, ranking strangers above negative bonds.
     */
    private static int bondValue(DwellerEntity anchor, DwellerEntity other) {
        SocialBond bond = anchor.getSocialBonds().get(other.method_5667());
        return bond == null ? 0 : bond.value();
    }

    private static void runClique(class_3218 world, BeldeLorWorldData data, class_3222 player, class_2338 center, DwellerEntity anchor, List<DwellerEntity> clique) {
        // 324 is 18 squared, measured to the middle of the center block.
        boolean playerIsClose = player.method_5649(center.method_10263() + 0.5D, center.method_10264(), center.method_10260() + 0.5D) < 324.0D;
        boolean placed = false;
        for (int index = 0; index < clique.size(); index++) {
            DwellerEntity dweller = clique.get(index);
            // Indexes 0–2 stand at x −1, 0 and +1 on the center row; indexes 3 and 4 stand one
            // block further along +z.
            class_2338 stand = center.method_10069(index % 3 - 1, 0, index / 3);
            dweller.method_5942().method_6337(stand.method_10263() + 0.5D, stand.method_10264(), stand.method_10260() + 0.5D, 0.72D);
            dweller.method_5988().method_20248(center.method_10263() + 0.5D, center.method_10264() + 1.0D, center.method_10260() + 0.5D);
            // The freeze runs 45, 57, 69, 81 and 93 ticks by index.
            dweller.freezeByRule(45 + index * 12);
            dweller.method_5673(class_1304.field_6173, heldItem(index));
            String line = playerIsClose && index == 0
                    ? PLAYER_NEAR_LINES[world.method_8409().method_43048(PLAYER_NEAR_LINES.length)]
                    : PRIVATE_LINES[world.method_8409().method_43048(PRIVATE_LINES.length)];
            if (world.method_8409().method_43057() < 0.82F) {
                dweller.speak(line);
                DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
            }
            // The second member requests the other block only if the anchor's request returned
            // false.
            if (index == 0) {
                placed = VisibleNpcActionSystem.queuePlace(world, dweller, center, class_2246.field_17350.method_9564(), "坐一下。", "他們在屋外留下一個小聚點。");
            } else if (index == 1 && !placed) {
                VisibleNpcActionSystem.queuePlace(world, dweller, center, class_2246.field_16541.method_9564(), "這裡太暗。", "有人掛了一盞燈。");
            }
        }
        // Each pair bonds both ways: +3 from the lower index toward the higher, and +2 back.
        for (int a = 0; a < clique.size(); a++) {
            for (int b = a + 1; b < clique.size(); b++) {
                clique.get(a).adjustBond(clique.get(b), 3);
                clique.get(b).adjustBond(clique.get(a), 2);
            }
        }
        anchor.addReputation(1);
        anchor.addSocialEnergy(-10);
        data.addCommunityMood(1);
        data.addEvent(anchor.method_5477().getString() + " 身邊形成了一個固定小圈圈。");
    }

    /**
     * The item depends on the index modulo 5, so a group of up to five members holds distinct
     * items.
     */
    private static class_1799 heldItem(int index) {
        return switch (index % 5) {
            case 0 -> new class_1799(class_1802.field_8229);
            case 1 -> new class_1799(class_1802.field_8407);
            case 2 -> new class_1799(class_1802.field_8810);
            case 3 -> new class_1799(class_1802.field_8895);
            default -> new class_1799(class_1802.field_8279);
        };
    }

    /**
     * Tries up to 14 random columns within 8 blocks of home on x and z, skipping unloaded chunks.
     * The top block of a column counts only if it is air above a solid block. After 14 misses, it
     * falls back to the home position.
     */
    private static class_2338 meetingPoint(class_3218 world, DwellerEntity anchor) {
        class_2338 home = anchor.getHomePos();
        for (int tries = 0; tries < 14; tries++) {
            int x = home.method_10263() + world.method_8409().method_39332(-8, 8);
            int z = home.method_10260() + world.method_8409().method_39332(-8, 8);
            if (!world.method_8393(x >> 4, z >> 4)) {
                continue;
            }
            class_2338 pos = world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, home.method_10264(), z));
            if (world.method_22347(pos) && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
                return pos;
            }
        }
        return home;
    }
}
