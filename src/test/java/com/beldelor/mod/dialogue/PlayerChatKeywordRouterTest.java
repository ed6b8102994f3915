/*
 * Tests PlayerChatKeywordRouter. route sorts a chat line into a trade request, a meme or a chat
 * topic, in that order of priority, and tryConsumeCooldown lets each player trigger a reply at
 * most once per 80 ticks. Trade matches carry the requested item when one is named, meme matches
 * carry the meme id, and text with no hit, the empty string included, gives ChatMatch.none().
 */
package com.beldelor.mod.dialogue;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldelor.mod.dialogue.PlayerChatKeywordRouter.ChatMatch;
import com.beldelor.mod.dialogue.PlayerChatKeywordRouter.MatchType;

import java.util.UUID;

import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;

class PlayerChatKeywordRouterTest {
    @Test
    void tradeComesFirstWithItsItemThenMemesThenTopics() {
        ChatMatch bread = PlayerChatKeywordRouter.route("給我麵包");
        assertEquals(MatchType.TRADE, bread.type());
        assertEquals(DialogueTopic.CHAT_TRADE, bread.topic());
        // Checks that the item is loaded, so the assertSame below cannot pass by comparing two
        // nulls.
        assertNotNull(class_1802.field_8229);
        assertSame(class_1802.field_8229, bread.tradeItem());
        ChatMatch bare = PlayerChatKeywordRouter.route("交易");
        assertEquals(MatchType.TRADE, bare.type());
        // A bare trade word still routes to TRADE, with no item attached.
        assertNull(bare.tradeItem());
        // "抽卡" is a meme matcher, but the trade request wins.
        assertEquals(MatchType.TRADE, PlayerChatKeywordRouter.route("給我抽卡").type());
        // "抽卡" and "歪了" are also anime keywords; the meme wins over the topic.
        ChatMatch meme = PlayerChatKeywordRouter.route("抽卡又歪了");
        assertEquals(MatchType.MEME, meme.type());
        assertEquals("gacha", meme.memeId());
        // assertAll runs every case and reports all failures together instead of stopping at the
        // first.
        assertAll(
                () -> assertEquals(ChatMatch.topic(DialogueTopic.CHAT_GREETING), PlayerChatKeywordRouter.route("你好")),
                () -> assertEquals(ChatMatch.topic(DialogueTopic.CHAT_DAILY), PlayerChatKeywordRouter.route("吃了嗎")),
                () -> assertEquals(ChatMatch.topic(DialogueTopic.CHAT_ANIME), PlayerChatKeywordRouter.route("naruto")),
                () -> assertEquals(ChatMatch.topic(DialogueTopic.CHAT_UNKNOWN_Q), PlayerChatKeywordRouter.route("為什麼天空是藍的？")),
                () -> assertEquals(ChatMatch.none(), PlayerChatKeywordRouter.route("嗯嗯")),
                () -> assertEquals(ChatMatch.none(), PlayerChatKeywordRouter.route("")));
    }

    @Test
    void cooldownIsEightyTicksPerPlayerAndARefusalKeepsTheOldTick() {
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        // Traced: a at 1000 passes and a at 1079 is refused. b keeps its own tick, so b at 1001
        // passes. a at 1080 passes only because the refused 1079 did not move a's tick, and 1159
        // is 79 ticks after 1080, so it is refused.
        assertTrue(PlayerChatKeywordRouter.tryConsumeCooldown(a, 1000L));
        assertFalse(PlayerChatKeywordRouter.tryConsumeCooldown(a, 1079L));
        assertTrue(PlayerChatKeywordRouter.tryConsumeCooldown(b, 1001L));
        assertTrue(PlayerChatKeywordRouter.tryConsumeCooldown(a, 1080L));
        assertFalse(PlayerChatKeywordRouter.tryConsumeCooldown(a, 1159L));
        // A time before the last accepted one is refused too.
        assertFalse(PlayerChatKeywordRouter.tryConsumeCooldown(a, 900L));
    }

    @Test
    void englishGreetingsCountOnlyAsWholeWords() {
        // this contains hi and they contains hey, yet these route to the anime and daily topics,
        // so greetings match only as whole words; heyyy shows that a drawn-out hey still counts.
        assertEquals(ChatMatch.topic(DialogueTopic.CHAT_ANIME), PlayerChatKeywordRouter.route("this anime is good"));
        assertEquals(ChatMatch.topic(DialogueTopic.CHAT_DAILY), PlayerChatKeywordRouter.route("they are hungry"));
        assertEquals(ChatMatch.topic(DialogueTopic.CHAT_GREETING), PlayerChatKeywordRouter.route("hi there"));
        assertEquals(ChatMatch.topic(DialogueTopic.CHAT_GREETING), PlayerChatKeywordRouter.route("heyyy"));
    }
}
