/*
 * Adds fixed lists of dotted line keys to two maps owned by the caller: topic pools and
 * per-personality line lists. apply appends twelve greeting, sixteen daily, eighteen anime,
 * sixteen trade and twelve unknown-question keys, then four anime keys to BRAT's list. Both
 * helpers append rather than replace, so keys already in the maps stay ahead of these. Nothing is
 * deduplicated, so calling apply twice adds every key twice.
 */
package com.beldelor.mod.dialogue;

import com.beldelor.mod.personality.DwellerPersonality;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Adds the chat reply line keys to the dialogue topic and personality pools.
 */
public final class ChatReplyCorpus {
	private ChatReplyCorpus() {
	}

	/**
	 * Changes both maps in place, and a list already stored under a key may be replaced by a copy,
	 * so callers should read the lists back from the maps afterwards.
	 */
	public static void apply(
			EnumMap<DialogueTopic, List<String>> pools,
			EnumMap<DwellerPersonality, List<String>> personalityLines
	) {
		add(pools, DialogueTopic.CHAT_GREETING,
				"synavyr.dialogue.chat_greeting.001",
				"synavyr.dialogue.chat_greeting.002",
				"synavyr.dialogue.chat_greeting.003",
				"synavyr.dialogue.chat_greeting.004",
				"synavyr.dialogue.chat_greeting.005",
				"synavyr.dialogue.chat_greeting.006",
				"synavyr.dialogue.chat_greeting.007",
				"synavyr.dialogue.chat_greeting.008",
				"synavyr.dialogue.chat_greeting.009",
				"synavyr.dialogue.chat_greeting.010",
				"synavyr.dialogue.chat_greeting.011",
				"synavyr.dialogue.chat_greeting.012"
		);
		add(pools, DialogueTopic.CHAT_DAILY,
				"synavyr.dialogue.chat_daily.001",
				"synavyr.dialogue.chat_daily.002",
				"synavyr.dialogue.chat_daily.003",
				"synavyr.dialogue.chat_daily.004",
				"synavyr.dialogue.chat_daily.005",
				"synavyr.dialogue.chat_daily.006",
				"synavyr.dialogue.chat_daily.007",
				"synavyr.dialogue.chat_daily.008",
				"synavyr.dialogue.chat_daily.009",
				"synavyr.dialogue.chat_daily.010",
				"synavyr.dialogue.chat_daily.011",
				"synavyr.dialogue.chat_daily.012",
				"synavyr.dialogue.chat_daily.013",
				"synavyr.dialogue.chat_daily.014",
				"synavyr.dialogue.chat_daily.015",
				"synavyr.dialogue.chat_daily.016"
		);
		// chat_anime.001 is the same key that ChatMemeCatalog.lineFor returns when no meme entry
		// is found.
		add(pools, DialogueTopic.CHAT_ANIME,
				"synavyr.dialogue.chat_anime.001",
				"synavyr.dialogue.chat_anime.002",
				"synavyr.dialogue.chat_anime.003",
				"synavyr.dialogue.chat_anime.004",
				"synavyr.dialogue.chat_anime.005",
				"synavyr.dialogue.chat_anime.006",
				"synavyr.dialogue.chat_anime.007",
				"synavyr.dialogue.chat_anime.008",
				"synavyr.dialogue.chat_anime.009",
				"synavyr.dialogue.chat_anime.010",
				"synavyr.dialogue.chat_anime.011",
				"synavyr.dialogue.chat_anime.012",
				"synavyr.dialogue.chat_anime.013",
				"synavyr.dialogue.chat_anime.014",
				"synavyr.dialogue.chat_anime.015",
				"synavyr.dialogue.chat_anime.016",
				"synavyr.dialogue.chat_anime.017",
				"synavyr.dialogue.chat_anime.018"
		);
		add(pools, DialogueTopic.CHAT_TRADE,
				"synavyr.dialogue.chat_trade.001",
				"synavyr.dialogue.chat_trade.002",
				"synavyr.dialogue.chat_trade.003",
				"synavyr.dialogue.chat_trade.004",
				"synavyr.dialogue.chat_trade.005",
				"synavyr.dialogue.chat_trade.006",
				"synavyr.dialogue.chat_trade.007",
				"synavyr.dialogue.chat_trade.008",
				"synavyr.dialogue.chat_trade.009",
				"synavyr.dialogue.chat_trade.010",
				"synavyr.dialogue.chat_trade.011",
				"synavyr.dialogue.chat_trade.012",
				"synavyr.dialogue.chat_trade.013",
				"synavyr.dialogue.chat_trade.014",
				"synavyr.dialogue.chat_trade.015",
				"synavyr.dialogue.chat_trade.016"
		);
		add(pools, DialogueTopic.CHAT_UNKNOWN_Q,
				"synavyr.dialogue.chat_unknown_q.001",
				"synavyr.dialogue.chat_unknown_q.002",
				"synavyr.dialogue.chat_unknown_q.003",
				"synavyr.dialogue.chat_unknown_q.004",
				"synavyr.dialogue.chat_unknown_q.005",
				"synavyr.dialogue.chat_unknown_q.006",
				"synavyr.dialogue.chat_unknown_q.007",
				"synavyr.dialogue.chat_unknown_q.008",
				"synavyr.dialogue.chat_unknown_q.009",
				"synavyr.dialogue.chat_unknown_q.010",
				"synavyr.dialogue.chat_unknown_q.011",
				"synavyr.dialogue.chat_unknown_q.012"
		);
		// These four keys now sit both in the CHAT_ANIME pool and in BRAT's own list, after any
		// lines BRAT already had.
		appendPersonality(personalityLines, DwellerPersonality.BRAT,
				"synavyr.dialogue.chat_anime.001",
				"synavyr.dialogue.chat_anime.005",
				"synavyr.dialogue.chat_anime.009",
				"synavyr.dialogue.chat_anime.013"
		);
	}

	/**
	 * A missing topic gets a new ArrayList. Any other list that is not an ArrayList, such as an
	 * immutable one from List.of where addAll would throw UnsupportedOperationException, is first
	 * copied into an ArrayList, and that copy is stored. Either way the map ends up holding a
	 * growable list for the topic.
	 */
	private static void add(EnumMap<DialogueTopic, List<String>> pools, DialogueTopic topic, String... lines) {
		List<String> existing = pools.get(topic);
		if (existing == null) {
			pools.put(topic, new ArrayList<>(List.of(lines)));
			return;
		}
		// An existing ArrayList is appended in place, so any other holder of that same list sees
		// the new keys too.
		List<String> mutable = existing instanceof ArrayList<String> ? existing : new ArrayList<>(existing);
		mutable.addAll(List.of(lines));
		pools.put(topic, mutable);
	}

	/**
	 * Uses the same append-or-copy rule as add, for one personality's list.
	 */
	private static void appendPersonality(
			EnumMap<DwellerPersonality, List<String>> personalityLines,
			DwellerPersonality personality,
			String... lines
	) {
		List<String> existing = personalityLines.get(personality);
		if (existing == null) {
			personalityLines.put(personality, new ArrayList<>(List.of(lines)));
			return;
		}
		List<String> mutable = existing instanceof ArrayList<String> ? existing : new ArrayList<>(existing);
		mutable.addAll(List.of(lines));
		personalityLines.put(personality, mutable);
	}
}
