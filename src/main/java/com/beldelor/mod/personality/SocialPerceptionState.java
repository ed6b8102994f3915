/*
 * Holds one dweller's social state and writes it to and reads it from a compound. Events and
 * rumors sit in two bounded, most-recent-first deques where re-adding an entry moves it to the
 * front. Greeting cooldowns are keyed by an order-independent pair key, and activity timers use -1
 * for unset. toNbt and fromNbt mirror each other key for key, with fromNbt substituting defaults
 * for missing values.
 */
package com.beldelor.mod.personality;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;

/**
 * Everything a dweller remembers about its social surroundings: recent events, rumors,
 * greeting cooldowns, cultural knowledge and activity timers (mining, fishing, ...).
 */
public final class SocialPerceptionState {
	/**
	 * Caps for the two deques; past these sizes the oldest entries are dropped.
	 */
	private static final int MAX_SOCIAL_MEMORIES = 12;
	private static final int MAX_GOSSIP = 8;

	private final Deque<String> socialMemories = new ArrayDeque<>();
	private final Deque<String> gossipMemory = new ArrayDeque<>();
	/**
	 * Keyed by pairKey, mapping to the tick from which the pair may greet again.
	 */
	private final Map<String, Long> greetingCooldowns = new HashMap<>();

	private int culturalKnowledge;
	/**
	 * -1 marks a timer as not running; the clear methods restore it.
	 */
	private long idleSinceTick = -1L;
	private long miningSinceTick = -1L;
	private long fishingSinceTick = -1L;
	private long chestSinceTick = -1L;
	private long eatingSinceTick = -1L;
	private int recentPlaceCount;
	private long lastPlaceWindowTick = -1L;
	private String lastNearbyEvent = "";

	public void rememberEvent(String eventId) {
		if (eventId == null || eventId.isBlank()) {
			return;
		}
		// Removing first keeps each event once: re-adding an existing event moves it to the front
		// without growing the deque, while a 13th distinct event drops the oldest.
		socialMemories.remove(eventId);
		socialMemories.addFirst(eventId);
		while (socialMemories.size() > MAX_SOCIAL_MEMORIES) {
			socialMemories.removeLast();
		}
		// Only rememberEvent updates lastNearbyEvent; gossip leaves it alone.
		lastNearbyEvent = eventId;
	}

	public void addGossip(String rumor) {
		if (rumor == null || rumor.isBlank()) {
			return;
		}
		gossipMemory.remove(rumor);
		gossipMemory.addFirst(rumor);
		while (gossipMemory.size() > MAX_GOSSIP) {
			gossipMemory.removeLast();
		}
	}

	public boolean hasGossip(String fragment) {
		for (String entry : gossipMemory) {
			// Matches by substring, so any stored rumor containing the fragment counts.
			if (entry.contains(fragment)) {
				return true;
			}
		}
		return false;
	}

	public String latestGossip() {
		// The front of the deque is the most recently added rumor; an empty deque gives an empty
		// string.
		return gossipMemory.isEmpty() ? "" : gossipMemory.peekFirst();
	}

	public void bumpCulturalKnowledge(int delta) {
		// Clamped to 0..100: 95 plus 10 gives 100, 3 minus 5 gives 0.
		culturalKnowledge = Math.max(0, Math.min(100, culturalKnowledge + delta));
	}

	public int getCulturalKnowledge() {
		return culturalKnowledge;
	}

	public String getLastNearbyEvent() {
		return lastNearbyEvent;
	}

	public void markGreeting(UUID self, UUID other, long untilTick) {
		greetingCooldowns.put(pairKey(self, other), untilTick);
	}

	public boolean canGreet(UUID self, UUID other, long currentTick) {
		Long until = greetingCooldowns.get(pairKey(self, other));
		// An unknown pair may greet at once; otherwise greeting reopens when the current tick
		// reaches the stored tick.
		return until == null || currentTick >= until;
	}

	public void setIdleSince(long tick) {
		this.idleSinceTick = tick;
	}

	public long getIdleSinceTick() {
		return idleSinceTick;
	}

	public void setMiningSince(long tick) {
		this.miningSinceTick = tick;
	}

	public long getMiningSinceTick() {
		return miningSinceTick;
	}

	public void clearMining() {
		this.miningSinceTick = -1L;
	}

	public void setFishingSince(long tick) {
		this.fishingSinceTick = tick;
	}

	public long getFishingSinceTick() {
		return fishingSinceTick;
	}

	public void clearFishing() {
		this.fishingSinceTick = -1L;
	}

	public void setChestSince(long tick) {
		this.chestSinceTick = tick;
	}

	public long getChestSinceTick() {
		return chestSinceTick;
	}

	public void clearChest() {
		this.chestSinceTick = -1L;
	}

	public void setEatingSince(long tick) {
		this.eatingSinceTick = tick;
	}

	public long getEatingSinceTick() {
		return eatingSinceTick;
	}

	public void clearEating() {
		this.eatingSinceTick = -1L;
	}

	public void recordPlace(long tick) {
		// The window is measured from its first placement, not the latest: placements at ticks
		// 100, 250 and 301 count 1, then 2, then reset to 1 at 301 because 301 minus 100 exceeds
		// 200.
		if (lastPlaceWindowTick < 0 || tick - lastPlaceWindowTick > 200L) {
			recentPlaceCount = 0;
			lastPlaceWindowTick = tick;
		}
		recentPlaceCount++;
	}

	public int getRecentPlaceCount() {
		// The count changes only in recordPlace, so it keeps its last value until the next
		// placement.
		return recentPlaceCount;
	}

	public class_2487 toNbt() {
		class_2487 nbt = new class_2487();
		class_2499 memories = new class_2499();
		// Deques are written front to back, most recent first; fromNbt appends in the same order,
		// so order survives a round trip.
		for (String memory : socialMemories) {
			memories.add(class_2519.method_23256(memory));
		}
		nbt.method_10566("SocialMemories", memories);
		class_2499 gossip = new class_2499();
		for (String entry : gossipMemory) {
			gossip.add(class_2519.method_23256(entry));
		}
		nbt.method_10566("GossipMemory", gossip);
		nbt.method_10569("CulturalKnowledge", culturalKnowledge);
		nbt.method_10544("IdleSinceTick", idleSinceTick);
		nbt.method_10544("MiningSinceTick", miningSinceTick);
		nbt.method_10544("FishingSinceTick", fishingSinceTick);
		nbt.method_10544("ChestSinceTick", chestSinceTick);
		nbt.method_10544("EatingSinceTick", eatingSinceTick);
		nbt.method_10569("RecentPlaceCount", recentPlaceCount);
		nbt.method_10544("LastPlaceWindowTick", lastPlaceWindowTick);
		nbt.method_10582("LastNearbyEvent", lastNearbyEvent == null ? "" : lastNearbyEvent);
		class_2487 greetings = new class_2487();
		// Each pair key becomes a compound key holding its cooldown tick.
		greetingCooldowns.forEach(greetings::method_10544);
		nbt.method_10566("GreetingCooldowns", greetings);
		return nbt;
	}

	public static SocialPerceptionState fromNbt(class_2487 nbt) {
		SocialPerceptionState state = new SocialPerceptionState();
		if (nbt.method_10573("SocialMemories", 9)) {
			class_2499 list = nbt.method_10554("SocialMemories", 8);
			for (int i = 0; i < list.size(); i++) {
				// Loaded lists aren't trimmed here; the caps take effect on the next add.
				state.socialMemories.add(list.method_10608(i));
			}
		}
		if (nbt.method_10573("GossipMemory", 9)) {
			class_2499 list = nbt.method_10554("GossipMemory", 8);
			for (int i = 0; i < list.size(); i++) {
				state.gossipMemory.add(list.method_10608(i));
			}
		}
		// Missing values fall back to 0 for knowledge and -1 for the timers, the same as a fresh
		// instance.
		state.culturalKnowledge = nbt.method_10573("CulturalKnowledge", 99) ? nbt.method_10550("CulturalKnowledge") : 0;
		state.idleSinceTick = nbt.method_10573("IdleSinceTick", 99) ? nbt.method_10537("IdleSinceTick") : -1L;
		state.miningSinceTick = nbt.method_10573("MiningSinceTick", 99) ? nbt.method_10537("MiningSinceTick") : -1L;
		state.fishingSinceTick = nbt.method_10573("FishingSinceTick", 99) ? nbt.method_10537("FishingSinceTick") : -1L;
		state.chestSinceTick = nbt.method_10573("ChestSinceTick", 99) ? nbt.method_10537("ChestSinceTick") : -1L;
		state.eatingSinceTick = nbt.method_10573("EatingSinceTick", 99) ? nbt.method_10537("EatingSinceTick") : -1L;
		state.recentPlaceCount = nbt.method_10550("RecentPlaceCount");
		state.lastPlaceWindowTick = nbt.method_10537("LastPlaceWindowTick");
		state.lastNearbyEvent = nbt.method_10558("LastNearbyEvent");
		if (nbt.method_10573("GreetingCooldowns", 10)) {
			class_2487 greetings = nbt.method_10562("GreetingCooldowns");
			for (String key : greetings.method_10541()) {
				state.greetingCooldowns.put(key, greetings.method_10537(key));
			}
		}
		return state;
	}

	/** Symmetric key for a pair of dwellers: the same value regardless of who initiates. */
	private static String pairKey(UUID first, UUID second) {
		// Ordering the two UUIDs makes markGreeting(a, b) and canGreet(b, a) use the same key.
		if (first.compareTo(second) < 0) {
			return first + ":" + second;
		}
		return second + ":" + first;
	}
}
