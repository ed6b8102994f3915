/*
 * Once per in-game day at most, this picks a dweller near an online player and has it queue a
 * small decoration near its home through VisibleNpcActionSystem. The decoration can be a placed
 * block, a dropped item stack or a sign. tick applies the gates and picks one of seven builders at
 * random. chooseBuilder supplies the dweller, and each builder finds its spot with surfaceNear. A
 * builder reports success by the result of its first queue call. BeldeLorWorldData holds the only
 * shared state: the last build day, which tick records together with an event line only after a
 * builder reports success.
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
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2508;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Static-only holder; the private constructor below keeps it from being instantiated.
 */
public final class DwellerMicroBuildSystem {
    /**
     * Pool for randomBlock, shared by smallGarden, seasonalPatch and plantShelf. Each call draws
     * one of these five blocks at random.
     */
    private static final class_2248[] FLOWERS = new class_2248[]{
        class_2246.field_10182, class_2246.field_10449, class_2246.field_10573, class_2246.field_10554,
        class_2246.field_10226};

    private DwellerMicroBuildSystem() {
    }

    /**
     * Meant to be called repeatedly. Every gate returns early without touching data, so a skipped
     * or failed attempt can be retried on a later call the same day.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        // With no players chooseBuilder could find nobody, so this exits before any random draw is
        // spent.
        if (world.method_18456().isEmpty()) return;
        // The value is split by 24000 into a day index and a position within that day. For
        // example, 50000 gives day 2 and time 2000, which fails the 2200 lower bound below.
        long day = world.method_8532() / 24000L;
        long time = world.method_8532() % 24000L;
        // Skips the attempt if this day is already marked, if time is outside 2200..11800
        // inclusive, or if the random float exceeds 0.62.
        if (data.getLastMicroBuildDay() == day || time < 2200L || time > 11800L || world.method_8409().method_43057() > 0.62F) return;
        DwellerEntity builder = chooseBuilder(world);
        if (builder == null) return;
        // Both checks must fail to skip, so a dweller that wants base work builds even when it
        // cannot take low-priority actions.
        if (!builder.canAcceptLowPriorityAction(world) && !DwellerMindSystem.wantsBaseWork(builder, world)) return;
        boolean built;
        // Draws one of seven values. Values 0 through 5 map to fixed builders, and the remaining
        // value falls to personalityDetail through default.
        int choice = world.method_8409().method_43048(7);
        built = switch (choice) {
            case 0 -> smallGarden(world, builder);
            case 1 -> benchCorner(world, builder);
            case 2 -> mailbox(world, builder);
            case 3 -> pathLights(world, builder);
            case 4 -> marketCrate(world, builder);
            case 5 -> hobbySpot(world, builder);
            default -> personalityDetail(world, builder);
        };
        // Only a reported success marks the day, so at most one event line is added per day. A
        // failed builder may still have queued its secondary actions.
        if (built) {
            data.setLastMicroBuildDay(day);
            data.addEvent(builder.method_5477().getString() + " 在家附近補了一點小東西。");
        }
    }

    /**
     * Equips an item from requestThenEquip before queuing three placements around one spot within
     * 7 of home. Only the first placement, the flower, decides the result; the two neighbouring
     * placements are queued regardless.
     */
    private static boolean smallGarden(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 7);
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, base, class_1802.field_8491);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, randomBlock(world, FLOWERS).method_9564(), "這邊缺一點顏色。", "我補一下花。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10078(), class_2246.field_17563.method_9564(), "堆這裡。", "堆肥桶放旁邊。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10067(), class_2246.field_10620.method_9564(), "圍一下。", "別踩花。");
        return made;
    }

    /**
     * Same pattern as smallGarden with radius 8: two copies of one block side by side and a third
     * block on the other neighbour, with success taken from the first.
     */
    private static boolean benchCorner(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 8);
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, base, class_1802.field_8320);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10119.method_9564(), "坐一下用。", "我做個能坐的地方。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10078(), class_2246.field_10119.method_9564(), "這樣比較長。", "長一點比較好坐。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10067(), class_2246.field_16541.method_9564(), "晚上看得見。", "旁邊補盞燈。");
        return made;
    }

    /**
     * Queues a box at a spot within 5 of home, then a sign on the neighbouring cell from
     * method_10095. The sign's rotation property is computed by SignPlacement.rotationFacing for
     * that same cell and the dweller. Its text is four lines, the last two empty.
     */
    private static boolean mailbox(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 5);
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, base, class_1802.field_16307);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_16328.method_9564(), "紙放這。", "這裡放一個小箱子收紙。");
        VisibleNpcActionSystem.queueSign(world, dweller, base.method_10095(), class_2246.field_10121.method_9564()
                .method_11657(net.minecraft.class_2508.field_11559,
                    SignPlacement.rotationFacing(base.method_10095(), dweller)), List.of("紙放這", "別拿走", "", ""), "寫一下。", "標一下，不然又被拿走。");
        return made;
    }

    /**
     * Queues three torches along one axis at offsets 0, 2 and 4; for example, i = 2 gives base
     * offset (4, 0, 0). Success is the OR of all three, unlike the other builders. Only the first
     * carries speech, and the other two pass empty strings.
     */
    private static boolean pathLights(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 9);
        boolean made = false;
        for (int i = 0; i < 3; i++) {
            made |= VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10069(i * 2, 0, 0), class_2246.field_10336.method_9564(), i == 0 ? "路太黑。" : "", i == 0 ? "我補幾支火把。" : "");
        }
        return made;
    }

    /**
     * Uses the widest radius, 10. The apple drop of stack size 2 goes to the cell from
     * method_10084 and does not affect the result.
     */
    private static boolean marketCrate(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 10);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_16328.method_9564(), "多的放這。", "這裡先當公共小攤。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10078(), class_2246.field_10359.method_9564(), "墊一下。", "旁邊放點乾草。");
        VisibleNpcActionSystem.queueDrop(world, dweller, base.method_10084(), new class_1799(class_1802.field_8279, 2), "別一次拿完。", "我放兩顆蘋果。");
        return made;
    }

    /**
     * Tries a builder chosen by the style that DwellerStyleCatalog maps from the skin variant. An
     * unlisted style gives false through default. Any false result, including a styled builder
     * whose first placement failed, falls through to a hobby builder, so one call can queue
     * actions from two builders.
     */
    private static boolean hobbySpot(class_3218 world, DwellerEntity dweller) {
        int style = DwellerStyleCatalog.styleFor(dweller.getSkinVariant());
        boolean styled = switch (style) {
            case DwellerStyleCatalog.FOLK, DwellerStyleCatalog.DESERT_FOLK, DwellerStyleCatalog.NORDIC_FOLK -> folkHearth(world, dweller);
            case DwellerStyleCatalog.ARTISAN -> artisanCorner(world, dweller);
            case DwellerStyleCatalog.ACADEMY, DwellerStyleCatalog.FORMAL -> academyDesk(world, dweller);
            case DwellerStyleCatalog.SEASONAL -> seasonalPatch(world, dweller);
            case DwellerStyleCatalog.WANDERER -> wandererCache(world, dweller);
            case DwellerStyleCatalog.COMBAT -> combatPracticeSpot(world, dweller);
            case DwellerStyleCatalog.REDSTONE_STYLE -> redstoneTestSpot(world, dweller);
            case DwellerStyleCatalog.MINER_STYLE -> minerSupplySpot(world, dweller);
            case DwellerStyleCatalog.OTHERWORLD -> otherworldNook(world, dweller);
            case DwellerStyleCatalog.LOLITA -> fashionNook(world, dweller);
            case DwellerStyleCatalog.CULTIVATOR -> cultivationStone(world, dweller);
            case DwellerStyleCatalog.ODD -> oddMarker(world, dweller);
            default -> false;
        };
        if (styled) return true;
        // floorMod keeps the index in 0..4 even for a negative hash; for example, a hash of -7
        // gives 3, which picks mapCorner. The index depends only on method_5667, so a given
        // dweller always gets the same fallback hobby.
        int hobby = Math.floorMod(dweller.method_5667().hashCode(), 5);
        return switch (hobby) {
            case 0 -> easelLikeSpot(world, dweller);
            case 1 -> musicCorner(world, dweller);
            case 2 -> plantShelf(world, dweller);
            case 3 -> mapCorner(world, dweller);
            default -> snackStash(world, dweller);
        };
    }

    /**
     * Carpet at the spot within 6 of home, a pot beside it and a single cookie stack dropped at
     * the cell from method_10084. Only the carpet placement sets the result.
     */
    private static boolean fashionNook(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 6);
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, base, class_1802.field_8330);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10393.method_9564(), "裙邊不要沾泥。", "我鋪一點乾淨的地方。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10078(), class_2246.field_10495.method_9564(), "這裡放花。", "旁邊放個小盆。");
        VisibleNpcActionSystem.queueDrop(world, dweller, base.method_10084(), new class_1799(class_1802.field_8423), "別踩。", "我放一片餅乾。");
        return made;
    }

    /**
     * Queues a block, a light on one neighbour and a sign on the opposite neighbour from
     * method_10067. The sign's rotation is computed for that neighbour cell so it faces the
     * dweller.
     */
    private static boolean cultivationStone(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 8);
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, base, class_1802.field_8291);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10136.method_9564(), "這裡安靜。", "我放個石台。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10078(), class_2246.field_16541.method_9564(), "夜裡不用太亮。", "旁邊留盞小燈。");
        VisibleNpcActionSystem.queueSign(world, dweller, base.method_10067(), class_2246.field_10121.method_9564()
                .method_11657(net.minecraft.class_2508.field_11559,
                    SignPlacement.rotationFacing(base.method_10067(), dweller)), List.of("安靜點", "別問", "", ""), "別問。", "寫個記號。");
        return made;
    }

    /**
     * Three actions stacked around one spot within 7 of home; no item is equipped first. The drop
     * target is two steps from base, first method_10078 and then method_10084.
     */
    private static boolean otherworldNook(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 7);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10259.method_9564(), "別碰那個記號。", "我留一個異界角。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10084(), class_2246.field_27159.method_9564(), "會發光。", "上面放一點紫晶。");
        VisibleNpcActionSystem.queueDrop(world, dweller, base.method_10078().method_10084(), new class_1799(class_1802.field_27063, 1), "這不是給你玩的。", "碎片先放旁邊。");
        return made;
    }

    /**
     * Same layout as otherworldNook but offsets the paper drop by (1, 1, 0) directly instead of
     * chaining two neighbour calls.
     */
    private static boolean oddMarker(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 7);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10490.method_9564(), "這個方向怪怪的。", "我放一個問號的底。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10084(), class_2246.field_10514.method_9564(), "歪一點比較對。", "上面再補一塊。");
        VisibleNpcActionSystem.queueDrop(world, dweller, base.method_10069(1, 1, 0), new class_1799(class_1802.field_8407), "紙自己會知道。", "我留一張奇怪的紙。");
        return made;
    }

    /**
     * Within 9 of home; the bread drop of 2 and the side block are queued whatever the first
     * placement returns.
     */
    private static boolean folkHearth(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 9);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_17350.method_9564(), "晚上坐這。", "這邊弄個小火。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10078(), class_2246.field_10359.method_9564(), "坐旁邊。", "旁邊墊一下。");
        VisibleNpcActionSystem.queueDrop(world, dweller, base.method_10084(), new class_1799(class_1802.field_8229, 2), "吃的放這。", "麵包留一點。");
        return made;
    }

    /**
     * Within 5 of home. The stack of three items dropped at the cell from method_10084 is queued
     * regardless of the result.
     */
    private static boolean artisanCorner(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 5);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_16329.method_9564(), "工具放這修。", "我弄個工作角。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10078(), class_2246.field_16328.method_9564(), "材料丟這。", "旁邊放材料桶。");
        VisibleNpcActionSystem.queueDrop(world, dweller, base.method_10084(), new class_1799(class_1802.field_8600, 3), "先用木棍頂著。", "材料先放一點。");
        return made;
    }

    /**
     * Equips an item, then queues a block, a neighbour block and a two-item paper drop. The result
     * comes only from the first placement.
     */
    private static boolean academyDesk(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 6);
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, base, class_1802.field_8674);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_16330.method_9564(), "書放這。", "我把筆記放這裡。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10078(), class_2246.field_10504.method_9564(), "不要拿走。", "旁邊加個書架。");
        VisibleNpcActionSystem.queueDrop(world, dweller, base.method_10084(), new class_1799(class_1802.field_8407, 2), "備忘。", "留兩張紙。");
        return made;
    }

    /**
     * A second, independent random draw picks one of four carpet blocks; for example, draw 2 gives
     * field_10290 and draw 3 falls to default. The flower beside it comes from yet another draw in
     * randomBlock.
     */
    private static boolean seasonalPatch(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 7);
        class_2248 carpet = switch (world.method_8409().method_43048(4)) {
            case 0 -> class_2246.field_9977;
            case 1 -> class_2246.field_10040;
            case 2 -> class_2246.field_10290;
            default -> class_2246.field_10393;
        };
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, carpet.method_9564(), "今天換個顏色。", "這裡換一點季節感。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10078(), randomBlock(world, FLOWERS).method_9564(), "明天可能換掉。", "旁邊插一朵。");
        return made;
    }

    /**
     * Equips the same item that it later drops as a single stack; the spot can be up to 10 away
     * from home.
     */
    private static boolean wandererCache(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 10);
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, base, class_1802.field_8895);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_16328.method_9564(), "只是路過。", "我把路上撿的先放這。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10078(), class_2246.field_10336.method_9564(), "晚上看得到。", "旁邊插支火把。");
        VisibleNpcActionSystem.queueDrop(world, dweller, base.method_10084(), new class_1799(class_1802.field_8895), "別跟著走。", "我留一張舊地圖。");
        return made;
    }

    /**
     * The second placement passes an empty first speech string, and the arrow drop targets the
     * cell two steps off base.
     */
    private static boolean combatPracticeSpot(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 8);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10359.method_9564(), "先做個靶。", "我在家旁邊做練習靶。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10084(), class_2246.field_10620.method_9564(), "", "別站靶子前面。");
        VisibleNpcActionSystem.queueDrop(world, dweller, base.method_10078().method_10084(), new class_1799(class_1802.field_8107, 2), "箭省著用。", "箭不多，練幾下就好。");
        return made;
    }

    /**
     * Three placements, two with empty first speech strings. Success depends only on the first.
     */
    private static boolean redstoneTestSpot(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 6);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10524.method_9564(), "試一下燈。", "如果它閃，代表線路還活著。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10078(), class_2246.field_10002.method_9564(), "", "紅石塊先放這裡。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10067(), class_2246.field_10119.method_9564(), "", "不要踩到我的測試區。");
        return made;
    }

    /**
     * Like redstoneTestSpot, three placements on base and its two opposite neighbours, with only
     * the first placement deciding success.
     */
    private static boolean minerSupplySpot(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 7);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_16328.method_9564(), "洞口要有補給。", "我在礦道旁邊放補給桶。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10078(), class_2246.field_10336.method_9564(), "", "火把先留在出口。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10067(), class_2246.field_10445.method_9564(), "", "這是回家的記號。");
        return made;
    }

    /**
     * Three personalities get a single placement with their own radius. Any other value, including
     * null since == is used, falls back to smallGarden.
     */
    private static boolean personalityDetail(class_3218 world, DwellerEntity dweller) {
        DwellerPersonality personality = dweller.getPersonality();
        if (personality == DwellerPersonality.REDSTONER) {
            class_2338 base = surfaceNear(world, dweller.getHomePos(), 6);
            return VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10524.method_9564(), "會亮。大概。", "我弄一個燈。");
        }
        if (personality == DwellerPersonality.MINER) {
            class_2338 base = surfaceNear(world, dweller.getHomePos(), 8);
            return VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10445.method_9564(), "洞口標一下。", "這邊做個礦口記號。");
        }
        if (personality == DwellerPersonality.BRAT) {
            class_2338 base = surfaceNear(world, dweller.getHomePos(), 8);
            return VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10490.method_9564(), "不是我。", "我只是放一下。");
        }
        return smallGarden(world, dweller);
    }

    /**
     * The result comes from queueSign instead of queuePlace. The sign sits on base itself, so its
     * rotation is computed for base, and the paper drop goes to the cell from method_10084.
     */
    private static boolean easelLikeSpot(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 6);
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, base, class_1802.field_8892);
        boolean made = VisibleNpcActionSystem.queueSign(world, dweller, base, class_2246.field_10121.method_9564()
                .method_11657(net.minecraft.class_2508.field_11559,
                    SignPlacement.rotationFacing(base, dweller)), List.of("還沒好", "別看", "", ""), "別看，還沒好。", "我畫一下這邊。");
        VisibleNpcActionSystem.queueDrop(world, dweller, base.method_10084(), new class_1799(class_1802.field_8407), "草稿。", "草稿先放著。");
        return made;
    }

    /**
     * Two placements within 6 of home; the seat beside the first block is queued even if the first
     * fails.
     */
    private static boolean musicCorner(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 6);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10179.method_9564(), "聲音怪怪的。", "我試一下聲音。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10078(), class_2246.field_10119.method_9564(), "坐這邊。", "旁邊也能坐。");
        return made;
    }

    /**
     * Pot first, then a random flower from FLOWERS on the neighbour. Only the pot decides success.
     */
    private static boolean plantShelf(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 6);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_10495.method_9564(), "小一點也好。", "我放個盆栽。");
        VisibleNpcActionSystem.queuePlace(world, dweller, base.method_10078(), randomBlock(world, FLOWERS).method_9564(), "旁邊再一朵。", "旁邊也補一點。");
        return made;
    }

    /**
     * Equips the same item as wandererCache, then queues a block and a paper drop on top of it.
     */
    private static boolean mapCorner(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 7);
        DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6173, base, class_1802.field_8895);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_16330.method_9564(), "地圖放這。", "我把路線放這邊看。");
        VisibleNpcActionSystem.queueDrop(world, dweller, base.method_10084(), new class_1799(class_1802.field_8407), "備忘。", "路線先記一下。");
        return made;
    }

    /**
     * Box plus a two-item drop on top. Only the box placement sets the result.
     */
    private static boolean snackStash(class_3218 world, DwellerEntity dweller) {
        class_2338 base = surfaceNear(world, dweller.getHomePos(), 6);
        boolean made = VisibleNpcActionSystem.queuePlace(world, dweller, base, class_2246.field_16328.method_9564(), "我的。", "這桶先借放。");
        VisibleNpcActionSystem.queueDrop(world, dweller, base.method_10084(), new class_1799(class_1802.field_8423, 2), "不要一次拿完。", "我放兩片。");
        return made;
    }

    /**
     * Walks players in list order and stops at the first one with any dweller in range, so later
     * players are only used when earlier ones have none. Returns null when every player's search
     * is empty.
     */
    private static DwellerEntity chooseBuilder(class_3218 world) {
        for (class_3222 player : world.method_18456()) {
            // The search box comes from method_1014(112.0D) on the player's box, and candidates
            // are filtered by method_5805. They are sorted by the player's method_5858 value for
            // each dweller.
            List<DwellerEntity> nearby = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(112.0D),
                    class_1309::method_5805).stream()
                .sorted(Comparator.comparingDouble(player::method_5858))
                .toList();
            // Draws from only the first min(6, size) sorted candidates. With 10 dwellers the index
            // is 0..5, with 3 dwellers it is 0..2.
            if (!nearby.isEmpty()) return nearby.get(world.method_8409().method_43048(Math.min(6, nearby.size())));
        }
        return null;
    }

    /**
     * Makes up to 16 random tries for a usable surface cell. Each axis is offset by a value
     * between -radius and radius, so radius 7 gives offsets -7..7. If every try fails it returns
     * center itself, and callers then build at the home position.
     */
    private static class_2338 surfaceNear(class_3218 world, class_2338 center, int radius) {
        for (int tries = 0; tries < 16; tries++) {
            int x = center.method_10263() + world.method_8409().method_39332(-radius, radius);
            int z = center.method_10260() + world.method_8409().method_39332(-radius, radius);
            // x >> 4 and z >> 4 turn block coordinates into 16-wide chunk coordinates; for
            // example, x = -17 gives -2. Columns failing method_8393 are skipped without a
            // heightmap lookup.
            if (!world.method_8393(x >> 4, z >> 4)) continue;
            // Only x and z matter here. The heightmap lookup supplies the y, so center's y is just
            // a placeholder.
            class_2338 surface = world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, center.method_10264(), z));
            // Accepts the cell only if it passes method_22347 and the block below it passes
            // method_26212. Otherwise the next try runs.
            if (world.method_22347(surface) && world.method_8320(surface.method_10074()).method_26212(world, surface.method_10074())) {
                return surface;
            }
        }
        return center;
    }

    /**
     * Picks an index from 0 to length - 1 with one random draw. Its only caller passes FLOWERS,
     * which has five entries, so the index range is 0..4.
     */
    private static class_2248 randomBlock(class_3218 world, class_2248[] blocks) {
        return blocks[world.method_8409().method_43048(blocks.length)];
    }
}
