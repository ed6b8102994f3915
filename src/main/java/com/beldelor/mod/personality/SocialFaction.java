package com.beldelor.mod.personality;

/**
 * Social faction a dweller belongs to.
 */
public enum SocialFaction {
	NONE,
	AVENGER,
	FEARFUL,
	SILENT,
	JUSTIFIER,
	FORGETFUL;

	/** Case-insensitive lookup; unknown, null or blank names map to NONE. */
	public static SocialFaction byName(String name) {
		if (name == null || name.isBlank()) {
			return NONE;
		}
		for (SocialFaction faction : values()) {
			if (faction.name().equalsIgnoreCase(name)) {
				return faction;
			}
		}
		return NONE;
	}
}
