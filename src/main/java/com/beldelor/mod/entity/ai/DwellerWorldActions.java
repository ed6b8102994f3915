/*
 * Drives what a dweller does with the world around it on each call to perform, based on its
 * personality. perform first applies two shared gates: a random idle swing, and a walk home for
 * personalities that work at home. Only after those does it dispatch to one personality routine.
 * The routines share the private helpers below. Those helpers pick random surface spots, check
 * whether a spot is air and supported, and route most block placement through
 * VisibleNpcActionSystem instead of setting blocks directly. Randomness always comes from the
 * world's random source, so outcomes vary per call rather than per dweller.
 */
package com.beldelor.mod.entity.ai;

import com.beldelor.mod.BeldeLorMod;
import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerMemoryType;
import com.beldelor.mod.world.DwellerInventoryHelper;
import com.beldelor.mod.world.DwellerResourceSystem;
import com.beldelor.mod.world.NpcActionSoundSystem;
import com.beldelor.mod.world.SignPlacement;
import com.beldelor.mod.world.VisibleNpcActionSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1472;
import net.minecraft.class_1542;
import net.minecraft.class_1767;
import net.minecraft.class_1769;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2508;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class DwellerWorldActions {
    /**
     * Candidate sign texts for prankSign; one is chosen uniformly per sign.
     */
    private static final String[] SIGN_LINES = {"hi", "lol", "?", "not me", "north?", "nice house", "bring torches", "free boat?", "ask him", "wrong door", "today no", "XD", "look up", "not a rule", "gray?", "west 10 sec", "nice", "dont count", "brb", "oops"};
    private static final class_2248[] BUILDER_BLOCKS = {class_2246.field_10161, class_2246.field_10445, class_2246.field_10056, class_2246.field_10033, class_2246.field_10431};
    /**
     * Template stacks that are never given out directly: explorerClean copies one before adding it
     * to an inventory, so the shared array entries are not changed.
     */
    private static final class_1799[] LOOT = {new class_1799(class_1802.field_8880), new class_1799(class_1802.field_8491), new class_1799(class_1802.field_8407), new class_1799(class_1802.field_8229), new class_1799(class_1802.field_8725), new class_1799(class_1802.field_33400)};

    private DwellerWorldActions() {
    }

    /**
     * Does nothing outside the server-side world type. Roughly 12% of calls end in just a hand
     * swing, for every personality. The home-return check runs before the personality switch, so a
     * distant home-working dweller does no work until it is back.
     */
    public static void perform(DwellerEntity dweller) {
        if (!(dweller.method_37908() instanceof class_3218 world)) {
            return;
        }

        if (world.method_8409().method_43057() < 0.12F) {
            dweller.method_6104(class_1268.field_5808);
            return;
        }

        // The distance is squared, so 196 means more than 14 blocks from the home centre.
        // EXPLORER, ZEN and MINER skip this check entirely.
        if (supportsHomeWorkspace(dweller) && dweller.method_5707(dweller.getHomePos().method_46558()) > 196.0D) {
            class_2338 home = dweller.getHomePos();
            dweller.method_5942().method_6337(home.method_10263() + 0.5D, home.method_10264(), home.method_10260() + 0.5D, 0.9D);
            if (world.method_8409().method_43057() < 0.22F) {
                dweller.speak("我先回家拿東西。");
            }
            return;
        }

        switch (dweller.getPersonality()) {
            case BUILDER -> builder(dweller, world);
            case ORGANIZER -> organizer(dweller, world);
            case BRAT -> brat(dweller, world);
            case EXPLORER -> explorerClean(dweller, world);
            case ZEN -> zenClean(dweller, world);
            case MINER -> mine(dweller, world);
            case REDSTONER -> redstoner(dweller, world);
        }
    }

    private static void builder(DwellerEntity dweller, class_3218 world) {
        // Place a random building block near home.
        class_2338 pos = surfaceNear(world, dweller.getHomePos(), 6);
        // The block is only queued if the random surface spot within 6 blocks of home is air with
        // a supported floor. The memory and the 18% chat chance apply only on success.
        if (placeIfSupported(world, dweller, pos, randomBlock(world, BUILDER_BLOCKS).method_9564(), "先補一塊。", "我在家旁邊補一點。")) {
            dweller.remember(DwellerMemoryType.WORKED_AT_HOME);
            if (world.method_8409().method_43057() < 0.18F) {
                dweller.speak(DialogueEngine.line(DialogueTopic.BUILD_NICE, dweller.getPersonality(), new DialogueContext(world), dweller.method_6051()));
            }
        }
    }

    /**
     * The switch is exhaustive over the personalities used here. Adding a personality makes this
     * switch expression fail to compile until the new case is listed.
     */
    private static boolean supportsHomeWorkspace(DwellerEntity dweller) {
        return switch (dweller.getPersonality()) {
            case BUILDER, ORGANIZER, BRAT, REDSTONER -> true;
            case EXPLORER, ZEN, MINER -> false;
        };
    }

    private static void organizer(DwellerEntity dweller, class_3218 world) {
        // Scans a box grown by 6 around the dweller for live dropped-item entities. Each one is
        // moved into the first empty stored slot, if there is one.
        for (class_1542 item : world.method_8390(class_1542.class, dweller.method_5829().method_1014(6.0D), class_1297::method_5805)) {
            storeIfPossible(dweller, item);
        }

        // Non-empty stacks are copied and sorted by their item registry id string before the list
        // is cleared. The sorted copies survive the clear and are written back from slot 0.
        List<class_1799> sorted = dweller.getStoredInventory().stream()
                .filter(stack -> !stack.method_7960())
                .sorted(Comparator.comparing(stack -> class_7923.field_41178.method_10221(stack.method_7909()).toString()))
                .map(class_1799::method_7972)
                .toList();
        dweller.getStoredInventory().clear();
        // Bounded by both sizes, so extra sorted stacks beyond the inventory size are not written
        // back.
        for (int i = 0; i < sorted.size() && i < dweller.getStoredInventory().size(); i++) {
            dweller.getStoredInventory().set(i, sorted.get(i));
        }

        sortNearbyChest(world, dweller);
        class_2338 chestPos = firstAirNearHome(world, dweller, 3);
        // A chest is only added when a free spot within 3 of home exists and no chest is found in
        // the box of radius 5 around home.
        if (chestPos != null && !hasBlockNear(world, dweller.getHomePos(), class_2246.field_10034, 5)) {
            placeIfSupported(world, dweller, chestPos, class_2246.field_10034.method_9564(), "箱子放這。", "我在家旁邊補一個箱子。");
        }
        dweller.method_6104(class_1268.field_5808);
    }

    private static void brat(DwellerEntity dweller, class_3218 world) {
        if (!BeldeLorMod.config().culturePranksEnabled) {
            return;
        }
        // The roll picks 0–3. Values 0–2 try a specific prank and return on success. A roll of 3,
        // or any prank that fails (e.g. target 1 with no sheep nearby), falls through to placing
        // dirt near home.
        int target = world.method_8409().method_43048(4);
        if (target == 0 && prankSign(dweller, world)) {
            return;
        }
        if (target == 1 && dyeOrRenameSheep(dweller, world)) {
            return;
        }
        if (target == 2 && removeTorch(dweller, world)) {
            return;
        }
        class_2338 pos = firstAirNearHome(world, dweller, 5);
        if (pos != null && placeIfSupported(world, dweller, pos, class_2246.field_10566.method_9564(), pick(world, BRAT_DIRT_LINES), "我只是留個標記。")) {
            dweller.method_6104(class_1268.field_5808);
        }
    }

    private static void explorerClean(DwellerEntity dweller, class_3218 world) {
        // Equips before deciding on loot or movement. Loot is only rolled within 6 blocks of home
        // (36 squared), at 35% per call.
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, dweller.method_24515(), class_1802.field_8204, class_1802.field_8895, class_1802.field_8407);
        if (dweller.method_5707(dweller.getHomePos().method_46558()) < 36.0D && world.method_8409().method_43057() < 0.35F) {
            class_1799 loot = LOOT[world.method_8409().method_43048(LOOT.length)].method_7972();
            // The drop is only queued if the copied stack was actually added to the inventory.
            if (DwellerResourceSystem.addToInventory(dweller, loot)) {
                VisibleNpcActionSystem.queueDrop(world, dweller, dweller.method_24515(), loot, "找到一點東西。", "我把外面撿到的先放這。");
            }
        }
        // The next walk target is a random surface spot up to 96 blocks from the dweller's current
        // position, not from home. Exploration therefore drifts from wherever the dweller is.
        class_2338 target = surfaceNear(world, dweller.method_24515(), 96);
        dweller.method_5942().method_6337(target.method_10263() + 0.5D, target.method_10264(), target.method_10260() + 0.5D, 1.0D);
    }

    private static void zenClean(DwellerEntity dweller, class_3218 world) {
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, dweller.method_24515(), class_1802.field_8378, class_1802.field_8279);
        dweller.playSneakAnimation(80);
        // Takes the first live animal returned by the box query, which is not necessarily the
        // closest one.
        class_1429 nearest = world.method_8390(class_1429.class, dweller.method_5829().method_1014(7.0D), class_1309::method_5805).stream().findFirst().orElse(null);
        if (nearest != null) {
            dweller.method_5988().method_6226(nearest, 20.0F, 20.0F);
        }
        // Each player within 48 blocks gets an independent 12% roll. The loop stops after the
        // first gift that is queued successfully, so at most one gift is placed per call. This
        // path uses queuePlace directly, without the floor-support check used elsewhere.
        for (class_3222 player : world.method_18456()) {
            if (player.method_5858(dweller) < 48.0D * 48.0D && world.method_8409().method_43057() < 0.12F) {
                class_2338 giftPos = surfaceNear(world, player.method_24515(), 3);
                if (VisibleNpcActionSystem.queuePlace(world, dweller, giftPos, class_2246.field_10261.method_9564(), "放一顆。", "門口留一顆南瓜。")) {
                    dweller.remember(DwellerMemoryType.LEFT_GIFT);
                    break;
                }
            }
        }
    }

    private static void explorer(DwellerEntity dweller, class_3218 world) {
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, dweller.method_24515(), class_1802.field_8204, class_1802.field_8895, class_1802.field_8407);
        if (dweller.method_5707(dweller.getHomePos().method_46558()) < 36.0D && world.method_8409().method_43057() < 0.35F) {
            class_1799 loot = LOOT[world.method_8409().method_43048(LOOT.length)].method_7972();
            if (DwellerResourceSystem.addToInventory(dweller, loot)) {
                VisibleNpcActionSystem.queueDrop(world, dweller, dweller.method_24515(), loot, "帶回來的。", "我把外面撿到的東西放一下。");
            }
        }
        class_2338 target = surfaceNear(world, dweller.method_24515(), 96);
        dweller.method_5942().method_6337(target.method_10263() + 0.5D, target.method_10264(), target.method_10260() + 0.5D, 1.0D);
    }

    private static void zen(DwellerEntity dweller, class_3218 world) {
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, dweller.method_24515(), class_1802.field_8378, class_1802.field_8279);
        dweller.playSneakAnimation(80);
        class_1429 nearest = world.method_8390(class_1429.class, dweller.method_5829().method_1014(7.0D), class_1309::method_5805).stream().findFirst().orElse(null);
        if (nearest != null) {
            dweller.method_5988().method_6226(nearest, 20.0F, 20.0F);
        }
        for (class_3222 player : world.method_18456()) {
            if (player.method_5858(dweller) < 48.0D * 48.0D && world.method_8409().method_43057() < 0.12F) {
                class_2338 giftPos = surfaceNear(world, player.method_24515(), 3);
                if (VisibleNpcActionSystem.queuePlace(world, dweller, giftPos, class_2246.field_10261.method_9564(), "放這裡。", "我放一顆南瓜。")) {
                    dweller.remember(DwellerMemoryType.LEFT_GIFT);
                    break;
                }
            }
        }
    }

    private static void mine(DwellerEntity dweller, class_3218 world) {
        // The target is the block adjacent to the dweller's position in its horizontal facing
        // direction.
        class_2338 target = dweller.method_24515().method_10093(dweller.method_5735());
        class_2680 state = world.method_8320(target);
        if (isMineableWorkBlock(state)) {
            NpcActionSoundSystem.playBreak(world, target, state);
            // The block is broken without its normal drops. The stack from minedDropFor is added
            // to the inventory instead.
            world.method_8651(target, false, dweller);
            DwellerResourceSystem.addToInventory(dweller, minedDropFor(state));
            dweller.method_6104(class_1268.field_5808);
        } else {
            class_2338 torchPos = dweller.method_24515();
            // The torch goes at the dweller's own position, only when that spot is air and the
            // block below passes the solidity check.
            if (world.method_22347(torchPos) && world.method_8320(torchPos.method_10074()).method_26212(world, torchPos.method_10074())) {
                VisibleNpcActionSystem.queuePlace(world, dweller, torchPos, class_2246.field_10336.method_9564(), "補個火把。", "我在礦道補了一支火把。");
            }
        }
        if (world.method_8409().method_43057() < 0.18F) {
            // Heads 8 blocks down at most, clamped to 5 above the world's minimum height. For
            // example, with the bottom at -64 and the dweller at y -58, the target y is max(-59,
            // -66) = -59.
            dweller.method_5942().method_6337(dweller.method_23317(), Math.max(world.method_31607() + 5, dweller.method_23318() - 8.0D), dweller.method_23321(), 0.85D);
        }
    }

    private static void redstoner(DwellerEntity dweller, class_3218 world) {
        class_2338 pos = firstAirNearHome(world, dweller, 4);
        if (pos == null) {
            return;
        }
        // One of four fixed blocks is chosen uniformly. Nothing happens if no air spot within 4 of
        // home is found.
        class_2248[] blocks = {class_2246.field_10523, class_2246.field_10524, class_2246.field_10560, class_2246.field_10091};
        class_2248 block = blocks[world.method_8409().method_43048(blocks.length)];
        if (placeIfSupported(world, dweller, pos, block.method_9564(), "紅石先放這。", "我在家裡試一個裝置。")) {
            dweller.playSneakAnimation(24);
            dweller.method_6104(class_1268.field_5808);
        }
    }

    private static boolean prankSign(DwellerEntity dweller, class_3218 world) {
        class_2338 pos = firstAirNearHome(world, dweller, 6);
        if (pos == null) {
            return false;
        }
        // The sign's rotation is computed from the position and the dweller so that it faces the
        // dweller. The sign text and the spoken line are drawn from separate arrays.
        boolean placed = VisibleNpcActionSystem.queueSign(world, dweller, pos,
                class_2246.field_10121.method_9564().method_11657(class_2508.field_11559, SignPlacement.rotationFacing(pos, dweller)),
                List.of(SIGN_LINES[world.method_8409().method_43048(SIGN_LINES.length)]),
                pick(world, BRAT_SIGN_LINES),
                "我在門口留了東西。");
        if (!placed) {
            return false;
        }
        return true;
    }

    private static boolean dyeOrRenameSheep(DwellerEntity dweller, class_3218 world) {
        // Looks only at the first live sheep in a 10-block expanded box. A coin flip then chooses
        // between dyeing and renaming.
        class_1472 sheep = world.method_8390(class_1472.class, dweller.method_5829().method_1014(10.0D), class_1309::method_5805).stream().findFirst().orElse(null);
        if (sheep == null) {
            return false;
        }
        if (world.method_8409().method_43056()) {
            // Picks one of 16 colour ids and maps it to its dye item. The null check covers a
            // colour with no dye.
            class_1767 color = class_1767.method_7791(world.method_8409().method_43048(16));
            class_1769 dye = class_1769.method_7803(color);
            // ensureAvailable must succeed before consume is called. If the item cannot be
            // obtained, the prank returns false and brat falls through to placing dirt.
            if (dye == null || !DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(dye), sheep.method_24515())) {
                return false;
            }
            DwellerResourceSystem.consume(dweller, new class_1799(dye));
            sheep.method_6631(color);
        } else {
            if (!DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(class_1802.field_8448), sheep.method_24515())) {
                return false;
            }
            DwellerResourceSystem.consume(dweller, new class_1799(class_1802.field_8448));
            // Renaming uses the same ensure-then-consume pattern. A second coin flip chooses
            // between the two fixed names.
            sheep.method_5665(class_2561.method_43470(world.method_8409().method_43056() ? "jeb_" : "Dinnerbone"));
        }
        dweller.method_6104(class_1268.field_5808);
        return true;
    }

    private static boolean removeTorch(DwellerEntity dweller, class_3218 world) {
        // Scans a box from 6 blocks out horizontally and from 2 below to 3 above the dweller. The
        // first block of either matching type in iteration order is broken, with one item added to
        // the inventory in place of the normal drop.
        for (class_2338 pos : class_2338.method_10097(dweller.method_24515().method_10069(-6, -2, -6), dweller.method_24515().method_10069(6, 3, 6))) {
            class_2680 state = world.method_8320(pos);
            if (state.method_27852(class_2246.field_10336) || state.method_27852(class_2246.field_10099)) {
                NpcActionSoundSystem.playBreak(world, pos, state);
                world.method_8651(pos, false, dweller);
                DwellerResourceSystem.addToInventory(dweller, new class_1799(class_1802.field_8810));
                dweller.speak(pick(world, BRAT_TORCH_LINES));
                return true;
            }
        }
        return false;
    }

    /**
     * Must stay in step with minedDropFor. Any block accepted here but not mapped there yields an
     * empty stack.
     */
    private static boolean isMineableWorkBlock(class_2680 state) {
        return state.method_27852(class_2246.field_10340)
                || state.method_27852(class_2246.field_28888)
                || state.method_27852(class_2246.field_10445)
                || state.method_27852(class_2246.field_10255)
                || state.method_27852(class_2246.field_10566)
                || state.method_27852(class_2246.field_10418)
                || state.method_27852(class_2246.field_10212)
                || state.method_27852(class_2246.field_27120);
    }

    /**
     * Every block type accepted by isMineableWorkBlock maps to a fixed stack here. Two of them
     * share one drop, and one yields a count of 2. Anything else returns the empty stack.
     */
    private static class_1799 minedDropFor(class_2680 state) {
        if (state.method_27852(class_2246.field_10418)) {
            return new class_1799(class_1802.field_8713);
        }
        if (state.method_27852(class_2246.field_10212)) {
            return new class_1799(class_1802.field_33400);
        }
        if (state.method_27852(class_2246.field_27120)) {
            return new class_1799(class_1802.field_33401, 2);
        }
        if (state.method_27852(class_2246.field_10340) || state.method_27852(class_2246.field_10445)) {
            return new class_1799(class_1802.field_20412);
        }
        if (state.method_27852(class_2246.field_28888)) {
            return new class_1799(class_1802.field_29025);
        }
        if (state.method_27852(class_2246.field_10255)) {
            return new class_1799(class_1802.field_8110);
        }
        if (state.method_27852(class_2246.field_10566)) {
            return new class_1799(class_1802.field_8831);
        }
        return class_1799.field_8037;
    }

    /**
     * The whole stack is copied into the first empty slot and the item entity is discarded. When
     * no slot is empty, the entity is left in the world untouched.
     */
    private static void storeIfPossible(DwellerEntity dweller, class_1542 item) {
        class_1799 stack = item.method_6983();
        for (int i = 0; i < dweller.getStoredInventory().size(); i++) {
            if (dweller.getStoredInventory().get(i).method_7960()) {
                dweller.getStoredInventory().set(i, stack.method_7972());
                item.method_31472();
                return;
            }
        }
    }

    private static boolean sortNearbyChest(class_3218 world, DwellerEntity dweller) {
        // Only the first block entity in the 8-block box, from 2 below to 3 above, that exposes a
        // non-empty-sized inventory is sorted. The method returns true right after it.
        for (class_2338 pos : class_2338.method_10097(dweller.method_24515().method_10069(-8, -2, -8), dweller.method_24515().method_10069(8, 3, 8))) {
            class_2586 blockEntity = world.method_8321(pos);
            if (blockEntity instanceof class_1263 inventory && inventory.method_5439() > 0) {
                List<class_1799> sorted = new ArrayList<>();
                for (int i = 0; i < inventory.method_5439(); i++) {
                    class_1799 stack = inventory.method_5438(i);
                    if (!stack.method_7960()) {
                        sorted.add(stack.method_7972());
                    }
                    // Every slot is cleared while copies are collected. Stacks of the same item
                    // are not merged, only reordered.
                    inventory.method_5447(i, class_1799.field_8037);
                }
                // Sorts by item registry id, then by count ascending. For example, stacks of 5 and
                // 12 of the same item end up in that order.
                sorted.sort(Comparator.comparing((class_1799 stack) -> class_7923.field_41178.method_10221(stack.method_7909()).toString()).thenComparingInt(class_1799::method_7947));
                for (int i = 0; i < sorted.size() && i < inventory.method_5439(); i++) {
                    inventory.method_5447(i, sorted.get(i));
                }
                // Marks the block entity as changed after rewriting its slots.
                blockEntity.method_5431();
                dweller.method_5988().method_20248(pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D);
                if (world.method_8409().method_43057() < 0.22F) {
                    dweller.speak(DialogueEngine.line(DialogueTopic.IDLE_CHAT, dweller.getPersonality(), new DialogueContext(world), dweller.method_6051()));
                }
                return true;
            }
        }
        return false;
    }

    private static boolean hasBlockNear(class_3218 world, class_2338 center, class_2248 block, int radius) {
        // The box is radius blocks out horizontally but fixed at 2 below to 3 above the centre,
        // whatever radius is given.
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -2, -radius), center.method_10069(radius, 3, radius))) {
            if (world.method_8320(pos).method_27852(block)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes up to 16 random surface picks around home and returns null if none is air. Callers
     * must handle null.
     */
    private static class_2338 firstAirNearHome(class_3218 world, DwellerEntity dweller, int range) {
        for (int i = 0; i < 16; i++) {
            class_2338 pos = surfaceNear(world, dweller.getHomePos(), range);
            if (world.method_22347(pos)) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Each offset is drawn inclusively from -range to range. The centre's y only seeds the query;
     * the heightmap lookup supplies the returned height.
     */
    private static class_2338 surfaceNear(class_3218 world, class_2338 center, int range) {
        int x = center.method_10263() + world.method_8409().method_39332(-range, range);
        int z = center.method_10260() + world.method_8409().method_39332(-range, range);
        return world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, center.method_10264(), z));
    }

    private static boolean placeIfSupported(class_3218 world, DwellerEntity dweller, class_2338 pos, class_2680 state, String speech, String chat) {
        // Requires an air target and a block below that passes the solidity check. The result of
        // queuePlace is returned so callers can react only to a successful placement.
        if (world.method_22347(pos) && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
            return VisibleNpcActionSystem.queuePlace(world, dweller, pos, state, speech, chat);
        }
        return false;
    }

    private static class_2248 randomBlock(class_3218 world, class_2248[] blocks) {
        return blocks[world.method_8409().method_43048(blocks.length)];
    }

    private static String pick(class_3218 world, String[] values) {
        return values[world.method_8409().method_43048(values.length)];
    }

    /**
     * Spoken lines used by brat: dirt lines when dirt is placed, sign lines with prankSign, torch
     * lines after removeTorch breaks a torch.
     */
    private static final String[] BRAT_DIRT_LINES = {"lol", "這裡需要土。", "藝術。", "不是我。", "你沒有證據。", "地景優化。", "先放著。", "這塊很重要。", "XD", "我在測試路徑。"};
    private static final String[] BRAT_SIGN_LINES = {"不是我。", "你沒看到我。", "告示牌自己長的。", "公共藝術。", "這是提醒。", "我只是提供資訊。", "大家需要方向感。", "不要拆，會不禮貌。"};
    private static final String[] BRAT_TORCH_LINES = {"看這個。", "氣氛來了。", "少一根比較自然。", "不是破壞，是調光。", "你怕黑嗎。", "我等等放回去，可能。", "這裡太亮了。", "噓。"};
}
