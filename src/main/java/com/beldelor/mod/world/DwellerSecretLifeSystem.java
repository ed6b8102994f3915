/*
 * Runs an occasional nightly hidden errand for one dweller near a randomly chosen player, once per
 * in-game day at most. tick gates on time and chance, gathers nearby dwellers, picks an actor and
 * a site via findSecretSite, then either plays a caught reaction if a player is near the site or
 * dispatches to one of the errand methods. Errands queue visible actions through
 * VisibleNpcActionSystem and report whether the key action was queued; only a caught reaction or a
 * successful queue records the day in BeldeLorWorldData, so failed attempts retry on later calls
 * that night.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.i18n.BeldeLorText;
import com.beldelor.mod.personality.SocialBond;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DwellerSecretLifeSystem {
    /**
     * Spoken by the actor when a player is within range of the chosen site.
     */
    private static final String[] CAUGHT_LINES = {
            "你沒看到。", "...別說出去。", "我只是路過。", "這不是給你的。", "你什麼時候在那裡的？", "算了。"
    };
    /**
     * Used as speech for the secret actions queued by the errand methods.
     */
    private static final String[] SECRET_LINES = {
            "放這裡就好。", "不要被看到。", "我明天再來拿。", "這裡比較安靜。", "不是給任何人的。", "先藏著。"
    };
    /**
     * Opening lines for the two-dweller errands, oldFriendMeeting and secretWhisperCircle.
     */
    private static final String[] OLD_FRIEND_LINES = {
            "你還留著那個？", "以前不是這樣。", "你很久沒來了。", "我不知道要說什麼。", "算了，別提。", "...嗯。"
    };

    private DwellerSecretLifeSystem() {
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty()) {
            return;
        }
        // Splits the world time into a day count and a tick within a 24000-tick day, e.g. 50500
        // gives day 2 and time 2500.
        long day = world.method_8532() / 24000L;
        long time = world.method_8532() % 24000L;
        // At most once per day, only during the night window, and only on a random chance.
        if (day < 2 || data.getLastSecretLifeDay() == day || time < 14200L || time > 19600L || world.method_8409().method_43057() > 0.34F) {
            return;
        }
        // The player is chosen uniformly from the world's player list, which the early return
        // guarantees is non-empty.
        class_3222 player = world.method_18456().get(world.method_8409().method_43048(world.method_18456().size()));
        // Takes the 12 nearest living dwellers inside a box expanded by 144 blocks around the
        // player; at least two are required so a partner can exist.
        List<DwellerEntity> dwellers = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(144.0), class_1309::method_5805)
                .stream()
                .sorted(Comparator.comparingDouble(player::method_5858))
                .limit(12)
                .toList();
        if (dwellers.size() < 2) {
            return;
        }
        DwellerEntity actor = dwellers.get(world.method_8409().method_43048(dwellers.size()));
        class_2338 site = findSecretSite(world, actor, player);
        if (site == null) {
            return;
        }
        // Any player near the site aborts the errand, even though findSecretSite kept the site at
        // least 24 blocks from the chosen player.
        if (playerCanSee(world, site)) {
            actor.method_5942().method_6340();
            actor.freezeByRule(80);
            actor.addSocialEnergy(-18);
            actor.speak(pick(world, CAUGHT_LINES));
            data.addEvent("synavyr.event.secret_life.caught", actor.method_5477().getString());
            // Recording the day here means being caught also uses up that night's chance.
            data.setLastSecretLifeDay(day);
            return;
        }
        // Six equally likely outcomes; 5 falls to the default and shares the whisper circle with
        // any unexpected value.
        boolean queued = switch (world.method_8409().method_43048(6)) {
            case 0 -> hiddenDiary(world, actor, site);
            case 1 -> oldFriendMeeting(world, actor, choosePartner(actor, dwellers), site);
            case 2 -> privateOffering(world, actor, site);
            case 3 -> halfBuriedCache(world, actor, site);
            case 4 -> nightStargaze(world, actor, site);
            default -> secretWhisperCircle(world, actor, choosePartner(actor, dwellers), site);
        };
        if (!queued) {
            return;
        }
        actor.addSocialEnergy(-12);
        actor.addBoredom(-20);
        data.setLastSecretLifeDay(day);
        data.addEvent("synavyr.event.secret_life.hidden", actor.method_5477().getString());
    }

    /**
     * The returned flag reflects only the block placement; the book insert's result is ignored.
     */
    private static boolean hiddenDiary(class_3218 world, DwellerEntity actor, class_2338 site) {
        actor.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8674));
        boolean queued = VisibleNpcActionSystem.queuePlace(world, actor, site, class_2246.field_16328.method_9564(), "藏這裡。", "我放個小桶，別跟來。");
        VisibleNpcActionSystem.queueInsert(world, actor, site, secretBook(world, actor, "沒有寄出的書"), pick(world, SECRET_LINES), "");
        return queued;
    }

    /**
     * Falls back to hiddenDiary when no partner was found, so the meeting never runs alone.
     */
    private static boolean oldFriendMeeting(class_3218 world, DwellerEntity actor, DwellerEntity partner, class_2338 site) {
        if (partner == null) {
            return hiddenDiary(world, actor, site);
        }
        actor.method_5942().method_6337(site.method_10263() + 0.5D, site.method_10264(), site.method_10260() + 0.5D, 0.72D);
        // The partner is sent one block along x from the actor's target so the two stand side by
        // side.
        partner.method_5942().method_6337(site.method_10263() + 1.5D, site.method_10264(), site.method_10260() + 0.5D, 0.72D);
        actor.freezeByRule(70);
        partner.freezeByRule(70);
        String first = pick(world, OLD_FRIEND_LINES);
        String second = world.method_8409().method_43056() ? "別在這裡說。" : "...我知道。";
        actor.speak(first);
        partner.speak(second);
        DwellerChatSystem.sendLocalChat(world, site, actor, first);
        // The partner's line always appears overhead, but is sent to local chat only 65% of the
        // time.
        if (world.method_8409().method_43057() < 0.65F) {
            DwellerChatSystem.sendLocalChat(world, site, partner, second);
        }
        // Independent coin flips, so the two bonds can move in opposite directions: actor by +4 or
        // -4, partner by +3 or -5.
        actor.adjustBond(partner, world.method_8409().method_43056() ? 4 : -4);
        partner.adjustBond(actor, world.method_8409().method_43056() ? 3 : -5);
        return VisibleNpcActionSystem.queueDrop(world, actor, site.method_10084(), secretBook(world, actor, "沒說完的事"), "放著。", "");
    }

    /**
     * Only the first placement decides the result; the drop and the optional 45% second block are
     * queued regardless.
     */
    private static boolean privateOffering(class_3218 world, DwellerEntity actor, class_2338 site) {
        boolean queued = VisibleNpcActionSystem.queuePlace(world, actor, site, class_2246.field_10591.method_9564(), "不是供品。", "我只是放在這。");
        VisibleNpcActionSystem.queueDrop(world, actor, site.method_10084(), new class_1799(world.method_8409().method_43056() ? class_1802.field_8713 : class_1802.field_8407), pick(world, SECRET_LINES), "");
        if (world.method_8409().method_43057() < 0.45F) {
            VisibleNpcActionSystem.queuePlace(world, actor, site.method_10078(), class_2246.field_10336.method_9564(), "不要太亮。", "");
        }
        return queued;
    }

    private static boolean halfBuriedCache(class_3218 world, DwellerEntity actor, class_2338 site) {
        boolean queued = VisibleNpcActionSystem.queuePlace(world, actor, site, class_2246.field_10034.method_9564(), "備用的。", "我把備用東西藏一下。");
        // Quantities come out as 1 to 2 of the first item and 3 to 6 of the second.
        VisibleNpcActionSystem.queueInsert(world, actor, site, new class_1799(class_1802.field_8229, 1 + world.method_8409().method_43048(2)), "吃的先放。", "");
        VisibleNpcActionSystem.queueInsert(world, actor, site, new class_1799(class_1802.field_8810, 3 + world.method_8409().method_43048(4)), "火把也放。", "");
        if (world.method_8409().method_43057() < 0.35F) {
            VisibleNpcActionSystem.queueInsert(world, actor, site, secretBook(world, actor, "不要放回公用箱"), "紙也放。", "");
        }
        return queued;
    }

    private static boolean nightStargaze(class_3218 world, DwellerEntity actor, class_2338 site) {
        actor.method_5942().method_6337(site.method_10263() + 0.5D, site.method_10264(), site.method_10260() + 0.5D, 0.55D);
        // Looks at a point 30 blocks above the site.
        actor.method_5988().method_20248(site.method_10263(), site.method_10264() + 30.0D, site.method_10260());
        actor.freezeByRule(90);
        actor.method_5673(class_1304.field_6173, new class_1799(class_1802.field_27070));
        return VisibleNpcActionSystem.queueDrop(world, actor, site, new class_1799(class_1802.field_8407), pick(world, SECRET_LINES), "");
    }

    /**
     * Unlike the other errands this returns true whenever a partner exists, even when the 50%
     * placement is skipped, so it always spends the day and costs the actor energy.
     */
    private static boolean secretWhisperCircle(class_3218 world, DwellerEntity actor, DwellerEntity partner, class_2338 site) {
        if (partner == null) {
            return nightStargaze(world, actor, site);
        }
        actor.method_5942().method_6337(site.method_10263() + 0.5D, site.method_10264(), site.method_10260() + 0.5D, 0.68D);
        partner.method_5942().method_6337(site.method_10263() - 0.5D, site.method_10264(), site.method_10260() + 0.5D, 0.68D);
        actor.freezeByRule(80);
        partner.freezeByRule(80);
        actor.speak(pick(world, OLD_FRIEND_LINES));
        partner.speak("...");
        if (world.method_8409().method_43057() < 0.5F) {
            VisibleNpcActionSystem.queuePlace(world, actor, site, class_2246.field_10591.method_9564(), pick(world, SECRET_LINES), "");
        }
        return true;
    }

    /**
     * Up to 18 attempts with a growing radius, 58 on the first try up to 92 on the last. A
     * candidate is kept only if its squared distance to the player lies strictly between 576 and
     * 22500, i.e. 24 to 150 blocks, and it passes the world's method_22347 check.
     */
    private static class_2338 findSecretSite(class_3218 world, DwellerEntity actor, class_3222 player) {
        for (int tries = 0; tries < 18; tries++) {
            class_2338 candidate = BeldeLorSpawner.randomSurfacePos(world, actor.getHomePos(), 58 + tries * 2);
            if (candidate == null) {
                continue;
            }
            double toPlayer = player.method_5649(candidate.method_10263() + 0.5D, candidate.method_10264(), candidate.method_10260() + 0.5D);
            if (toPlayer > 24.0D * 24.0D && toPlayer < 150.0D * 150.0D && world.method_22347(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Picks the dweller within 96 blocks of the actor with the lowest bond value, treating a
     * missing bond as 0. On ties Stream.min keeps the earliest in the list, which is sorted by
     * distance to the player. Returns null when nothing qualifies.
     */
    private static DwellerEntity choosePartner(DwellerEntity actor, List<DwellerEntity> dwellers) {
        return dwellers.stream()
                .filter(other -> other != actor && other.method_5858(actor) < 96.0D * 96.0D)
                .min(Comparator.comparingInt(other -> actor.getSocialBonds().getOrDefault(other.method_5667(), new SocialBond(other.method_5667(), 0, "neutral")).value()))
                .orElse(null);
    }

    /**
     * True if any player for whom method_7325 is false stands within the site's block box expanded
     * by 10 blocks in every direction.
     */
    private static boolean playerCanSee(class_3218 world, class_2338 site) {
        return !world.method_8390(class_3222.class, new class_238(site).method_1014(10.0D),
                player -> !player.method_7325()).isEmpty();
    }

    /**
     * Builds a book whose NBT carries the title, the actor's name as author and pages stored as
     * serialized text. Page one holds the day number, page two a secretLine, and actors with a
     * strong style get a third page 45% of the time.
     */
    private static class_1799 secretBook(class_3218 world, DwellerEntity actor, String title) {
        class_1799 book = new class_1799(class_1802.field_8360);
        class_2487 nbt = book.method_7948();
        nbt.method_10582("title", title);
        nbt.method_10582("author", actor.method_5477().getString());
        class_2499 pages = new class_2499();
        pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(BeldeLorText.text("第 " + world.method_8532() / 24000L + " 天。"))));
        pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(BeldeLorText.text(secretLine(world, actor)))));
        if (DwellerStyleCatalog.hasStrongStyle(actor.getSkinVariant()) && world.method_8409().method_43057() < 0.45F) {
            pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(BeldeLorText.text(DwellerStyleCatalog.lineFor(actor.getSkinVariant(), world.method_8409())))));
        }
        nbt.method_10566("pages", pages);
        // The visible item name is set to the title too.
        book.method_7977(BeldeLorText.text(title));
        return book;
    }

    private static String secretLine(class_3218 world, DwellerEntity actor) {
        // The last entry depends on the actor: below 25 social energy it switches to the quieter
        // line.
        String[] lines = {
                "今天我又沒說出口。",
                "公用箱旁邊太吵了，所以我把東西藏到這裡。",
                "如果有人看到這本書，代表我藏得不夠好。",
                "我不討厭他，只是不知道怎麼走過去。",
                "灰衣人經過時，我沒有抬頭。",
                "我有時候覺得玩家也很孤單。",
                "這不是日記，只是整理箱子的延伸。",
                actor.getSocialEnergy() < 25 ? "今天不想說話。" : "明天也許可以講。"
        };
        return lines[world.method_8409().method_43048(lines.length)];
    }

    /**
     * Uniform pick; every array passed here is non-empty, so the index is always valid.
     */
    private static String pick(class_3218 world, String[] lines) {
        return lines[world.method_8409().method_43048(lines.length)];
    }
}
