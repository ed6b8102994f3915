package com.beldelor.mod.personality;

import net.minecraft.class_5819;

/**
 * Personality of a dweller. The order matches the entity types in BeldeLorEntities.
 */
public enum DwellerPersonality {
	BUILDER,
	ORGANIZER,
	BRAT,
	EXPLORER,
	ZEN,
	MINER,
	REDSTONER;

	/** Case-insensitive lookup; unknown, null or blank names map to BUILDER. */
	public static DwellerPersonality byName(String name) {
		if (name == null || name.isBlank()) {
			return BUILDER;
		}
		for (DwellerPersonality personality : values()) {
			if (personality.name().equalsIgnoreCase(name)) {
				return personality;
			}
		}
		return BUILDER;
	}

	/** Uniform over all personalities. */
	public static DwellerPersonality random(class_5819 random) {
		DwellerPersonality[] all = values();
		return all[random.method_43048(all.length)];
	}
}
