/*
 * Turns a chat message into a single match. It is a trade when the keyword table says TRADE,
 * otherwise a meme if the catalog matches one, otherwise a topic chosen from the table's category.
 * A separate per-player cooldown, kept in a static map shared by all callers, lets callers limit
 * how often one player's messages trigger a match.
 */
package com.beldelor.mod.dialogue;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1792;

import org.jetbrains.annotations.Nullable;

/**
 * 聊天关键词路由：交易优先，其次梗，最后按话题分类。
 */
public final class PlayerChatKeywordRouter {
    /**
     * For example, a match accepted at tick 100 blocks the same player until tick 180.
     */
    private static final long COOLDOWN_TICKS = 80L;

    public enum MatchType {
        TRADE,
        MEME,
        TOPIC,
        NONE
    }

    public record ChatMatch(MatchType type, @Nullable DialogueTopic topic, @Nullable class_1792 tradeItem,
            @Nullable String memeId) {
        public static ChatMatch none() {
            return new ChatMatch(MatchType.NONE, null, null, null);
        }

        public static ChatMatch trade(@Nullable class_1792 item) {
            return new ChatMatch(MatchType.TRADE, DialogueTopic.CHAT_TRADE, item, null);
        }

        public static ChatMatch meme(String memeId) {
            return new ChatMatch(MatchType.MEME, null, null, memeId);
        }

        public static ChatMatch topic(DialogueTopic topic) {
            return new ChatMatch(MatchType.TOPIC, topic, null, null);
        }
    }

    /**
     * Holds the world tick of each player's last accepted match, keyed by player UUID.
     */
    private static final Map<UUID, Long> LAST_MATCH_TICK = new HashMap<>();

    private PlayerChatKeywordRouter() {
    }

    public static ChatMatch route(String message) {
        ChatKeywordTable.Kind kind = ChatKeywordTable.classify(message);
        if (kind == ChatKeywordTable.Kind.TRADE) {
            // The trade item may be absent. The match then carries a null item but still has the
            // CHAT_TRADE topic.
            return ChatMatch.trade(ChatKeywordTable.matchTradeItem(message).orElse(null));
        }
        Optional<ChatMemeCatalog.MemeEntry> meme = ChatMemeCatalog.match(message);
        if (meme.isPresent()) {
            return ChatMatch.meme(meme.get().id());
        }
        // The TRADE case cannot be reached here because it returned above, but every Kind must
        // appear for the switch to compile.
        return switch (kind) {
            case GREETING -> ChatMatch.topic(DialogueTopic.CHAT_GREETING);
            case DAILY -> ChatMatch.topic(DialogueTopic.CHAT_DAILY);
            case ANIME -> ChatMatch.topic(DialogueTopic.CHAT_ANIME);
            case TRADE -> ChatMatch.trade(ChatKeywordTable.matchTradeItem(message).orElse(null));
            case UNKNOWN_Q -> ChatMatch.topic(DialogueTopic.CHAT_UNKNOWN_Q);
            case NONE -> ChatMatch.none();
        };
    }

    /** 同一玩家关键词匹配冷却 */
    public static boolean tryConsumeCooldown(UUID playerId, long worldTime) {
        Long last = LAST_MATCH_TICK.get(playerId);
        // An attempt exactly COOLDOWN_TICKS later passes. A rejected attempt leaves the stored
        // tick unchanged, so retries do not extend the wait.
        if (last != null && worldTime - last < COOLDOWN_TICKS) {
            return false;
        }
        LAST_MATCH_TICK.put(playerId, worldTime);
        return true;
    }

    public static Optional<class_1792> tradeItem(String message) {
        return ChatKeywordTable.matchTradeItem(message);
    }
}
