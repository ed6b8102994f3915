/*
 * Periodically picks dwellers near players and, on a random roll, queues one small block placement
 * near each chosen dweller's home. tick gates on a non-empty player collection, a 600-tick
 * interval and a time-of-day window, then walks each player's nearest dwellers until
 * PROCESS_BUDGET placements have been queued. For each dweller, shouldDecorate rolls the chance
 * and decorate checks the home, asks detailFor for a block and lines, and asks detailPos for a
 * spot that canUse accepts. The queue call goes to VisibleNpcActionSystem, and success is rewarded
 * on the dweller and logged in BeldeLorWorldData.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DwellerHomeBeautificationSystem {
    /**
     * Counts only successful queues, so more than five dwellers may be examined in one call when
     * rolls or placements fail.
     */
    private static final int PROCESS_BUDGET = 5;

    private DwellerHomeBeautificationSystem() {
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        // Runs only when method_8510 is a multiple of 600, e.g. 1200 passes and 1201 is skipped.
        if (world.method_18456().isEmpty() || world.method_8510() % 600L != 0L) return;
        // Only decorate during daylight hours.
        long dayTime = world.method_8532() % 24_000L;
        // Both bounds are inclusive, and the modulo folds any day count into one cycle, so 25000
        // becomes 1000 and passes.
        if (dayTime < 900L || dayTime > 12_800L) return;

        int processed = 0;
        // Shared across all players so a dweller near two players is handled at most once per
        // call.
        Set<UUID> seen = new HashSet<>();
        for (class_3222 player : world.method_18456()) {
            // Gathers living, non-frozen dwellers in the player's box grown by 136.0, orders them
            // by ascending method_5858 value, and keeps the first 12.
            List<DwellerEntity> dwellers = world.method_8390(
                            DwellerEntity.class,
                            player.method_5829().method_1014(136.0D),
                            candidate -> candidate.method_5805() && !candidate.isFrozenByRule()
                    ).stream()
                    .sorted(Comparator.comparingDouble(player::method_5858))
                    .limit(12L)
                    .toList();
            for (DwellerEntity dweller : dwellers) {
                // Returns rather than breaks, ending the whole call, not just this player's list.
                if (processed >= PROCESS_BUDGET) return;
                // Set.add returns false for an id already seen, which skips the duplicate.
                if (!seen.add(dweller.method_5667())) continue;
                if (!shouldDecorate(world, dweller)) continue;
                if (decorate(world, data, dweller)) processed++;
            }
        }
    }

    /**
     * Example: stage 9 BUILDER gives 0.34 + 0.16 + 0.22 = 0.72, and stage 2 ZEN gives 0.22 + 0.12
     * = 0.34; the roll passes when the random float is below that value.
     */
    private static boolean shouldDecorate(class_3218 world, DwellerEntity dweller) {
        int upgrade = dweller.getBaseUpgradeStage();
        float chance = upgrade < 3 ? 0.22F : 0.34F;
        // Stage 8 itself stays at the base 0.34; the bonus starts at 9.
        if (upgrade > 8) chance += 0.16F;
        if (dweller.getPersonality() == DwellerPersonality.BUILDER) chance += 0.22F;
        else if (dweller.getPersonality() == DwellerPersonality.ZEN || dweller.getPersonality() == DwellerPersonality.ORGANIZER) chance += 0.12F;
        return world.method_8409().method_43057() < Math.min(0.82F, chance);
    }

    private static boolean decorate(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller) {
        class_2338 home = dweller.getHomePos();
        // Shifting right by 4 turns block coordinates into chunk coordinates, flooring negatives,
        // so x = -1 maps to chunk -1.
        if (!world.method_8393(home.method_10263() >> 4, home.method_10260() >> 4)) return false;
        // Too far from home (more than 56 blocks): walk back first.
        if (dweller.method_5649(home.method_10263() + 0.5D, home.method_10264(), home.method_10260() + 0.5D) > 3136.0D) {
            // Sends the dweller toward the centre of its home block and returns false, so it uses
            // none of the budget and can be tried on a later pass.
            dweller.method_5942().method_6337(home.method_10263() + 0.5D, home.method_10264(), home.method_10260() + 0.5D, 0.88D);
            return false;
        }

        // The detail is chosen before the spot because canUse tests the chosen block.
        Detail detail = detailFor(world, dweller);
        class_2338 pos = detailPos(world, dweller, home, detail);
        if (pos == null) return false;
        boolean queued = detail.structural()
                ? VisibleNpcActionSystem.queuePlaceStructural(world, dweller, pos, detail.state(), detail.speech(), detail.chat())
                : VisibleNpcActionSystem.queuePlace(world, dweller, pos, detail.state(), detail.speech(), detail.chat());
        if (queued) {
            // BUILDER dwellers gain 2 build skill per queued placement, others 1, and boredom
            // drops by 4.
            dweller.addBuildSkill(1 + (dweller.getPersonality() == DwellerPersonality.BUILDER ? 1 : 0));
            dweller.addBoredom(-4);
            data.addEvent(dweller.method_5477().getString() + " \u5728\u5bb6\u9644\u8fd1\u88dc\u4e86\u4e00\u9ede\u5c0f\u6771\u897f\u3002");
        }
        return queued;
    }

    private static Detail detailFor(class_3218 world, DwellerEntity dweller) {
        int upgrade = dweller.getBaseUpgradeStage();
        // floorMod keeps style in 0..35 even for negative hash codes; the day term shifts it each
        // 24000 cycle. Example: hash 100, skin 2, skill 5, day 3 gives 100 + 62 + 35 + 3 = 200,
        // and 200 mod 36 = 20.
        int style = Math.floorMod(dweller.method_5667().hashCode() + dweller.getSkinVariant() * 31 + dweller.getBuildSkill() * 7 + (int) (world.method_8532() / 24_000L), 36);
        // Covers stages below 3, negatives included; style 20 gives 20 % 6 = 2.
        if (upgrade < 3) {
            return switch (style % 6) {
                case 0 -> detail(class_2246.field_10445.method_9564(), false, "\u5148\u588a\u7a69\u4e00\u9ede\u3002", "\u7b2c\u4e00\u7248\u5148\u4e0d\u8981\u592a\u8b1b\u7a76\u3002");
                case 1 -> detail(class_2246.field_10161.method_9564(), false, "\u5148\u88dc\u4e00\u584a\u6728\u677f\u3002", "");
                case 2 -> detail(class_2246.field_10336.method_9564(), false, "\u665a\u4e0a\u5225\u592a\u9ed1\u3002", "\u706b\u628a\u5148\u63d2\u9019\u88e1\u3002");
                case 3 -> detail(class_2246.field_9980.method_9564(), false, "\u5de5\u4f5c\u53f0\u653e\u9806\u624b\u4e00\u9ede\u3002", "");
                case 4 -> detail(class_2246.field_10034.method_9564(), false, "\u7bb1\u5b50\u5148\u591a\u4e00\u500b\u3002", "");
                default -> detail(class_2246.field_10181.method_9564(), false, "\u7194\u7210\u9760\u8fd1\u5bb6\u6bd4\u8f03\u65b9\u4fbf\u3002", "");
            };
        }
        // Stages 3 to 7. Since 36 is not a multiple of 10, remainders 0 to 5 occur four times over
        // the style range and 6 to 9 only three times.
        if (upgrade < 8) {
            return switch (style % 10) {
                case 0 -> detail(class_2246.field_10620.method_9564(), false, "\u908a\u754c\u7a0d\u5fae\u570d\u4e00\u4e0b\u3002", "");
                case 1 -> detail(class_2246.field_10119.method_9564(), false, "\u9580\u53e3\u4fee\u5e73\u4e00\u9ede\u3002", "");
                case 2 -> detail(class_2246.field_10563.method_9564(), false, "\u9019\u6a23\u8d70\u8d77\u4f86\u9806\u3002", "");
                case 3 -> detail(class_2246.field_10255.method_9564(), false, "\u8e29\u51fa\u4e00\u689d\u8def\u3002", "\u8def\u8981\u50cf\u771f\u7684\u6709\u4eba\u8d70\u3002");
                case 4 -> detail(class_2246.field_16328.method_9564(), false, "\u5e38\u7528\u7684\u653e\u5916\u9762\u3002", "");
                case 5 -> detail(class_2246.field_17350.method_9564(), false, "\u665a\u4e0a\u6709\u500b\u706b\u3002", "");
                case 6 -> detail(class_2246.field_10449.method_9564(), false, "\u9019\u88e1\u653e\u6735\u82b1\u3002", "");
                case 7 -> detail(class_2246.field_10182.method_9564(), false, "\u770b\u8d77\u4f86\u6c92\u90a3\u9ebc\u81e8\u6642\u4e86\u3002", "");
                case 8 -> detail(class_2246.field_10056.method_9564(), false, "\u89d2\u843d\u63db\u6210\u77f3\u78da\u3002", "");
                default -> detail(class_2246.field_10137.method_9564(), false, "\u88dc\u500b\u5c0f\u7d30\u7bc0\u3002", "");
            };
        }
        // Stage 8 and above choose by personality; each inner default covers every remainder past
        // its listed cases, e.g. style 20 % 8 = 4 hits BUILDER's default.
        return switch (dweller.getPersonality()) {
            case BUILDER -> switch (style % 8) {
                case 0 -> detail(class_2246.field_10056.method_9564(), false, "\u5de5\u5177\u89d2\u653e\u9019\u88e1\u3002", "");
                case 1 -> detail(class_2246.field_10620.method_9564(), false, "\u65bd\u5de5\u67b6\u5148\u7528\u6728\u982d\u9802\u8457\u3002", "");
                case 2 -> detail(class_2246.field_10056.method_9564(), false, "\u7246\u9762\u63db\u6f02\u4eae\u4e00\u9ede\u3002", "");
                case 3 -> detail(class_2246.field_10563.method_9564(), false, "\u5c4b\u7c37\u88dc\u4e00\u584a\u3002", "");
                default -> detail(class_2246.field_10119.method_9564(), false, "\u7dda\u689d\u9806\u4e00\u9ede\u3002", "");
            };
            case EXPLORER -> switch (style % 7) {
                case 0 -> detail(class_2246.field_10336.method_9564(), false, "\u56de\u5bb6\u8def\u8981\u770b\u5f97\u5230\u3002", "");
                case 1 -> detail(class_2246.field_17350.method_9564(), false, "\u9060\u4e00\u9ede\u4e5f\u770b\u5f97\u5230\u7159\u3002", "");
                case 2 -> detail(class_2246.field_10255.method_9564(), false, "\u8def\u7dda\u5148\u8a18\u4e0b\u4f86\u3002", "");
                default -> detail(class_2246.field_16328.method_9564(), false, "\u5916\u51fa\u7528\u7684\u653e\u9019\u88e1\u3002", "");
            };
            case ORGANIZER -> switch (style % 7) {
                case 0 -> detail(class_2246.field_16328.method_9564(), false, "\u9019\u683c\u5c08\u9580\u653e\u96dc\u7269\u3002", "\u5206\u985e\u4e0d\u505a\u6703\u5fc3\u614c\u3002");
                case 1 -> detail(class_2246.field_10034.method_9564(), false, "\u518d\u5206\u4e00\u500b\u7bb1\u5b50\u3002", "");
                case 2 -> detail(class_2246.field_10121.method_9564(), false, "\u6a19\u4e00\u4e0b\u6bd4\u8f03\u597d\u627e\u3002", "");
                default -> detail(class_2246.field_10137.method_9564(), false, "\u6536\u908a\u4e00\u4e0b\u3002", "");
            };
            case MINER -> switch (style % 8) {
                case 0 -> detail(class_2246.field_10445.method_9564(), false, "\u7926\u9053\u53e3\u88dc\u5f37\u3002", "");
                case 1 -> detail(class_2246.field_10336.method_9564(), false, "\u706b\u628a\u4e0d\u80fd\u7701\u3002", "");
                case 2 -> detail(class_2246.field_10255.method_9564(), false, "\u4ee5\u5f8c\u53ef\u80fd\u6703\u7528\u5230\u3002", "");
                default -> detail(class_2246.field_16328.method_9564(), false, "\u7926\u7269\u5148\u653e\u9019\u3002", "");
            };
            case REDSTONER -> switch (style % 8) {
                case 0 -> detail(class_2246.field_10363.method_9564(), false, "\u5148\u653e\u4e00\u500b\u958b\u95dc\u3002", "");
                case 1 -> detail(class_2246.field_10523.method_9564(), false, "\u6709\u53cd\u61c9\u5c31\u597d\u3002", "");
                case 2 -> detail(class_2246.field_10620.method_9564(), false, "\u6e2c\u8a66\u7528\u3002", "");
                default -> detail(class_2246.field_10137.method_9564(), false, "\u9019\u4e0d\u662f\u9677\u9631\uff0c\u5927\u6982\u3002", "");
            };
            case BRAT -> switch (style % 7) {
                case 0 -> detail(class_2246.field_10566.method_9564(), false, "\u9019\u6a23\u6bd4\u8f03\u986f\u773c\u3002", "");
                case 1 -> detail(class_2246.field_10449.method_9564(), false, "\u4e0d\u8981\u554f\uff0c\u9019\u662f\u8a2d\u8a08\u3002", "");
                case 2 -> detail(class_2246.field_10121.method_9564(), false, "\u7559\u500b\u8a18\u865f\u3002", "");
                default -> detail(class_2246.field_10566.method_9564(), false, "\u6211\u53ea\u662f\u653e\u4e00\u584a\u571f\u3002", "");
            };
            case ZEN -> switch (style % 8) {
                case 0 -> detail(class_2246.field_10449.method_9564(), false, "\u82b1\u653e\u9019\u88e1\u525b\u597d\u3002", "");
                case 1 -> detail(class_2246.field_10182.method_9564(), false, "\u9ec3\u8272\u6bd4\u8f03\u5b89\u975c\u3002", "");
                case 2 -> detail(class_2246.field_17350.method_9564(), false, "\u5750\u4e00\u4e0b\u3002", "");
                case 3 -> detail(class_2246.field_10119.method_9564(), false, "\u9019\u88e1\u53ef\u4ee5\u5750\u3002", "");
                default -> detail(class_2246.field_10449.method_9564(), false, "\u5c0f\u5c0f\u7684\u5c31\u597d\u3002", "");
            };
        };
    }

    // Samples up to 16 points on a ring around home, growing with the base upgrade stage.
    private static class_2338 detailPos(class_3218 world, DwellerEntity dweller, class_2338 home, Detail detail) {
        // Radius runs from 3 to 10: stage 4 gives 5, stages 14 and up give 10, and negative stages
        // are clamped to 0, giving 3.
        int radius = 3 + Math.min(7, Math.max(0, dweller.getBaseUpgradeStage()) / 2);
        // Including method_8510 moves the starting angle between calls, so a failed spot is not
        // retried forever.
        int offset = Math.floorMod(dweller.method_5667().hashCode() + dweller.getBuildSkill() * 23 + (int) world.method_8510(), 64);
        for (int index = 0; index < 16; index++) {
            // Angles step by 5 units of pi/16, and since 5 shares no factor with 32, the 16
            // samples land on 16 distinct angles.
            double angle = (offset + index * 5) * Math.PI / 16.0D;
            // Distance cycles radius, radius-1, radius-2, floored at 2, so radius 3 yields 3, 2,
            // 2.
            int distance = Math.max(2, radius - (index % 3));
            // Example: angle 0 at distance 5 rounds to dx 5, dz 0.
            int dx = (int) Math.round(Math.cos(angle) * distance);
            int dz = (int) Math.round(Math.sin(angle) * distance);
            // The heightmap query sets the y, so home's own height is not used for the spot.
            class_2338 pos = world.method_8598(class_2902.class_2903.field_13203,
                    home.method_10069(dx, 0, dz));
            if (canUse(world, pos, detail)) return pos.method_10062();
        }
        // No sampled spot passed, and decorate then returns false without queuing.
        return null;
    }

    private static boolean canUse(class_3218 world, class_2338 pos, Detail detail) {
        // A spot in a chunk that method_8393 reports false for is rejected before any block
        // lookup.
        if (pos == null || !world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) return false;
        if (!world.method_22347(pos)) return false;
        // The block below the spot must pass method_26212.
        if (!world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) return false;
        // For field_17350 the fluid state below must also pass method_15769.
        if (detail.state().method_27852(class_2246.field_17350) && !world.method_8316(pos.method_10074()).method_15769()) return false;
        if (detail.state().method_27852(class_2246.field_10167) && !world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) return false;
        // Rejects any block whose item is field_8162.
        return detail.state().method_26204().method_8389() != class_1802.field_8162;
    }

    private static Detail detail(class_2680 state, boolean structural, String speech, String chat) {
        return new Detail(state, structural, speech, chat);
    }

    /**
     * Carries the block state, the flag that picks the structural queue call, and the two lines
     * passed to the queue; chat is empty in many entries.
     */
    private record Detail(class_2680 state, boolean structural, String speech, String chat) {
    }
}
