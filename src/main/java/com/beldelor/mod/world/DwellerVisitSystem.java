/*
 * Runs at most one scripted neighbourly visit per in-game day between two nearby dwellers. tick
 * gates on players, time of day, the stored last-visit day and a random roll, then picks a visitor
 * and a host from the dwellers near a random player. It sends both walking, queues a dropped gift
 * or written note and exchanges spoken lines. Bonds, community mood, an event entry and the
 * last-visit day in the shared world data change only when the drop is queued, so a failed attempt
 * can retry later the same day.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.i18n.BeldeLorText;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DwellerVisitSystem {
    private static final String[] VISIT_LINES = {
        "我過來一下。",
        "東西放你家門口。",
        "你昨天沒回來？",
        "公用箱那邊有人在等。",
        "我只是路過。",
        "這個給你。",
        "晚上別走橋。",
        "你家門口火把少一支。"
    };

    private static final String[] HOST_LINES = {
        "放那邊。",
        "謝了。",
        "我等一下看。",
        "你先進來，不要站門口。",
        "嗯。",
        "別翻箱子。",
        "我剛好缺這個。",
        "你怎麼知道我在？"
    };

    private DwellerVisitSystem() {
    }

    /**
     * Called repeatedly with the same world data; the only state carried between calls is the
     * last-visit day stored in that data.
     */
    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty()) {
            return;
        }

        // Time is split into 24000-tick days; for example, time 31000 gives day 1 with dayTime
        // 7000, which is before 7600 and so returns early.
        long dayIndex = world.method_8532() / 24000L;
        long dayTime = world.method_8532() % 24000L;
        // At most one visit per day, only during the afternoon window.
        if (data.getLastSocialVisitDay() == dayIndex
            || dayTime < 7600L
            || dayTime > 11600L
            || world.method_8409().method_43057() > 0.42F) {
            return;
        }

        // A random online player anchors the search, and only living dwellers within 128 blocks of
        // that player's bounds are considered, nearest first, capped at ten.
        class_3222 anchor = world.method_18456().get(world.method_8409().method_43048(world.method_18456().size()));
        List<DwellerEntity> dwellers = world.method_8390(
            DwellerEntity.class,
            anchor.method_5829().method_1014(128.0D),
            class_1309::method_5805
        ).stream()
            .sorted(Comparator.comparingDouble(anchor::method_5858))
            .limit(10L)
            .toList();
        if (dwellers.size() < 2) {
            return;
        }

        // Preference order is the first dweller wanting social contact, then the first able to
        // take a low-priority action, then a random one from the list.
        DwellerEntity visitor = dwellers.stream()
            .filter(dweller -> DwellerMindSystem.wantsSocial(dweller, world))
            .findFirst()
            .orElseGet(() -> dwellers.stream()
                .filter(dweller -> dweller.canAcceptLowPriorityAction(world))
                .findFirst()
                .orElse(dwellers.get(world.method_8409().method_43048(dwellers.size()))));

        // The random fallback may be unable to act or unwilling, so it is checked again here.
        if (!visitor.canAcceptLowPriorityAction(world) && !DwellerMindSystem.wantsSocial(visitor, world)) {
            return;
        }

        DwellerEntity host = chooseHost(world, visitor, dwellers);
        // The distance is compared against 128 squared, so the visitor must be within 128 blocks
        // of the host's home.
        if (host == null || visitor.method_5707(host.getHomePos().method_46558()) > 128.0D * 128.0D) {
            return;
        }

        // A random surface spot within 4 of the host's home is preferred, and the home itself is
        // used if none is found.
        class_2338 target = BeldeLorSpawner.randomSurfacePos(world, host.getHomePos(), 4);
        if (target == null) {
            target = host.getHomePos();
        }

        class_1799 gift = giftFor(world, visitor);
        // The gift's item is requested and equipped in the main hand before walking, so the
        // visitor carries it visibly.
        DwellerInventoryHelper.requestThenEquip(world, visitor, class_1304.field_6173, target, gift.method_7909());
        visitor.method_5942().method_6337(target.method_10263() + 0.5D, target.method_10264(), target.method_10260() + 0.5D, 0.82D);
        host.method_5942().method_6337(host.getHomePos().method_10263() + 0.5D, host.getHomePos().method_10264(), host.getHomePos().method_10260() + 0.5D, 0.72D);
        // There is a 32% chance of leaving a written note instead of the gift; both drop one block
        // above the target.
        boolean queuedGift = world.method_8409().method_43057() < 0.32F
            ? VisibleNpcActionSystem.queueDrop(world, visitor, target.method_10084(), writtenVisitNote(world, visitor, host), "紙放這。", "我留一張紙給 " + host.method_5477().getString() + "。")
            : VisibleNpcActionSystem.queueDrop(world, visitor, target.method_10084(), gift, "拿著。", "我去給 " + host.method_5477().getString() + " 一點東西。");
        // Without a queued drop the visit leaves no trace: no speech, bonds or day stamp are
        // recorded.
        if (!queuedGift) {
            return;
        }

        String visitorLine = styleOr(world, visitor, pick(world, VISIT_LINES));
        String hostLine = pick(world, HOST_LINES);
        visitor.speak(visitorLine);
        host.speak(hostLine);
        DwellerChatSystem.sendLocalChat(world, visitor.method_24515(), visitor, visitorLine);
        // The host always speaks overhead but reaches local chat only 72% of the time.
        if (world.method_8409().method_43057() < 0.72F) {
            DwellerChatSystem.sendLocalChat(world, host.method_24515(), host, hostLine);
        }

        // The visitor gains 6 to 11 bond toward the host and the host 5 to 10 toward the visitor,
        // so the bond is not symmetric.
        visitor.adjustBond(host, 6 + world.method_8409().method_43048(6));
        host.adjustBond(visitor, 5 + world.method_8409().method_43048(6));
        data.setLastSocialVisitDay(dayIndex);
        data.addCommunityMood(1);
        data.addEvent(visitor.method_5477().getString() + " 去 " + host.method_5477().getString() + " 家門口放了東西。");
    }

    /**
     * Returns the nearest dweller the visitor holds a bond of at least 20 with 72% of the time;
     * otherwise it falls back to the nearest other dweller, which may be the same one.
     */
    private static DwellerEntity chooseHost(class_3218 world, DwellerEntity visitor, List<DwellerEntity> dwellers) {
        DwellerEntity friend = dwellers.stream()
            .filter(other -> other != visitor && visitor.getSocialBonds().containsKey(other.method_5667())
                && visitor.getSocialBonds().get(other.method_5667()).value() >= 20)
            .min(Comparator.comparingDouble(other -> other.method_5858(visitor)))
            .orElse(null);
        if (friend != null && world.method_8409().method_43057() < 0.72F) {
            return friend;
        }

        return dwellers.stream()
            .filter(other -> other != visitor)
            .min(Comparator.comparingDouble(other -> other.method_5858(visitor)))
            .orElse(null);
    }

    /**
     * Style from the skin variant is checked first and personality only for styles not listed;
     * counts are fixed except for MINER (3 to 5), REDSTONER (4 to 7) and the default (2 to 5 of
     * one of two items chosen by a coin flip).
     */
    private static class_1799 giftFor(class_3218 world, DwellerEntity visitor) {
        int style = DwellerStyleCatalog.styleFor(visitor.getSkinVariant());
        if (style == DwellerStyleCatalog.LOLITA) {
            return new class_1799(class_1802.field_8423, 2);
        }
        if (style == DwellerStyleCatalog.CULTIVATOR || style == DwellerStyleCatalog.ACADEMY || style == DwellerStyleCatalog.FORMAL) {
            return new class_1799(class_1802.field_8407, 2);
        }
        if (style == DwellerStyleCatalog.OTHERWORLD) {
            return new class_1799(class_1802.field_27063, 1);
        }
        if (style == DwellerStyleCatalog.DESERT_FOLK) {
            return new class_1799(class_1802.field_8229, 2);
        }
        if (style == DwellerStyleCatalog.NORDIC_FOLK) {
            return new class_1799(class_1802.field_8373, 1);
        }
        if (style == DwellerStyleCatalog.ARTISAN) {
            return new class_1799(class_1802.field_8600, 3);
        }
        if (style == DwellerStyleCatalog.WANDERER) {
            return new class_1799(class_1802.field_8895);
        }
        if (visitor.getPersonality() == DwellerPersonality.MINER) {
            return new class_1799(class_1802.field_8713, 3 + world.method_8409().method_43048(3));
        }
        if (visitor.getPersonality() == DwellerPersonality.ZEN) {
            return new class_1799(class_1802.field_8279, 2);
        }
        if (visitor.getPersonality() == DwellerPersonality.REDSTONER) {
            return new class_1799(class_1802.field_8725, 4 + world.method_8409().method_43048(4));
        }
        return new class_1799(world.method_8409().method_43056() ? class_1802.field_8229 : class_1802.field_8810, 2 + world.method_8409().method_43048(4));
    }

    /**
     * Builds the note with title and author tags and two pages stored as serialized text
     * components; the second page records the current day index, computed like dayIndex in tick.
     */
    private static class_1799 writtenVisitNote(class_3218 world, DwellerEntity visitor, DwellerEntity host) {
        class_1799 book = new class_1799(class_1802.field_8360);
        class_2487 tag = book.method_7948();
        tag.method_10582("title", "放在門口的紙");
        tag.method_10582("author", visitor.method_5477().getString());

        class_2499 pages = new class_2499();
        pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(
            BeldeLorText.text(host.method_5477().getString() + "：我來過。")
        )));
        pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(
            BeldeLorText.text("第 " + (world.method_8532() / 24000L) + " 天，東西放門口，不要說是我。")
        )));
        tag.method_10566("pages", pages);
        // The custom display name sits alongside the title tag, so the item shows this name.
        book.method_7977(BeldeLorText.text("給 " + host.method_5477().getString() + " 的紙"));
        return book;
    }

    /**
     * Only dwellers with a strong style can get a style-specific line, and only on a 34% roll;
     * otherwise the generic line is kept.
     */
    private static String styleOr(class_3218 world, DwellerEntity visitor, String fallback) {
        if (DwellerStyleCatalog.hasStrongStyle(visitor.getSkinVariant()) && world.method_8409().method_43057() < 0.34F) {
            return DwellerStyleCatalog.lineFor(visitor.getSkinVariant(), world.method_8409());
        }
        return fallback;
    }

    /**
     * The random index is below lines.length, so any non-empty array is safe to pass.
     */
    private static String pick(class_3218 world, String[] lines) {
        return lines[world.method_8409().method_43048(lines.length)];
    }
}
