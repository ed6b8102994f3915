/*
 * Runs daily village routines for DwellerEntity NPCs in one world: a shared chest near the spawn
 * point that dwellers walk to and top up, a morning walk-around, a gathering around a placed block
 * on nights when method_30273 returns 0, and a private site built far from one dweller's home.
 * tick calls them in a fixed order. Each routine splits the world tick count into a day index
 * (divided by 24000) and a time of day (modulo 24000). It runs at most once per day, within its
 * own time window and on a random roll, and stores the last day it ran in BeldeLorWorldData. Mood
 * and event entries also go into that shared data object.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.i18n.BeldeLorText;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2508;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class CommunityDepthSystem {
    private CommunityDepthSystem() {
    }

    /**
     * Skips everything while method_18456 returns an empty list, which also keeps
     * tickPrivateTraces from picking a player index out of an empty list. Common storage runs
     * first so that a chest placed this tick is already the centre used by the patrol and the
     * gathering.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty()) return;
        tickCommonStorage(world, data);
        tickMorningPatrol(world, data);
        tickFullMoonGathering(world, data);
        tickPrivateTraces(world, data);
    }

    /**
     * ensureCommonStorage runs before the day check, so each call while no chest exists tries to
     * place one again. That happens even on a day whose restock is already done.
     */
    private static void tickCommonStorage(class_3218 world, BeldeLorWorldData data) {
        class_2338 pos = ensureCommonStorage(world, data);
        if (pos == null) return;
        long day = world.method_8532() / 24000L;
        if (data.getLastCommonStorageDay() == day) return;
        long dayTime = world.method_8532() % 24000L;
        // The once-per-day routine needs a time of day between 1800 and 7600 and a roll of 0.34 or
        // less. For example, a tick count of 49000 gives day 2 and time 1000, which is too early.
        if (dayTime < 1800L || dayTime > 7600L || world.method_8409().method_43057() > 0.34F) return;
        List<DwellerEntity> dwellers = nearbyDwellers(world, pos, 96.0D);
        // nearbyDwellers sorts by distance to the chest, so only the three closest are sent
        // towards it.
        for (int i = 0; i < Math.min(3, dwellers.size()); i++) {
            DwellerEntity dweller = dwellers.get(i);
            dweller.method_5942().method_6337(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D, 0.85D);
            if (world.method_8409().method_43057() < 0.55F) {
                dweller.speak(DialogueEngine.line(DialogueTopic.NPC_COMMON_CHEST, dweller.getPersonality(), new DialogueContext(world), world.method_8409()));
            }
        }
        if (world.method_8321(pos) instanceof class_1263 inventory) {
            restockCommunityChest(world, pos, inventory, data, dwellers);
        }
        // The day is recorded whether or not the restock moved anything, so each day gets one
        // attempt.
        data.setLastCommonStorageDay(day);
        data.addEvent("公用箱今天有人補過。");
    }

    /**
     * Returns the stored position only while the block there still matches field_10034. Otherwise
     * it makes up to 40 random tries within 28 blocks of method_43126. The first candidate that
     * accepts the chest is stored, even if its neighbouring sign cannot be placed. Returns null
     * after 40 failures, and the next tick tries again.
     */
    private static class_2338 ensureCommonStorage(class_3218 world, BeldeLorWorldData data) {
        class_2338 pos = data.getCommonStoragePos();
        if (pos != null && world.method_8320(pos).method_27852(class_2246.field_10034)) return pos;
        class_2338 center = world.method_43126();
        for (int i = 0; i < 40; i++) {
            class_2338 candidate = surfaceNear(world, center, 28);
            if (!placeIfSupported(world, candidate, class_2246.field_10034.method_9564())) continue;
            class_2338 sign = candidate.method_10078();
            // The sign gets a random rotation from 0 to 15.
            if (placeIfSupported(world, sign, class_2246.field_10121.method_9564().method_11657(class_2508.field_11559, world.method_8409().method_43048(16)))) {
                GossipSignSystem.writeSign(world, sign, List.of("公用箱", "拿了記得補", "不要放土", ""));
            }
            data.setCommonStoragePos(candidate);
            data.addEvent("有人在出生點附近放了一個公用箱。");
            return candidate;
        }
        return null;
    }

    /**
     * Only the first six of the distance-sorted dwellers are tried. Each one that is close enough
     * moves up to 5 items. If any item moved, the sound plays and the seeding below is skipped.
     */
    private static void restockCommunityChest(class_3218 world, class_2338 pos, class_1263 inventory, BeldeLorWorldData data, List<DwellerEntity> dwellers) {
        int moved = 0;
        for (DwellerEntity dweller : dwellers.stream().limit(6).toList()) {
            // Dwellers whose method_5649 value to the chest centre is above 25.0 are left out of
            // the transfer, though they still swing.
            if (dweller.method_5649(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D) > 25.0D) continue;
            moved += transferCommunitySupplies(dweller, inventory, 5);
            dweller.method_6104(class_1268.field_5808);
        }
        if (moved > 0) {
            NpcActionSoundSystem.playInsert(world, pos);
            return;
        }
        long day = world.method_8532() / 24000L;
        // Seeding only happens on days 0 and 1, and only fills slots 0 to 2 when they are empty or
        // low.
        if (day <= 1L) {
            putIfSparse(inventory, 0, new class_1799(class_1802.field_8229, 2));
            putIfSparse(inventory, 1, new class_1799(class_1802.field_8810, 4));
            putIfSparse(inventory, 2, new class_1799(class_1802.field_8118, 6));
        }
        // A low-mood note goes in slot 5 when mood is below 25 and a 22% roll passes.
        if (data.getCommunityMood() < 25 && world.method_8409().method_43057() < 0.22F) {
            putIfSparse(inventory, 5, namedPaper("別翻太久。"));
        }
    }

    /**
     * Takes at most 4 items from each qualifying stored stack until maxMoves is reached. With
     * maxMoves 5 and stacks of 10 and 3, it moves 4 and then 1. If insert fails, whatever is left
     * of the split-off part is added back to the source stack and the count so far is returned.
     */
    private static int transferCommunitySupplies(DwellerEntity dweller, class_1263 inventory, int maxMoves) {
        int moved = 0;
        for (int i = 0; i < dweller.getStoredInventory().size() && moved < maxMoves; i++) {
            class_1799 stack = dweller.getStoredInventory().get(i);
            if (stack.method_7960() || !isCommunitySupply(stack)) continue;
            int count = Math.min(stack.method_7947(), Math.min(4, maxMoves - moved));
            class_1799 give = stack.method_7971(count);
            if (!insert(inventory, give)) {
                stack.method_7933(give.method_7947());
                return moved;
            }
            // A drained slot is replaced with the empty-stack constant rather than left as a
            // zero-count stack.
            if (stack.method_7960()) dweller.getStoredInventory().set(i, class_1799.field_8037);
            moved += count;
        }
        return moved;
    }

    /**
     * Only these ten item types count as supplies that dwellers hand over.
     */
    private static boolean isCommunitySupply(class_1799 stack) {
        return stack.method_31574(class_1802.field_8229) || stack.method_31574(class_1802.field_8279) || stack.method_31574(class_1802.field_8810)
            || stack.method_31574(class_1802.field_8118) || stack.method_31574(class_1802.field_20412) || stack.method_31574(class_1802.field_8713)
            || stack.method_31574(class_1802.field_8665) || stack.method_31574(class_1802.field_8407) || stack.method_31574(class_1802.field_8725)
            || stack.method_31574(class_1802.field_8620);
    }

    /**
     * The first pass merges into non-empty matching stacks that are not full. The second pass puts
     * a copy of the rest into the first empty slot and zeroes the argument. On a false return,
     * merges already made stay in the inventory and the argument holds only the unplaced rest.
     */
    private static boolean insert(class_1263 inventory, class_1799 stack) {
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 current = inventory.method_5438(i);
            if (current.method_7960() || !class_1799.method_31577(current, stack) || current.method_7947() >= current.method_7914()) continue;
            int room = Math.min(stack.method_7947(), current.method_7914() - current.method_7947());
            current.method_7933(room);
            stack.method_7934(room);
            if (stack.method_7960()) return true;
        }
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_7960()) {
                inventory.method_5447(i, stack.method_7972());
                stack.method_7939(0);
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a time of day from 300 to 1900, a roll of 0.30 or less and at least two dwellers
     * within 112 blocks of the chest, or of method_43126 if there is no chest. The walk radius
     * grows with rank: 30, 38, then 46 blocks. The closest dweller always speaks.
     */
    private static void tickMorningPatrol(class_3218 world, BeldeLorWorldData data) {
        long day = world.method_8532() / 24000L;
        long dayTime = world.method_8532() % 24000L;
        if (data.getLastMorningPatrolDay() == day || dayTime < 300L || dayTime > 1900L || world.method_8409().method_43057() > 0.30F) return;
        class_2338 center = data.getCommonStoragePos() != null ? data.getCommonStoragePos() : world.method_43126();
        List<DwellerEntity> dwellers = nearbyDwellers(world, center, 112.0D);
        if (dwellers.size() < 2) return;
        for (int i = 0; i < Math.min(3, dwellers.size()); i++) {
            DwellerEntity dweller = dwellers.get(i);
            class_2338 target = surfaceNear(world, center, 30 + i * 8);
            dweller.method_5942().method_6337(target.method_10263() + 0.5D, target.method_10264(), target.method_10260() + 0.5D, 0.8D);
            if (i == 0 || world.method_8409().method_43057() < 0.45F) {
                dweller.speak(DialogueEngine.line(DialogueTopic.NPC_MORNING_PATROL, dweller.getPersonality(), new DialogueContext(world), world.method_8409()));
            }
        }
        data.setLastMorningPatrolDay(day);
        data.addCommunityMood(1);
        data.addEvent("早上有人繞了一圈。");
    }

    private static void tickFullMoonGathering(class_3218 world, BeldeLorWorldData data) {
        long day = world.method_8532() / 24000L;
        long dayTime = world.method_8532() % 24000L;
        // Needs method_30273 to return 0, a time of day from 13400 to 17200 and a roll of 0.46 or
        // less.
        if (data.getLastFullMoonGatheringDay() == day || world.method_30273() != 0 || dayTime < 13400L || dayTime > 17200L || world.method_8409().method_43057() > 0.46F) return;
        class_2338 center = data.getCommonStoragePos() != null ? data.getCommonStoragePos() : world.method_43126();
        class_2338 firePos = surfaceNear(world, center, 18);
        // The fire goes down only once four dwellers are there to gather, the same pass that
        // records the day.
        List<DwellerEntity> dwellers = nearbyDwellers(world, center, 128.0D);
        if (dwellers.size() < 4) return;
        // The placement result is ignored, so dwellers still gather and the day is still recorded
        // if the block cannot go down.
        placeIfSupported(world, firePos, class_2246.field_17350.method_9564());
        for (int i = 0; i < Math.min(6, dwellers.size()); i++) {
            DwellerEntity dweller = dwellers.get(i);
            // Six evenly spaced spots in a ring around the fire
            double angle = (Math.PI * 2.0D / 6.0D) * i;
            // A radius of 4 rounded to whole blocks gives offsets (4,0), (2,3), (-2,3), (-4,0),
            // (-2,-3) and (2,-3) for i from 0 to 5.
            class_2338 spot = firePos.method_10069((int) Math.round(Math.cos(angle) * 4.0D), 0, (int) Math.round(Math.sin(angle) * 4.0D));
            dweller.method_5942().method_6337(spot.method_10263() + 0.5D, spot.method_10264(), spot.method_10260() + 0.5D, 0.78D);
            // Each gathered dweller is held for 80 to 159 ticks.
            dweller.freezeByRule(80 + world.method_8409().method_43048(80));
            if (i == 0 || world.method_8409().method_43057() < 0.50F) {
                dweller.speak(DialogueEngine.line(DialogueTopic.NPC_FULL_MOON, dweller.getPersonality(), new DialogueContext(world), world.method_8409()));
            }
        }
        data.setLastFullMoonGatheringDay(day);
        data.addCommunityMood(2);
        data.addEvent("滿月那晚，他們自己聚了一次。");
    }

    private static void tickPrivateTraces(class_3218 world, BeldeLorWorldData data) {
        long day = world.method_8532() / 24000L;
        long dayTime = world.method_8532() % 24000L;
        // Only from day 2 on, with a time of day from 8200 to 11800 and a roll of 0.28 or less.
        if (day < 2L || data.getLastPrivateTraceDay() == day || dayTime < 8200L || dayTime > 11800L || world.method_8409().method_43057() > 0.28F) return;
        class_3222 player = world.method_18456().get(world.method_8409().method_43048(world.method_18456().size()));
        // The search box is centred on a random player, not on the chest or spawn, and keeps only
        // entities that pass method_5805.
        List<DwellerEntity> dwellers = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(120.0D), class_1309::method_5805);
        if (dwellers.isEmpty()) return;
        DwellerEntity owner = dwellers.get(world.method_8409().method_43048(dwellers.size()));
        class_2338 site = distantSurfaceNear(world, owner.getHomePos(), 42, 110);
        // Any early return here leaves the day unrecorded, so later ticks on the same day can try
        // again.
        if (site == null || playerCanSee(world, site)) return;
        if (!createPrivateSite(world, site, owner)) return;
        owner.method_5942().method_6337(site.method_10263() + 0.5D, site.method_10264(), site.method_10260() + 0.5D, 0.85D);
        if (world.method_8409().method_43057() < 0.7F) {
            owner.speak(DialogueEngine.line(DialogueTopic.NPC_SECRET, owner.getPersonality(), new DialogueContext(world), world.method_8409()));
        }
        data.setLastPrivateTraceDay(day);
        data.addEvent("有人下午走得很遠。");
    }

    private static boolean createPrivateSite(class_3218 world, class_2338 site, DwellerEntity owner) {
        // Each of the four site types has an equal chance. A type counts as placed if any one of
        // its blocks went down.
        boolean placed = switch (world.method_8409().method_43048(4)) {
            case 0 -> createReadingCorner(world, site, owner);
            case 1 -> createHiddenStash(world, site, owner);
            case 2 -> createUnfinishedRoom(world, site, owner);
            default -> createTorchMemory(world, site);
        };
        if (placed) owner.method_6104(class_1268.field_5808);
        return placed;
    }

    /**
     * The container at the site gets a book in slot 0 and a note in slot 1, and a field_10336
     * block is tried at the method_10095 neighbour. The |= below makes the site count if either
     * block went down.
     */
    private static boolean createReadingCorner(class_3218 world, class_2338 site, DwellerEntity owner) {
        boolean placed = placeIfSupported(world, site, class_2246.field_16328.method_9564());
        if (placed && world.method_8321(site) instanceof class_1263 inventory) {
            inventory.method_5447(0, privateBook(world, owner, "沒有寄出的書", List.of("第 " + world.method_8532() / 24000L + " 天。", "今天也有人從旁邊走過。", "我差點開口，但他先看向別的地方。")));
            inventory.method_5447(1, namedPaper("不要把這個放回公用箱。"));
        }
        placed |= placeIfSupported(world, site.method_10095(), class_2246.field_10336.method_9564());
        return placed;
    }

    /**
     * The chest holds one or two field_8229, three to six field_8713, and a note carrying the
     * owner's name.
     */
    private static boolean createHiddenStash(class_3218 world, class_2338 site, DwellerEntity owner) {
        boolean placed = placeIfSupported(world, site, class_2246.field_10034.method_9564());
        if (placed && world.method_8321(site) instanceof class_1263 inventory) {
            inventory.method_5447(0, new class_1799(class_1802.field_8229, 1 + world.method_8409().method_43048(2)));
            inventory.method_5447(1, new class_1799(class_1802.field_8713, 3 + world.method_8409().method_43048(4)));
            inventory.method_5447(2, namedPaper(owner.method_5477().getString() + " 的備用。"));
        }
        placed |= placeIfSupported(world, site.method_10078(), class_2246.field_9980.method_9564());
        return placed;
    }

    private static boolean createUnfinishedRoom(class_3218 world, class_2338 site, DwellerEntity owner) {
        boolean placed = false;
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // The loop visits the 16 edge cells of a 5 by 5 square at the site's height, and
                // each edge cell is placed on its own terms. The sign sits at z offset -3, one
                // step outside that edge.
                if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                    placed |= placeIfSupported(world, site.method_10069(x, 0, z), class_2246.field_10161.method_9564());
                }
            }
        }
        if (placed) {
            class_2338 sign = site.method_10069(0, 0, -3);
            if (placeIfSupported(world, sign, class_2246.field_10121.method_9564().method_11657(class_2508.field_11559, world.method_8409().method_43048(16)))) {
                GossipSignSystem.writeSign(world, sign, List.of(owner.method_5477().getString(), "施工中", "不要問", ""));
            }
        }
        return placed;
    }

    private static boolean createTorchMemory(class_3218 world, class_2338 site) {
        boolean placed = false;
        for (int i = 0; i < 4; i++) {
            // The offsets zigzag as (0,0), (1,1), (2,0), (3,1), each placed only where the cell is
            // free and supported.
            placed |= placeIfSupported(world, site.method_10069(i, 0, i % 2 == 0 ? 0 : 1), class_2246.field_10336.method_9564());
        }
        // Some placement must succeed before the 60% roll that drops a note one block above the
        // site.
        if (placed && world.method_8409().method_43057() < 0.60F) {
            world.method_8649(new class_1542(world, site.method_10263() + 0.5D, site.method_10264() + 1.0D, site.method_10260() + 0.5D, namedPaper("他們以前也站在這裡。")));
        }
        return placed;
    }

    /**
     * Builds the book from NBT. Title and author are string tags, and each page is a string tag
     * made by method_10867 from BeldeLorText. A 35% roll adds one fixed extra page after the given
     * ones.
     */
    private static class_1799 privateBook(class_3218 world, DwellerEntity owner, String title, List<String> pages) {
        class_1799 book = new class_1799(class_1802.field_8360);
        class_2487 tag = book.method_7948();
        tag.method_10582("title", title);
        tag.method_10582("author", owner.method_5477().getString());
        class_2499 pageList = new class_2499();
        for (String page : pages) pageList.add(class_2519.method_23256(class_2561.class_2562.method_10867(BeldeLorText.text(page))));
        if (world.method_8409().method_43057() < 0.35F) pageList.add(class_2519.method_23256(class_2561.class_2562.method_10867(BeldeLorText.text("如果你看到這本，當作沒看到。"))));
        tag.method_10566("pages", pageList);
        return book;
    }

    private static class_1799 namedPaper(String name) {
        class_1799 note = new class_1799(class_1802.field_8407);
        note.method_7977(BeldeLorText.text(name));
        return note;
    }

    private static void putIfSparse(class_1263 inventory, int slot, class_1799 stack) {
        class_1799 current = inventory.method_5438(slot);
        // The slot is overwritten when it is empty or its count is below max(1, size/3), whatever
        // item it holds. For a stack of 6 the bound is 2, so a count of 1 is replaced and a count
        // of 2 is kept. For a stack of 2 the bound is 1, so only an empty slot is filled.
        if (current.method_7960() || current.method_7947() < Math.max(1, stack.method_7947() / 3)) {
            inventory.method_5447(slot, stack);
        }
    }

    private static boolean playerCanSee(class_3218 world, class_2338 site) {
        // Any player within a box 14 blocks around the site who is not excluded by method_7325
        // blocks the site. No sight line is tested.
        return !world.method_8390(class_3222.class, new class_238(site).method_1014(14.0D), player -> !player.method_7325()).isEmpty();
    }

    /**
     * The search area is a box grown by radius on each side, not a sphere. Results are sorted
     * nearest first by method_5649, so callers can take the closest few from the front.
     */
    private static List<DwellerEntity> nearbyDwellers(class_3218 world, class_2338 center, double radius) {
        return world.method_8390(DwellerEntity.class, new class_238(center).method_1014(radius), class_1309::method_5805).stream()
            .sorted(Comparator.comparingDouble(dweller -> dweller.method_5649(center.method_10263(), center.method_10264(), center.method_10260())))
            .toList();
    }

    /**
     * Each axis offset has a size from minRadius to maxRadius and a random sign, so the result
     * lies in a square band at least minRadius out on both axes. The first heightmap position that
     * is air with a sturdy block below wins. Null is returned after 24 misses.
     */
    private static class_2338 distantSurfaceNear(class_3218 world, class_2338 center, int minRadius, int maxRadius) {
        for (int i = 0; i < 24; i++) {
            int x = center.method_10263() + world.method_8409().method_39332(minRadius, maxRadius) * (world.method_8409().method_43056() ? 1 : -1);
            int z = center.method_10260() + world.method_8409().method_39332(minRadius, maxRadius) * (world.method_8409().method_43056() ? 1 : -1);
            class_2338 pos = world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, center.method_10264(), z));
            if (world.method_22347(pos) && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) return pos;
        }
        return null;
    }

    /**
     * The random position is not checked for air or support, so callers that build there go
     * through placeIfSupported.
     */
    private static class_2338 surfaceNear(class_3218 world, class_2338 center, int radius) {
        int x = center.method_10263() + world.method_8409().method_39332(-radius, radius);
        int z = center.method_10260() + world.method_8409().method_39332(-radius, radius);
        return world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, center.method_10264(), z));
    }

    private static boolean placeIfSupported(class_3218 world, class_2338 pos, class_2680 state) {
        // Placement needs air at pos and a block below that passes method_26212. Flag 3 is then
        // passed to method_8652, and its result is returned as is.
        if (!world.method_22347(pos) || !world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) return false;
        return world.method_8652(pos, state, 3);
    }
}
