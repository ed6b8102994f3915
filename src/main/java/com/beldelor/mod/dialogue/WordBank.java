/*
 * Picks random dialogue keys from fixed, per-category string lists and can turn a key into a text
 * component. Every public key getter hands its list and the caller's class_5819 to pick, which
 * draws one index and returns the key stored there. No state is kept between calls; the only thing
 * that changes is the random source the caller passes in. The keys are plain strings that text
 * passes to class_2561.method_43471, so callers can work with raw keys or with class_5250 values.
 * Deprecated aliases forward to the *Key getters and return the same results.
 */
package com.beldelor.mod.dialogue;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_5819;

/**
 * Holds only static data and static methods, so it is used without an instance and shares no
 * mutable state across callers.
 */
public final class WordBank {
	/**
	 * Immutable because List.of builds an unmodifiable list that also rejects null elements, so
	 * every pick returns a non-null key. The keys are numbered 001 to 058 in order, so the key at
	 * index k ends in the number k+1.
	 */
	private static final List<String> ITEMS = List.of(
		"synavyr.wordbank.item.001", "synavyr.wordbank.item.002", "synavyr.wordbank.item.003",
		"synavyr.wordbank.item.004", "synavyr.wordbank.item.005", "synavyr.wordbank.item.006",
		"synavyr.wordbank.item.007", "synavyr.wordbank.item.008", "synavyr.wordbank.item.009",
		"synavyr.wordbank.item.010", "synavyr.wordbank.item.011", "synavyr.wordbank.item.012",
		"synavyr.wordbank.item.013", "synavyr.wordbank.item.014", "synavyr.wordbank.item.015",
		"synavyr.wordbank.item.016", "synavyr.wordbank.item.017", "synavyr.wordbank.item.018",
		"synavyr.wordbank.item.019", "synavyr.wordbank.item.020", "synavyr.wordbank.item.021",
		"synavyr.wordbank.item.022", "synavyr.wordbank.item.023", "synavyr.wordbank.item.024",
		"synavyr.wordbank.item.025", "synavyr.wordbank.item.026", "synavyr.wordbank.item.027",
		"synavyr.wordbank.item.028", "synavyr.wordbank.item.029", "synavyr.wordbank.item.030",
		"synavyr.wordbank.item.031", "synavyr.wordbank.item.032", "synavyr.wordbank.item.033",
		"synavyr.wordbank.item.034", "synavyr.wordbank.item.035", "synavyr.wordbank.item.036",
		"synavyr.wordbank.item.037", "synavyr.wordbank.item.038", "synavyr.wordbank.item.039",
		"synavyr.wordbank.item.040", "synavyr.wordbank.item.041", "synavyr.wordbank.item.042",
		"synavyr.wordbank.item.043", "synavyr.wordbank.item.044", "synavyr.wordbank.item.045",
		"synavyr.wordbank.item.046", "synavyr.wordbank.item.047", "synavyr.wordbank.item.048",
		"synavyr.wordbank.item.049", "synavyr.wordbank.item.050", "synavyr.wordbank.item.051",
		"synavyr.wordbank.item.052", "synavyr.wordbank.item.053", "synavyr.wordbank.item.054",
		"synavyr.wordbank.item.055", "synavyr.wordbank.item.056", "synavyr.wordbank.item.057",
		"synavyr.wordbank.item.058"
	);

	/**
	 * Holds 56 block keys numbered 001 to 056; the list size bounds the index drawn in pick.
	 */
	private static final List<String> BLOCKS = List.of(
		"synavyr.wordbank.block.001", "synavyr.wordbank.block.002", "synavyr.wordbank.block.003",
		"synavyr.wordbank.block.004", "synavyr.wordbank.block.005", "synavyr.wordbank.block.006",
		"synavyr.wordbank.block.007", "synavyr.wordbank.block.008", "synavyr.wordbank.block.009",
		"synavyr.wordbank.block.010", "synavyr.wordbank.block.011", "synavyr.wordbank.block.012",
		"synavyr.wordbank.block.013", "synavyr.wordbank.block.014", "synavyr.wordbank.block.015",
		"synavyr.wordbank.block.016", "synavyr.wordbank.block.017", "synavyr.wordbank.block.018",
		"synavyr.wordbank.block.019", "synavyr.wordbank.block.020", "synavyr.wordbank.block.021",
		"synavyr.wordbank.block.022", "synavyr.wordbank.block.023", "synavyr.wordbank.block.024",
		"synavyr.wordbank.block.025", "synavyr.wordbank.block.026", "synavyr.wordbank.block.027",
		"synavyr.wordbank.block.028", "synavyr.wordbank.block.029", "synavyr.wordbank.block.030",
		"synavyr.wordbank.block.031", "synavyr.wordbank.block.032", "synavyr.wordbank.block.033",
		"synavyr.wordbank.block.034", "synavyr.wordbank.block.035", "synavyr.wordbank.block.036",
		"synavyr.wordbank.block.037", "synavyr.wordbank.block.038", "synavyr.wordbank.block.039",
		"synavyr.wordbank.block.040", "synavyr.wordbank.block.041", "synavyr.wordbank.block.042",
		"synavyr.wordbank.block.043", "synavyr.wordbank.block.044", "synavyr.wordbank.block.045",
		"synavyr.wordbank.block.046", "synavyr.wordbank.block.047", "synavyr.wordbank.block.048",
		"synavyr.wordbank.block.049", "synavyr.wordbank.block.050", "synavyr.wordbank.block.051",
		"synavyr.wordbank.block.052", "synavyr.wordbank.block.053", "synavyr.wordbank.block.054",
		"synavyr.wordbank.block.055", "synavyr.wordbank.block.056"
	);

	/**
	 * Holds 40 mob keys; adding or removing a key here changes the odds of each remaining key,
	 * since picks are uniform over the list size.
	 */
	private static final List<String> MOBS = List.of(
		"synavyr.wordbank.mob.001", "synavyr.wordbank.mob.002", "synavyr.wordbank.mob.003",
		"synavyr.wordbank.mob.004", "synavyr.wordbank.mob.005", "synavyr.wordbank.mob.006",
		"synavyr.wordbank.mob.007", "synavyr.wordbank.mob.008", "synavyr.wordbank.mob.009",
		"synavyr.wordbank.mob.010", "synavyr.wordbank.mob.011", "synavyr.wordbank.mob.012",
		"synavyr.wordbank.mob.013", "synavyr.wordbank.mob.014", "synavyr.wordbank.mob.015",
		"synavyr.wordbank.mob.016", "synavyr.wordbank.mob.017", "synavyr.wordbank.mob.018",
		"synavyr.wordbank.mob.019", "synavyr.wordbank.mob.020", "synavyr.wordbank.mob.021",
		"synavyr.wordbank.mob.022", "synavyr.wordbank.mob.023", "synavyr.wordbank.mob.024",
		"synavyr.wordbank.mob.025", "synavyr.wordbank.mob.026", "synavyr.wordbank.mob.027",
		"synavyr.wordbank.mob.028", "synavyr.wordbank.mob.029", "synavyr.wordbank.mob.030",
		"synavyr.wordbank.mob.031", "synavyr.wordbank.mob.032", "synavyr.wordbank.mob.033",
		"synavyr.wordbank.mob.034", "synavyr.wordbank.mob.035", "synavyr.wordbank.mob.036",
		"synavyr.wordbank.mob.037", "synavyr.wordbank.mob.038", "synavyr.wordbank.mob.039",
		"synavyr.wordbank.mob.040"
	);

	/**
	 * Holds 30 direction keys, shared by directionKey and locationKey, so both draw from the same
	 * pool.
	 */
	private static final List<String> DIRECTIONS = List.of(
		"synavyr.wordbank.dir.001", "synavyr.wordbank.dir.002", "synavyr.wordbank.dir.003",
		"synavyr.wordbank.dir.004", "synavyr.wordbank.dir.005", "synavyr.wordbank.dir.006",
		"synavyr.wordbank.dir.007", "synavyr.wordbank.dir.008", "synavyr.wordbank.dir.009",
		"synavyr.wordbank.dir.010", "synavyr.wordbank.dir.011", "synavyr.wordbank.dir.012",
		"synavyr.wordbank.dir.013", "synavyr.wordbank.dir.014", "synavyr.wordbank.dir.015",
		"synavyr.wordbank.dir.016", "synavyr.wordbank.dir.017", "synavyr.wordbank.dir.018",
		"synavyr.wordbank.dir.019", "synavyr.wordbank.dir.020", "synavyr.wordbank.dir.021",
		"synavyr.wordbank.dir.022", "synavyr.wordbank.dir.023", "synavyr.wordbank.dir.024",
		"synavyr.wordbank.dir.025", "synavyr.wordbank.dir.026", "synavyr.wordbank.dir.027",
		"synavyr.wordbank.dir.028", "synavyr.wordbank.dir.029", "synavyr.wordbank.dir.030"
	);

	/**
	 * Holds 24 emoji keys, read only through emojiKey and its deprecated alias.
	 */
	private static final List<String> EMOJIS = List.of(
		"synavyr.wordbank.emoji.001", "synavyr.wordbank.emoji.002", "synavyr.wordbank.emoji.003",
		"synavyr.wordbank.emoji.004", "synavyr.wordbank.emoji.005", "synavyr.wordbank.emoji.006",
		"synavyr.wordbank.emoji.007", "synavyr.wordbank.emoji.008", "synavyr.wordbank.emoji.009",
		"synavyr.wordbank.emoji.010", "synavyr.wordbank.emoji.011", "synavyr.wordbank.emoji.012",
		"synavyr.wordbank.emoji.013", "synavyr.wordbank.emoji.014", "synavyr.wordbank.emoji.015",
		"synavyr.wordbank.emoji.016", "synavyr.wordbank.emoji.017", "synavyr.wordbank.emoji.018",
		"synavyr.wordbank.emoji.019", "synavyr.wordbank.emoji.020", "synavyr.wordbank.emoji.021",
		"synavyr.wordbank.emoji.022", "synavyr.wordbank.emoji.023", "synavyr.wordbank.emoji.024"
	);

	/**
	 * Holds 16 player action keys numbered 001 to 016.
	 */
	private static final List<String> PLAYER_ACTIONS = List.of(
		"synavyr.wordbank.p_action.001", "synavyr.wordbank.p_action.002", "synavyr.wordbank.p_action.003",
		"synavyr.wordbank.p_action.004", "synavyr.wordbank.p_action.005", "synavyr.wordbank.p_action.006",
		"synavyr.wordbank.p_action.007", "synavyr.wordbank.p_action.008", "synavyr.wordbank.p_action.009",
		"synavyr.wordbank.p_action.010", "synavyr.wordbank.p_action.011", "synavyr.wordbank.p_action.012",
		"synavyr.wordbank.p_action.013", "synavyr.wordbank.p_action.014", "synavyr.wordbank.p_action.015",
		"synavyr.wordbank.p_action.016"
	);

	/**
	 * Holds 14 past event keys, read through pastKey and the deprecated past alias.
	 */
	private static final List<String> PAST_EVENTS = List.of(
		"synavyr.wordbank.past.001", "synavyr.wordbank.past.002", "synavyr.wordbank.past.003",
		"synavyr.wordbank.past.004", "synavyr.wordbank.past.005", "synavyr.wordbank.past.006",
		"synavyr.wordbank.past.007", "synavyr.wordbank.past.008", "synavyr.wordbank.past.009",
		"synavyr.wordbank.past.010", "synavyr.wordbank.past.011", "synavyr.wordbank.past.012",
		"synavyr.wordbank.past.013", "synavyr.wordbank.past.014"
	);

	/**
	 * Holds 16 biome keys numbered 001 to 016.
	 */
	private static final List<String> BIOMES = List.of(
		"synavyr.wordbank.biome.001", "synavyr.wordbank.biome.002", "synavyr.wordbank.biome.003",
		"synavyr.wordbank.biome.004", "synavyr.wordbank.biome.005", "synavyr.wordbank.biome.006",
		"synavyr.wordbank.biome.007", "synavyr.wordbank.biome.008", "synavyr.wordbank.biome.009",
		"synavyr.wordbank.biome.010", "synavyr.wordbank.biome.011", "synavyr.wordbank.biome.012",
		"synavyr.wordbank.biome.013", "synavyr.wordbank.biome.014", "synavyr.wordbank.biome.015",
		"synavyr.wordbank.biome.016"
	);

	/**
	 * Holds 16 weapon keys numbered 001 to 016.
	 */
	private static final List<String> WEAPONS = List.of(
		"synavyr.wordbank.weapon.001", "synavyr.wordbank.weapon.002", "synavyr.wordbank.weapon.003",
		"synavyr.wordbank.weapon.004", "synavyr.wordbank.weapon.005", "synavyr.wordbank.weapon.006",
		"synavyr.wordbank.weapon.007", "synavyr.wordbank.weapon.008", "synavyr.wordbank.weapon.009",
		"synavyr.wordbank.weapon.010", "synavyr.wordbank.weapon.011", "synavyr.wordbank.weapon.012",
		"synavyr.wordbank.weapon.013", "synavyr.wordbank.weapon.014", "synavyr.wordbank.weapon.015",
		"synavyr.wordbank.weapon.016"
	);

	/**
	 * Holds 13 armor keys numbered 001 to 013.
	 */
	private static final List<String> ARMORS = List.of(
		"synavyr.wordbank.armor.001", "synavyr.wordbank.armor.002", "synavyr.wordbank.armor.003",
		"synavyr.wordbank.armor.004", "synavyr.wordbank.armor.005", "synavyr.wordbank.armor.006",
		"synavyr.wordbank.armor.007", "synavyr.wordbank.armor.008", "synavyr.wordbank.armor.009",
		"synavyr.wordbank.armor.010", "synavyr.wordbank.armor.011", "synavyr.wordbank.armor.012",
		"synavyr.wordbank.armor.013"
	);

	/**
	 * Holds 16 event keys, read through eventKey and the deprecated event alias.
	 */
	private static final List<String> EVENTS = List.of(
		"synavyr.wordbank.event.001", "synavyr.wordbank.event.002", "synavyr.wordbank.event.003",
		"synavyr.wordbank.event.004", "synavyr.wordbank.event.005", "synavyr.wordbank.event.006",
		"synavyr.wordbank.event.007", "synavyr.wordbank.event.008", "synavyr.wordbank.event.009",
		"synavyr.wordbank.event.010", "synavyr.wordbank.event.011", "synavyr.wordbank.event.012",
		"synavyr.wordbank.event.013", "synavyr.wordbank.event.014", "synavyr.wordbank.event.015",
		"synavyr.wordbank.event.016"
	);

	/**
	 * Holds 6 time keys, read through timeKey and the deprecated timeOfDay alias.
	 */
	private static final List<String> TIMES = List.of(
		"synavyr.wordbank.time.001", "synavyr.wordbank.time.002", "synavyr.wordbank.time.003",
		"synavyr.wordbank.time.004", "synavyr.wordbank.time.005", "synavyr.wordbank.time.006"
	);

	/**
	 * Holds only two keys, so yRangeKey has just two possible results.
	 */
	private static final List<String> Y_RANGES = List.of(
		"synavyr.wordbank.y_range.001", "synavyr.wordbank.y_range.002"
	);

	/**
	 * The private constructor blocks instances, since every member is static.
	 */
	private WordBank() {
	}

	/**
	 * Each getter consumes one draw from the given random source, so the keys a caller gets depend
	 * on the order of its calls as well as the source's state.
	 */
	public static String itemKey(class_5819 random) {
		return pick(ITEMS, random);
	}

	public static String blockKey(class_5819 random) {
		return pick(BLOCKS, random);
	}

	public static String mobKey(class_5819 random) {
		return pick(MOBS, random);
	}

	public static String directionKey(class_5819 random) {
		return pick(DIRECTIONS, random);
	}

	public static String emojiKey(class_5819 random) {
		return pick(EMOJIS, random);
	}

	public static String playerActionKey(class_5819 random) {
		return pick(PLAYER_ACTIONS, random);
	}

	public static String pastKey(class_5819 random) {
		return pick(PAST_EVENTS, random);
	}

	public static String biomeKey(class_5819 random) {
		return pick(BIOMES, random);
	}

	public static String weaponKey(class_5819 random) {
		return pick(WEAPONS, random);
	}

	public static String armorKey(class_5819 random) {
		return pick(ARMORS, random);
	}

	public static String eventKey(class_5819 random) {
		return pick(EVENTS, random);
	}

	/**
	 * Has no list of its own and returns a direction key, consuming the same single draw as
	 * directionKey does.
	 */
	public static String locationKey(class_5819 random) {
		return directionKey(random);
	}

	public static String timeKey(class_5819 random) {
		return pick(TIMES, random);
	}

	/**
	 * Has no deprecated alias, unlike most of the other getters.
	 */
	public static String yRangeKey(class_5819 random) {
		return pick(Y_RANGES, random);
	}

	/**
	 * Does not check that the key appears in any of the lists, so a caller can pass any string,
	 * including one returned by a getter above.
	 */
	public static class_5250 text(String key) {
		return class_2561.method_43471(key);
	}

	/**
	 * Lets callers pick from their own list of keys with the same uniform draw as the fixed lists.
	 * An empty or null list fails inside pick before text is called.
	 */
	public static class_5250 pickText(List<String> keys, class_5819 random) {
		return text(pick(keys, random));
	}

	/**
	 * Forwards to itemKey, so for the same random state it returns the same key and consumes the
	 * same single draw.
	 */
	@Deprecated
	public static String item(class_5819 random) {
		return itemKey(random);
	}

	@Deprecated
	public static String block(class_5819 random) {
		return blockKey(random);
	}

	@Deprecated
	public static String mob(class_5819 random) {
		return mobKey(random);
	}

	@Deprecated
	public static String direction(class_5819 random) {
		return directionKey(random);
	}

	@Deprecated
	public static String emoji(class_5819 random) {
		return emojiKey(random);
	}

	@Deprecated
	public static String playerAction(class_5819 random) {
		return playerActionKey(random);
	}

	@Deprecated
	public static String past(class_5819 random) {
		return pastKey(random);
	}

	@Deprecated
	public static String biome(class_5819 random) {
		return biomeKey(random);
	}

	@Deprecated
	public static String weapon(class_5819 random) {
		return weaponKey(random);
	}

	@Deprecated
	public static String armor(class_5819 random) {
		return armorKey(random);
	}

	@Deprecated
	public static String event(class_5819 random) {
		return eventKey(random);
	}

	/**
	 * Goes through locationKey and then directionKey, so it also draws from DIRECTIONS.
	 */
	@Deprecated
	public static String location(class_5819 random) {
		return locationKey(random);
	}

	/**
	 * Maps to timeKey despite the different name, drawing from TIMES.
	 */
	@Deprecated
	public static String timeOfDay(class_5819 random) {
		return timeKey(random);
	}

	/**
	 * Draws exactly one value from random, bounded by the list size, and returns the key at that
	 * index. For ITEMS the size is 58; if the draw returns 4, the result is the key ending in 005.
	 * An empty list cannot succeed, because List.get on an empty list throws for any index.
	 */
	private static String pick(List<String> values, class_5819 random) {
		return values.get(random.method_43048(values.size()));
	}
}
