/*
 * Every 1200 ticks, during the daytime window, picks at most one dweller near a player in the
 * level and moves its personal surface project forward by one queued step. tick filters the
 * candidates and rolls for a step. ensureProject gives a dweller with a blank project a name from
 * its skin style or personality. advanceProject picks or reuses a base position and dispatches on
 * that name to a builder method, which maps the stage number, modulo its cycle length, to one
 * placement or item drop handed to VisibleNpcActionSystem. The project name, stage, base position
 * and last project day are read from and written to the DwellerEntity.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2508;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** 居民偶爾會把一個地表小工程綁在自己身上，慢慢完成。 */
public final class DwellerLongTermProjectSystem {
    /**
     * Project names stored on the dweller. advanceProject matches on these exact strings, and any
     * other name falls through to styleCorner. ensureProject itself never picks STYLE_CORNER.
     */
    private static final String STORAGE_SHED = "STORAGE_SHED";
    private static final String WATCH_TOWER = "WATCH_TOWER";
    private static final String MAP_TABLE = "MAP_TABLE";
    private static final String QUIET_GARDEN = "QUIET_GARDEN";
    private static final String REDSTONE_NOOK = "REDSTONE_NOOK";
    private static final String MINE_GATE = "MINE_GATE";
    private static final String ODD_SHRINE = "ODD_SHRINE";
    private static final String STYLE_CORNER = "STYLE_CORNER";

    private DwellerLongTermProjectSystem() {
    }

    /**
     * Does nothing unless the level has players and the level clock is on a multiple of 1200.
     */
    public static void tick(class_3218 level, BeldeLorWorldData data) {
        if (level.method_18456().isEmpty() || level.method_8510() % 1200L != 0L) {
            return;
        }
        // day counts whole 24000-tick days and is the key that allows one step per dweller per
        // day. time is the position within the day, and only 1800–11200 passes. Example: a time of
        // day of 49000 gives day 2 and time 1000, so nothing happens.
        long day = level.method_8532() / 24000L;
        long time = level.method_8532() % 24000L;
        if (time < 1800L || time > 11200L) {
            return;
        }
        for (class_3222 player : level.method_18456()) {
            // Candidates are DwellerEntity instances inside the player's box grown by 112 that
            // pass class_1309::method_5805. They are ordered by player::method_5858 ascending and
            // cut to the first ten.
            List<DwellerEntity> dwellers = level.method_8390(DwellerEntity.class, player.method_5829().method_1014(112.0), class_1309::method_5805)
                    .stream()
                    .sorted(Comparator.comparingDouble(player::method_5858))
                    .limit(10)
                    .toList();
            if (dwellers.isEmpty()) {
                continue;
            }
            // One of those ten or fewer is drawn uniformly at random. The others are not tried for
            // this player on this pass.
            DwellerEntity owner = dwellers.get(level.method_8409().method_43048(dwellers.size()));
            // The dweller is skipped when it neither accepts a low-priority action nor wants base
            // work, when it already advanced a project on this day, or when the random float
            // exceeds projectChance. With a chance of 0.30, a roll of 0.31 skips.
            if ((!owner.canAcceptLowPriorityAction(level) && !DwellerMindSystem.wantsBaseWork(owner, level))
                    || owner.getLastProjectDay() == day || level.method_8409().method_43057() > projectChance(owner)) {
                continue;
            }
            // A name is assigned before the step, so a dweller without a project starts at stage 0
            // on the same pass.
            ensureProject(level, owner);
            if (!owner.getPersonalProject().isBlank() && advanceProject(level, data, owner)) {
                owner.setLastProjectDay(day);
                // One successful step ends the whole tick, so at most one dweller advances per
                // check across all players. A failed step lets the next player's dwellers be
                // tried.
                return;
            }
        }
    }

    /**
     * Starts at 0.22, adds or subtracts fixed amounts for personality, low social energy and high
     * boredom, then clamps to 0.08–0.58. Example: a BUILDER with social energy 50 and boredom 70
     * gets 0.22 + 0.24 + 0.08 = 0.54. A ZEN with social energy 10 and boredom 30 gets 0.22 − 0.12
     * = 0.10.
     */
    private static float projectChance(DwellerEntity owner) {
        float chance = 0.22F;
        if (owner.getPersonality() == DwellerPersonality.BUILDER) chance += 0.24F;
        if (owner.getPersonality() == DwellerPersonality.ORGANIZER || owner.getPersonality() == DwellerPersonality.REDSTONER) chance += 0.10F;
        if (owner.getSocialEnergy() < 20) chance -= 0.12F;
        if (owner.getBoredom() > 65) chance += 0.08F;
        return Math.max(0.08F, Math.min(0.58F, chance));
    }

    /**
     * Leaves an existing project untouched. Otherwise the style number from DwellerStyleCatalog
     * decides first, and only styles outside the listed sets fall back to the personality.
     */
    private static void ensureProject(class_3218 level, DwellerEntity owner) {
        if (!owner.getPersonalProject().isBlank()) return;
        int style = DwellerStyleCatalog.styleFor(owner.getSkinVariant());
        String project;
        if (style == 6 || style == 8 || style == 13) {
            project = MAP_TABLE;
        } else if (style == 2 || style == 1 || style == 7 || style == 14 || style == 15) {
            project = QUIET_GARDEN;
        } else if (style == 3 || style == 12) {
            project = ODD_SHRINE;
        } else {
            // The switch has no default, so it must name every DwellerPersonality constant to
            // compile. BUILDER alone flips a coin between WATCH_TOWER and STORAGE_SHED.
            project = switch (owner.getPersonality()) {
                case BUILDER -> level.method_8409().method_43056() ? WATCH_TOWER : STORAGE_SHED;
                case ORGANIZER -> STORAGE_SHED;
                case EXPLORER -> MAP_TABLE;
                case ZEN -> QUIET_GARDEN;
                case REDSTONER -> REDSTONE_NOOK;
                case MINER -> MINE_GATE;
                case BRAT -> ODD_SHRINE;
            };
        }
        owner.setPersonalProject(project);
        // The stage resets to 0 with the new name, but the stored base position is not touched
        // here.
        owner.setProjectStage(0);
    }

    private static boolean advanceProject(class_3218 level, BeldeLorWorldData data, DwellerEntity owner) {
        // The base is picked on the first step that is queued and kept for the whole project, so
        // its parts stand together. A null result counts as a failed step.
        class_2338 base = owner.getProjectBasePos() != null ? owner.getProjectBasePos() : BeldeLorSpawner.randomSurfacePos(level, owner.getHomePos(), 9);
        if (base == null) return false;
        String project = owner.getPersonalProject();
        // stage is read before the step and raised only after a successful queue, so a refused
        // queue retries the same stage next time.
        int stage = owner.getProjectStage();
        boolean queued = switch (project) {
            case STORAGE_SHED -> storageShed(level, owner, base, stage);
            case WATCH_TOWER -> watchTower(level, owner, base, stage);
            case MAP_TABLE -> mapTable(level, owner, base, stage);
            case QUIET_GARDEN -> quietGarden(level, owner, base, stage);
            case REDSTONE_NOOK -> redstoneNook(level, owner, base, stage);
            case MINE_GATE -> mineGate(level, owner, base, stage);
            case ODD_SHRINE -> oddShrine(level, owner, base, stage);
            default -> styleCorner(level, owner, base, stage);
        };
        // If nothing was queued, the base, stage, boredom, reputation and event log stay unchanged.
        if (!queued) return false;
        // The stage grows without bound, and most builders wrap it with a modulo. For example,
        // STORAGE_SHED at stage 7 runs case 7 % 5 = 2 again.
        owner.setProjectBasePos(base);
        owner.setProjectStage(stage + 1);
        owner.addBoredom(-18);
        owner.addReputation(2);
        data.addEvent(owner.method_5477().getString() + " 的長期工程又多了一點。");
        // Uses the stage before the increment, so from the fourth completed step on the remark has
        // an 18% chance each time.
        if (stage >= 3 && level.method_8409().method_43057() < 0.18F) {
            owner.speak("先這樣，可能永遠不補。");
        }
        return true;
    }

    /**
     * Equips the item in slot class_1304.field_6173 before queueing, even when the queue then
     * refuses. Cases 1–4 target base's neighbours from method_10078, method_10067, method_10095
     * and method_10072.
     */
    private static boolean storageShed(class_3218 level, DwellerEntity owner, class_2338 base, int stage) {
        owner.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8106));
        return switch (stage % 5) {
            case 0 -> place(level, owner, base, class_2246.field_10161.method_9564(), "先打地基。", "我家旁邊要多一個小倉庫。");
            case 1 -> place(level, owner, base.method_10078(), class_2246.field_10034.method_9564(), "東西放這。", "這箱先放材料。");
            case 2 -> place(level, owner, base.method_10067(), class_2246.field_16328.method_9564(), "桶也要。", "桶放旁邊。");
            case 3 -> place(level, owner, base.method_10095(), class_2246.field_9980.method_9564(), "工具桌。", "工作台不能少。");
            // The last case sets class_2508.field_11559 to a fresh random value from 0 to 15 each
            // time it runs.
            default -> place(level, owner, base.method_10072(), class_2246.field_10121.method_9564()
                    .method_11657(class_2508.field_11559, level.method_8409().method_43048(16)), "寫一下。", "標一下，別被當垃圾。");
        };
    }

    /**
     * Stages 0–3 stack the same block at heights 0–3 above base via method_10086. Every stage from
     * 4 on targets height 4 with a different block, so this project never cycles. Only stage 0
     * passes non-empty text.
     */
    private static boolean watchTower(class_3218 level, DwellerEntity owner, class_2338 base, int stage) {
        owner.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8583));
        if (stage < 4) {
            return place(level, owner, base.method_10086(stage), class_2246.field_10431.method_9564(),
                    stage == 0 ? "蓋高一點。" : "", stage == 0 ? "我想做個瞭望點。" : "");
        }
        return place(level, owner, base.method_10086(4), class_2246.field_10336.method_9564(), "上面插火把。", "高處看得比較遠。");
    }

    /**
     * Cycles through four steps. Even stages place blocks, and odd stages drop items at
     * method_10084 of base: a stack of two on stage 1 and a single item on stage 3.
     */
    private static boolean mapTable(class_3218 level, DwellerEntity owner, class_2338 base, int stage) {
        owner.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8895));
        return switch (stage % 4) {
            case 0 -> place(level, owner, base, class_2246.field_16330.method_9564(), "地圖放這。", "我先做個看路線的地方。");
            case 1 -> drop(level, owner, base.method_10084(), new class_1799(class_1802.field_8407, 2), "備忘。", "路線先記一下。");
            case 2 -> place(level, owner, base.method_10078(), class_2246.field_10504.method_9564(), "資料放旁邊。", "旁邊放點書。");
            default -> drop(level, owner, base.method_10084(), new class_1799(class_1802.field_8895), "別拿走。", "這張地圖是備份。");
        };
    }

    private static boolean quietGarden(class_3218 level, DwellerEntity owner, class_2338 base, int stage) {
        owner.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8491));
        // The block is chosen by a coin flip on every call, though only case 0 uses it.
        class_2680 flower = level.method_8409().method_43056() ? class_2246.field_10449.method_9564() : class_2246.field_10554.method_9564();
        return switch (stage % 5) {
            case 0 -> place(level, owner, base, flower, "補一點顏色。", "我想把這裡弄安靜一點。");
            case 1 -> place(level, owner, base.method_10078(), class_2246.field_10495.method_9564(), "小盆。", "放個盆栽。");
            case 2 -> place(level, owner, base.method_10067(), class_2246.field_10136.method_9564(), "坐這。", "旁邊能坐。");
            case 3 -> place(level, owner, base.method_10095(), class_2246.field_16541.method_9564(), "不用太亮。", "晚上留盞燈。");
            default -> drop(level, owner, base.method_10084(), new class_1799(class_1802.field_8279), "放著。", "留一顆蘋果。");
        };
    }

    /**
     * Like storageShed, it makes four placements around base and then drops three items above it,
     * with the held item set first.
     */
    private static boolean redstoneNook(class_3218 level, DwellerEntity owner, class_2338 base, int stage) {
        owner.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8530));
        return switch (stage % 5) {
            case 0 -> place(level, owner, base, class_2246.field_10524.method_9564(), "會亮。", "我弄一個小裝置。");
            case 1 -> place(level, owner, base.method_10078(), class_2246.field_10363.method_9564(), "開關。", "這裡要有開關。");
            case 2 -> place(level, owner, base.method_10067(), class_2246.field_10560.method_9564(), "會動。", "也許會動。");
            case 3 -> place(level, owner, base.method_10095(), class_2246.field_10091.method_9564(), "線接一下。", "線應該這樣接。");
            default -> drop(level, owner, base.method_10084(), new class_1799(class_1802.field_8725, 3), "多的放這。", "紅石先放旁邊。");
        };
    }

    private static boolean mineGate(class_3218 level, DwellerEntity owner, class_2338 base, int stage) {
        owner.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8403));
        return switch (stage % 5) {
            case 0 -> place(level, owner, base, class_2246.field_10445.method_9564(), "礦口標一下。", "這邊可能往下挖。");
            case 1 -> place(level, owner, base.method_10078(), class_2246.field_10336.method_9564(), "補火把。", "洞口要亮。");
            case 2 -> place(level, owner, base.method_10067(), class_2246.field_16328.method_9564(), "礦物放這。", "放個礦桶。");
            case 3 -> place(level, owner, base.method_10095(), class_2246.field_10167.method_9564(), "之後會用。", "鐵軌先擺一下。");
            default -> drop(level, owner, base.method_10084(), new class_1799(class_1802.field_8713, 2), "多的。", "煤先留這。");
        };
    }

    /**
     * Case 1 places at method_10084 of base rather than beside it. Case 3 sets
     * class_2508.field_11559 to a random value from 0 to 15.
     */
    private static boolean oddShrine(class_3218 level, DwellerEntity owner, class_2338 base, int stage) {
        owner.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8192));
        return switch (stage % 5) {
            case 0 -> place(level, owner, base, class_2246.field_10490.method_9564(), "不是祭壇。", "這只是標記。");
            case 1 -> place(level, owner, base.method_10084(), class_2246.field_10514.method_9564(), "歪一點。", "這樣比較對。");
            case 2 -> place(level, owner, base.method_10078(), class_2246.field_10261.method_9564(), "看著這邊。", "不要問南瓜。");
            case 3 -> place(level, owner, base.method_10067(), class_2246.field_10121.method_9564()
                    .method_11657(class_2508.field_11559, level.method_8409().method_43048(16)), "寫問號。", "留一個問號。");
            default -> drop(level, owner, base.method_10084(), new class_1799(class_1802.field_8407), "紙知道。", "我留一張紙。");
        };
    }

    /**
     * The only builder that equips nothing. Its cycle has three steps.
     */
    private static boolean styleCorner(class_3218 level, DwellerEntity owner, class_2338 base, int stage) {
        return switch (stage % 3) {
            case 0 -> place(level, owner, base, class_2246.field_10119.method_9564(), "坐一下。", "這裡弄一個小角落。");
            case 1 -> place(level, owner, base.method_10078(), class_2246.field_16541.method_9564(), "燈。", "旁邊補光。");
            default -> drop(level, owner, base.method_10084(), new class_1799(class_1802.field_8407), "備忘。", "放一張紙。");
        };
    }

    /**
     * Returns the queue result unchanged. True means VisibleNpcActionSystem accepted the action,
     * which is what advanceProject counts as progress.
     */
    private static boolean place(class_3218 level, DwellerEntity owner, class_2338 pos, class_2680 state, String speech, String chat) {
        return VisibleNpcActionSystem.queuePlace(level, owner, pos, state, speech, chat);
    }

    /**
     * Same contract as place, but queues an item stack at pos instead of a block.
     */
    private static boolean drop(class_3218 level, DwellerEntity owner, class_2338 pos, class_1799 stack, String speech, String chat) {
        return VisibleNpcActionSystem.queueDrop(level, owner, pos, stack, speech, chat);
    }
}
