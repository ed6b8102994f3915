/*
 * Loads meme entries once, during class initialization, from a bundled JSON resource, and matches
 * chat text against their keywords to choose a reply key. load fills ENTRIES and a longest-first
 * MATCHERS index. match scans that index, and lineFor turns an entry or id into a DialogueLine,
 * trying the personality's key, then the entry's generic key, then a fixed anime line.
 */
package com.beldelor.mod.dialogue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.beldelor.mod.personality.DwellerPersonality;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * Meme replies loaded from /synavyr/chat/memes.json, matched by keyword and keyed per personality.
 */
public final class ChatMemeCatalog {
	public record MemeEntry(
			String id,
			List<String> matchers,
			EnumMap<DwellerPersonality, String> replyKeys,
			String genericKey
	) {
	}

	private static final List<MemeEntry> ENTRIES = new ArrayList<>();
	private static final List<MatcherHit> MATCHERS = new ArrayList<>();

	static {
		load();
	}

	private ChatMemeCatalog() {
	}

	private record MatcherHit(String normalized, MemeEntry entry) {
	}

	private static void load() {
		// Any exception while reading or parsing ends loading silently, and entries added before
		// it stay in the lists.
		try (InputStream in = ChatMemeCatalog.class.getResourceAsStream("/synavyr/chat/memes.json")) {
			// A missing resource leaves both lists empty, so match returns empty and size is 0.
			if (in == null) {
				return;
			}
			JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
					.getAsJsonObject();
			for (JsonElement el : root.getAsJsonArray("entries")) {
				JsonObject obj = el.getAsJsonObject();
				String id = obj.get("id").getAsString();
				List<String> matchers = new ArrayList<>();
				obj.getAsJsonArray("matchers").forEach(m -> matchers.add(m.getAsString()));
				EnumMap<DwellerPersonality, String> replies = new EnumMap<>(DwellerPersonality.class);
				JsonObject replyObj = obj.getAsJsonObject("replies");
				String genericKey = null;
				for (Map.Entry<String, JsonElement> e : replyObj.entrySet()) {
					String key = e.getKey();
					String langKey = e.getValue().getAsString();
					// GENERIC in any letter case sets the fallback key; other names must equal a
					// DwellerPersonality constant after uppercasing, and unknown names are
					// dropped.
					if ("GENERIC".equalsIgnoreCase(key)) {
						genericKey = langKey;
						continue;
					}
					try {
						replies.put(DwellerPersonality.valueOf(key.toUpperCase(Locale.ROOT)), langKey);
					} catch (IllegalArgumentException ignored) {
					}
				}
				// Without a usable generic key, one is built from the id: id "cat.sleep" gives
				// "synavyr.chat.meme.cat_sleep.generic".
				if (genericKey == null || genericKey.isBlank()) {
					genericKey = "synavyr.chat.meme." + id.replace('.', '_') + ".generic";
				}
				MemeEntry entry = new MemeEntry(id, List.copyOf(matchers), replies, genericKey);
				ENTRIES.add(entry);
				for (String matcher : matchers) {
					String norm = normalize(matcher);
					// Keywords shorter than two characters after normalizing stay on the entry but
					// are never indexed, so they cannot trigger a match.
					if (norm.length() >= 2) {
						MATCHERS.add(new MatcherHit(norm, entry));
					}
				}
			}
			// Longest matchers first so the most specific meme wins.
			MATCHERS.sort((a, b) -> Integer.compare(b.normalized().length(), a.normalized().length()));
		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns the entry of the longest indexed keyword found in the message: with keywords "ab"
	 * and "abc", "xabcx" picks "abc". Keywords of equal length keep file order, because the sort
	 * is stable.
	 */
	public static Optional<MemeEntry> match(String message) {
		String norm = normalize(message);
		if (norm.isEmpty() || MATCHERS.isEmpty()) {
			return Optional.empty();
		}
		for (MatcherHit hit : MATCHERS) {
			if (norm.contains(hit.normalized())) {
				return Optional.of(hit.entry());
			}
		}
		return Optional.empty();
	}

	public static Optional<String> matchId(String message) {
		return match(message).map(MemeEntry::id);
	}

	/**
	 * An unknown or null id gives the first chat_anime line instead of failing.
	 */
	public static DialogueLine lineFor(String memeId, DwellerPersonality personality) {
		MemeEntry entry = findById(memeId);
		if (entry == null) {
			return DialogueLine.of("synavyr.dialogue.chat_anime.001");
		}
		return lineFor(entry, personality);
	}

	/**
	 * A missing or blank personality key falls back to genericKey, which load always sets to a
	 * non-blank value.
	 */
	public static DialogueLine lineFor(MemeEntry entry, DwellerPersonality personality) {
		if (entry == null) {
			return DialogueLine.of("synavyr.dialogue.chat_anime.001");
		}
		String key = entry.replyKeys().get(personality);
		if (key == null || key.isBlank()) {
			key = entry.genericKey();
		}
		return DialogueLine.of(key);
	}

	public static int size() {
		return ENTRIES.size();
	}

	@Nullable
	private static MemeEntry findById(String id) {
		if (id == null) {
			return null;
		}
		for (MemeEntry entry : ENTRIES) {
			if (entry.id().equals(id)) {
				return entry;
			}
		}
		return null;
	}

	private static String normalize(String message) {
		if (message == null) {
			return "";
		}
		return message.toLowerCase(Locale.ROOT).replace(" ", "").replace("　", "");
	}
}
