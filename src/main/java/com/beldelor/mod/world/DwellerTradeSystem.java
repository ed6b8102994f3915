/*
 * Runs trades between players and dweller entities through three entry points: a chat request, a
 * one-item gift swap, and a merchant screen. All three first pass willingToTrade, which reads the
 * dweller's fear, hatred and reputation and the player's social score from BeldeLorWorldData.
 * Stock lives in the dweller's own inventory, read through DwellerInventoryHelper and changed
 * through DwellerResourceSystem. The seeding helpers top that inventory up so that offers have
 * something to sell. Successful trades play a sound, have the dweller speak a CHAT_TRADE line, and
 * raise reputation, and chat and gift trades also raise social score.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.jetbrains.annotations.Nullable;

/**
 * Chat trades and villager-style merchant UI for personality inventories.
 */
public final class DwellerTradeSystem {
    /**
     * Lowest social score with which a player can still trade; the check is inclusive, so -20
     * passes and -21 fails.
     */
    public static final int MIN_SOCIAL_TO_TRADE = -20;
    /**
     * Fear at or above this value blocks trading, so 69 passes and 70 fails; the hatred limit
     * below works the same way.
     */
    public static final int MAX_FEAR_TO_TRADE = 70;
    public static final int MAX_HATRED_TO_TRADE = 50;

    private DwellerTradeSystem() {}

    /**
     * Returns false for a null player, or for a null or non-living dweller, before reading any
     * state. Reputation has its own fixed, exclusive bound: -40 fails and -39 passes.
     */
    public static boolean willingToTrade(class_3218 world, DwellerEntity dweller, class_3222 player) {
        if (dweller == null || !dweller.method_5805() || player == null) {
            return false;
        }
        if (dweller.getFearOfPlayer() >= MAX_FEAR_TO_TRADE || dweller.getHatredOfPlayer() >= MAX_HATRED_TO_TRADE) {
            return false;
        }
        int social = BeldeLorWorldData.get(world).social(player.method_5667());
        return social >= MIN_SOCIAL_TO_TRADE && dweller.getReputation() > -40;
    }

    /**
     * Gathers dwellers inside the player's bounding box grown by range, keeps only willing ones
     * and returns the one with the smallest method_5858 value from the player, or null if none
     * qualify.
     */
    public static @Nullable DwellerEntity nearestWilling(class_3218 world, class_3222 player, double range) {
        return world.method_8390(DwellerEntity.class, player.method_5829().method_1014(range),
                        d -> d.method_5805() && willingToTrade(world, d, player))
                .stream()
                .min(Comparator.comparingDouble(player::method_5858))
                .orElse(null);
    }

    /**
     * Same search as nearestWilling but filtered only by method_5805, so refusing dwellers are
     * returned too; tryChatTrade relies on this to let the nearest dweller voice a refusal.
     */
    public static @Nullable DwellerEntity nearestAny(class_3218 world, class_3222 player, double range) {
        return world.method_8390(DwellerEntity.class, player.method_5829().method_1014(range), class_1309::method_5805)
                .stream()
                .min(Comparator.comparingDouble(player::method_5858))
                .orElse(null);
    }

    /**
     * Every outcome in this class, success or refusal, goes through this single dialogue topic,
     * and the line is chosen from the dweller's personality, random source and UUID.
     */
    public static void speakTrade(DwellerEntity dweller, class_3218 world, class_3222 player) {
        dweller.speak(DialogueEngine.line(DialogueTopic.CHAT_TRADE, dweller.getPersonality(),
                DialogueContext.of(world, player), dweller.method_6051(), dweller.method_5667()));
    }

    /** Gives a stack from the nearest dweller's stock; returns false when no dweller is in range. */
    public static boolean tryChatTrade(class_3218 world, class_3222 player, @Nullable class_1792 requested) {
        // Returns true once any dweller is within 18 blocks, even when the trade is refused, so
        // callers can treat true as "handled".
        DwellerEntity nearest = nearestAny(world, player, 18.0d);
        if (nearest == null) {
            return false;
        }
        if (!willingToTrade(world, nearest, player)) {
            speakTrade(nearest, world, player);
            return true;
        }
        class_1799 give = resolveGiveStack(nearest, requested);
        if (give.method_7960()) {
            speakTrade(nearest, world, player);
            return true;
        }
        // If stock is short, a starter stack is seeded, but ensureStarterStock adds nothing when
        // at least one is already held. So a dweller holding 1 of an item asked for in 4 still
        // fails the recount and only speaks.
        if (DwellerInventoryHelper.count(nearest, give.method_7909()) < give.method_7947()) {
            if (!ensureStarterStock(nearest, give.method_7909()) || DwellerInventoryHelper.count(nearest, give.method_7909()) < give.method_7947()) {
                speakTrade(nearest, world, player);
                return true;
            }
        }
        // A copy is consumed so the original give stack stays intact for dropNear.
        DwellerResourceSystem.consume(nearest, give.method_7972());
        dropNear(world, player.method_24515(), give);
        playTradeSound(world, nearest);
        speakTrade(nearest, world, player);
        // A chat trade adds 1 social and 1 reputation, half the social gain of a gift exchange.
        BeldeLorWorldData.get(world).addSocial(player.method_5667(), 1);
        nearest.addReputation(1);
        return true;
    }

    /** Takes one of the offered item and hands back a return gift. */
    public static boolean tryGiftExchange(class_3218 world, DwellerEntity dweller, class_3222 player, class_1799 offered) {
        if (offered.method_7960()) {
            return false;
        }
        if (!willingToTrade(world, dweller, player)) {
            speakTrade(dweller, world, player);
            return true;
        }
        if (isForbiddenTradeItem(offered.method_7909())) {
            speakTrade(dweller, world, player);
            return true;
        }
        // Splits one item off the player's stack. If the dweller cannot hold it, the item goes
        // back into the offered stack, or into the player's inventory when the split emptied that
        // stack.
        class_1799 taken = offered.method_7971(1);
        if (!DwellerResourceSystem.addToInventory(dweller, taken)) {
            if (offered.method_7960()) {
                player.method_31548().method_7398(taken);
            } else {
                offered.method_7933(1);
            }
            speakTrade(dweller, world, player);
            return true;
        }
        class_1799 gift = pickReturnGift(dweller, taken.method_7909());
        // The return gift comes from stock only when the dweller holds enough. Otherwise, if a
        // gift was picked, the player gets a single field_8810 item created fresh, without
        // touching the dweller's inventory.
        if (!gift.method_7960() && DwellerInventoryHelper.count(dweller, gift.method_7909()) >= gift.method_7947()) {
            DwellerResourceSystem.consume(dweller, gift.method_7972());
            if (!player.method_31548().method_7394(gift)) {
                dropNear(world, player.method_24515(), gift);
            }
        } else if (!gift.method_7960()) {
            class_1799 soft = new class_1799(class_1802.field_8810, 1);
            if (!player.method_31548().method_7394(soft)) {
                dropNear(world, player.method_24515(), soft);
            }
        }
        playTradeSound(world, dweller);
        speakTrade(dweller, world, player);
        // Gifts raise social by 2 and reputation by 1.
        BeldeLorWorldData.get(world).addSocial(player.method_5667(), 2);
        dweller.addReputation(1);
        return true;
    }

    /**
     * Returns an empty list when the dweller is not in a class_3218 world or is unwilling. Stock
     * is seeded first, so normally every candidate passes the stock check in addOfferIfStocked.
     */
    public static class_1916 buildOffers(DwellerEntity dweller, class_3222 player) {
        class_1916 list = new class_1916();
        if (!(dweller.method_37908() instanceof class_3218 world) || !willingToTrade(world, dweller, player)) {
            return list;
        }
        ensurePersonalityStock(dweller);
        List<class_1914> candidates = new ArrayList<>();
        addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 1), sellStack(dweller, class_1802.field_8229, 2));
        addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 1), sellStack(dweller, class_1802.field_8810, 8));
        addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8713, 4), sellStack(dweller, class_1802.field_8810, 4));
        addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8861, 6), sellStack(dweller, class_1802.field_8229, 2));
        addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 1), sellStack(dweller, class_1802.field_8279, 2));
        addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8600, 8), sellStack(dweller, class_1802.field_8810, 4));

        // Records how many general offers survived, so the rotation below knows how many
        // personality offers follow them.
        int generalCount = candidates.size();
        switch (dweller.getPersonality()) {
            case MINER -> {
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 2), sellStack(dweller, class_1802.field_8713, 8));
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 3), sellStack(dweller, class_1802.field_8620, 2));
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_20412, 16), sellStack(dweller, class_1802.field_8713, 2));
            }
            case BUILDER -> {
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 1), sellStack(dweller, class_1802.field_8118, 8));
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 1), sellStack(dweller, class_1802.field_20412, 12));
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8583, 4), sellStack(dweller, class_1802.field_8118, 12));
            }
            case ZEN -> {
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 1), sellStack(dweller, class_1802.field_8512, 3));
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 1), sellStack(dweller, class_1802.field_8741, 1));
            }
            case REDSTONER -> {
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 2), sellStack(dweller, class_1802.field_8725, 6));
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 1), sellStack(dweller, class_1802.field_8530, 2));
            }
            case ORGANIZER -> {
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 1), sellStack(dweller, class_1802.field_8106, 1));
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 1), sellStack(dweller, class_1802.field_8317, 6));
            }
            case EXPLORER -> {
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 1), sellStack(dweller, class_1802.field_8895, 1));
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 1), sellStack(dweller, class_1802.field_8176, 2));
            }
            case BRAT -> {
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 1), sellStack(dweller, class_1802.field_8423, 4));
                addOfferIfStocked(candidates, dweller, new class_1799(class_1802.field_8687, 1), sellStack(dweller, class_1802.field_8107, 6));
            }
            default -> {
            }
        }

        // Personality offers are moved ahead of the general ones, then only the first five
        // stocked candidates survive, so the personality offers take precedence.
        Collections.rotate(candidates, candidates.size() - generalCount);
        int limit = Math.min(5, candidates.size());
        for (int i = 0; i < limit; i++) {
            list.add(candidates.get(i));
        }
        return list;
    }

    /**
     * Applied after a merchant trade. The sold item is removed only if the dweller still holds the
     * full count, and both payment stacks are added as copies.
     */
    public static void onMerchantTrade(DwellerEntity dweller, class_1914 offer) {
        if (dweller == null || offer == null) {
            return;
        }
        class_1799 sell = offer.method_8250();
        if (!sell.method_7960() && DwellerInventoryHelper.count(dweller, sell.method_7909()) >= sell.method_7947()) {
            DwellerResourceSystem.consume(dweller, sell.method_7972());
        }
        class_1799 buy = offer.method_19272();
        if (!buy.method_7960()) {
            DwellerResourceSystem.addToInventory(dweller, buy.method_7972());
        }
        class_1799 second = offer.method_8247();
        if (second != null && !second.method_7960()) {
            DwellerResourceSystem.addToInventory(dweller, second.method_7972());
        }
        // Sound and reputation only apply when the dweller's world is a class_3218. Unlike chat
        // and gift trades, merchant trades never change social score.
        if (dweller.method_37908() instanceof class_3218 world) {
            playTradeSound(world, dweller);
            dweller.addReputation(1);
        }
    }

    /**
     * Always returns true. If the offer list is empty, stock is seeded and the offers rebuilt
     * once, and the dweller only speaks if the list is still empty after that.
     */
    public static boolean openMerchantUi(class_3218 world, DwellerEntity dweller, class_3222 player) {
        if (!willingToTrade(world, dweller, player)) {
            speakTrade(dweller, world, player);
            return true;
        }
        DwellerMerchant merchant = new DwellerMerchant(dweller, player);
        class_1916 offers = buildOffers(dweller, player);
        merchant.method_8261(offers);
        if (merchant.method_8264().isEmpty()) {
            ensurePersonalityStock(dweller);
            offers = buildOffers(dweller, player);
            merchant.method_8261(offers);
        }
        if (merchant.method_8264().isEmpty()) {
            speakTrade(dweller, world, player);
            return true;
        }
        merchant.open(player);
        return true;
    }

    /**
     * Requested items get a fixed count: 4 for field_8810 or field_8118, 8 for field_20412, 1 for
     * anything else. A null or forbidden request falls back to the dweller's surplus stack, then
     * to 2 of field_8810.
     */
    private static class_1799 resolveGiveStack(DwellerEntity dweller, @Nullable class_1792 requested) {
        if (requested != null && !isForbiddenTradeItem(requested)) {
            int count = requested == class_1802.field_8810 ? 4 : requested == class_1802.field_20412 ? 8 : 1;
            if (requested == class_1802.field_8118) {
                count = 4;
            }
            return new class_1799(requested, count);
        }
        class_1799 surplus = DwellerInventoryHelper.surplusStack(dweller);
        if (!surplus.method_7960()) {
            return surplus;
        }
        return new class_1799(class_1802.field_8810, 2);
    }

    /**
     * Maps what the dweller received to a return gift: field_8229 or food gives 2 of field_8810,
     * and field_8810 or field_8713 gives 1 of field_8229. Anything else gives one item of the
     * surplus type if it differs from what was received, else 2 of field_8600.
     */
    private static class_1799 pickReturnGift(DwellerEntity dweller, class_1792 received) {
        if (received == class_1802.field_8229 || DwellerInventoryHelper.isFood(received)) {
            return new class_1799(class_1802.field_8810, 2);
        }
        if (received == class_1802.field_8810 || received == class_1802.field_8713) {
            return new class_1799(class_1802.field_8229, 1);
        }
        class_1799 surplus = DwellerInventoryHelper.surplusStack(dweller);
        if (!surplus.method_7960() && surplus.method_7909() != received) {
            return new class_1799(surplus.method_7909(), 1);
        }
        return new class_1799(class_1802.field_8600, 2);
    }

    /**
     * Forbidden items become class_1799.field_8037, which addOfferIfStocked then skips.
     */
    private static class_1799 sellStack(DwellerEntity dweller, class_1792 item, int count) {
        if (isForbiddenTradeItem(item)) {
            return class_1799.field_8037;
        }
        return new class_1799(item, count);
    }

    /**
     * Adds an offer only when neither stack is empty and the dweller holds at least the full sell
     * count. Every offer is built with the same fixed parameters 4, 2 and 0.05f.
     */
    private static void addOfferIfStocked(List<class_1914> out, DwellerEntity dweller,
                                          class_1799 buy, class_1799 sell) {
        if (buy.method_7960() || sell.method_7960()) {
            return;
        }
        if (DwellerInventoryHelper.count(dweller, sell.method_7909()) < sell.method_7947()) {
            return;
        }
        out.add(new class_1914(buy, sell, 4, 2, 0.05f));
    }

    /**
     * Returns true without adding anything when at least one of the item is held. Otherwise it
     * adds min(8, item.method_7882()) of it, for example 8 when that method reports 16 and 1 when
     * it reports 1. The result reflects whether the add succeeded.
     */
    private static boolean ensureStarterStock(DwellerEntity dweller, class_1792 item) {
        if (isForbiddenTradeItem(item)) {
            return false;
        }
        int have = DwellerInventoryHelper.count(dweller, item);
        if (have > 0) {
            return true;
        }
        class_1799 stock = new class_1799(item, Math.min(8, item.method_7882()));
        return DwellerResourceSystem.addToInventory(dweller, stock);
    }

    /**
     * Every personality gets 4 of field_8229 and 12 of field_8810 as a floor. The switch then adds
     * the items its personality offers in buildOffers sell, at or above their sell counts so those
     * offers pass the stock check.
     */
    private static void ensurePersonalityStock(DwellerEntity dweller) {
        DwellerPersonality p = dweller.getPersonality();
        seedIfMissing(dweller, class_1802.field_8229, 4);
        seedIfMissing(dweller, class_1802.field_8810, 12);
        switch (p) {
            case MINER -> {
                seedIfMissing(dweller, class_1802.field_8713, 10);
                seedIfMissing(dweller, class_1802.field_8620, 2);
                seedIfMissing(dweller, class_1802.field_20412, 24);
            }
            case BUILDER -> {
                seedIfMissing(dweller, class_1802.field_8118, 16);
                seedIfMissing(dweller, class_1802.field_20412, 20);
            }
            case ZEN -> {
                seedIfMissing(dweller, class_1802.field_8512, 4);
                seedIfMissing(dweller, class_1802.field_8741, 1);
            }
            case REDSTONER -> {
                seedIfMissing(dweller, class_1802.field_8725, 8);
                seedIfMissing(dweller, class_1802.field_8530, 4);
            }
            case ORGANIZER -> {
                seedIfMissing(dweller, class_1802.field_8106, 1);
                seedIfMissing(dweller, class_1802.field_8317, 8);
            }
            case EXPLORER -> seedIfMissing(dweller, class_1802.field_8176, 3);
            case BRAT -> {
                seedIfMissing(dweller, class_1802.field_8423, 6);
                seedIfMissing(dweller, class_1802.field_8107, 8);
            }
            default -> {
            }
        }
    }

    /**
     * Tops the item up to count rather than adding count. Holding 3 with a target of 12 adds 9,
     * and holding 12 or more adds nothing. The add result is ignored.
     */
    private static void seedIfMissing(DwellerEntity dweller, class_1792 item, int count) {
        if (DwellerInventoryHelper.count(dweller, item) < count) {
            int need = count - DwellerInventoryHelper.count(dweller, item);
            DwellerResourceSystem.addToInventory(dweller, new class_1799(item, need));
        }
    }

    /**
     * Checks 24 items by identity. It blocks requested chat items, gift offers, merchant sell
     * stacks and starter seeding.
     */
    public static boolean isForbiddenTradeItem(class_1792 item) {
        return item == class_1802.field_8477 || item == class_1802.field_8603 || item == class_1802.field_22020
                || item == class_1802.field_22021 || item == class_1802.field_22022 || item == class_1802.field_22024
                || item == class_1802.field_22025 || item == class_1802.field_22026 || item == class_1802.field_22023
                || item == class_1802.field_22027 || item == class_1802.field_22028 || item == class_1802.field_22029
                || item == class_1802.field_22030 || item == class_1802.field_8802 || item == class_1802.field_8377
                || item == class_1802.field_8556 || item == class_1802.field_8805 || item == class_1802.field_8058
                || item == class_1802.field_8348 || item == class_1802.field_8285 || item == class_1802.field_8367
                || item == class_1802.field_8833 || item == class_1802.field_8137 || item == class_1802.field_8668;
    }

    /**
     * Spawns the stack at the centre of the block column at pos, 0.2 above its base, and calls
     * method_6982 with 10 before adding the entity to the world.
     */
    private static void dropNear(class_3218 world, class_2338 pos, class_1799 stack) {
        class_1542 entity = new class_1542(world, pos.method_10263() + 0.5d, pos.method_10264() + 0.2d, pos.method_10260() + 0.5d, stack);
        entity.method_6982(10);
        world.method_8649(entity);
    }

    /**
     * Plays at the dweller's position with a null first argument and fixed values of 0.8 and 1.0.
     */
    private static void playTradeSound(class_3218 world, DwellerEntity dweller) {
        world.method_43128(null, dweller.method_23317(), dweller.method_23318(), dweller.method_23321(),
                class_3417.field_14933, class_3419.field_15254, 0.8f, 1.0f);
    }
}
