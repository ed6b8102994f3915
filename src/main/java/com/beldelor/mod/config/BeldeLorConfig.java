/*
 * Holds the mod's settings as public fields that Gson reads from and writes to a JSON file in the
 * Fabric config directory. load picks one of three paths: migrating the legacy file, creating a
 * defaults file, or reading the current file. A file that cannot be read or parsed yields defaults
 * marked readFailed. In that case the file on disk is not overwritten.
 */
package com.beldelor.mod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.beldelor.mod.BeldeLorMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class BeldeLorConfig {
	/**
	 * Gson builds the object through the no-argument constructor, so any key missing from the file
	 * keeps the field initialiser shown below.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "synavyr.json";
	private static final String LEGACY_FILE_NAME = "beldelor.json";

	public int dwellerSpawnWeight = 24;
	public boolean guestEnabled = true;
	public int guestRitualMoonPhase = 0;
	public int gossipSignRefreshTicks = 24000;
	public int worldEventCooldownDays = 5;
	public int speechBubbleDurationSec = 4;
	public int dwellerCapPerWorld = 40;
	public int guestCapPerWorld = 6;
	public int initialDwellerMin = 12;
	public int initialDwellerMax = 20;
	public int initialSpawnRadius = 96;
	public int dwellerMinimumNearPlayers = 7;
	public int continuousSpawnCooldownTicks = 6000;
	public int playerInteractionRange = 48;
	public int behaviorUpdateTicks = 20;
	public int silenceDayInterval = 20;
	public boolean worldEventsEnabled = true;
	public boolean gossipEnabled = true;
	public boolean tombstonesEnabled = true;
	public boolean culturePranksEnabled = true;
	public boolean smfsCompatEnabled = true;
	public int max_torches_per_home_radius = 12;
	public int max_pending_visible_actions = 96;
	public boolean enableDebugCommands = true;
	/**
	 * Transient, so Gson never writes it to or reads it from the file. It only tells load not to
	 * copy a broken legacy file.
	 */
	private transient boolean readFailed;

	public static BeldeLorConfig load() {
		Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
		Path legacyPath = FabricLoader.getInstance().getConfigDir().resolve(LEGACY_FILE_NAME);
		// The legacy file is copied to the new name only when no new file exists and the legacy
		// file can be read. The legacy file itself is left in place.
		if (Files.notExists(path) && Files.exists(legacyPath)) {
			BeldeLorConfig migrated = read(legacyPath);
			if (!migrated.readFailed) {
				migrated.save(path);
			}
			return migrated;
		}
		// Reached only when neither file exists, because the migration branch above returns
		// whenever the legacy file is present.
		if (Files.notExists(path)) {
			BeldeLorConfig defaults = new BeldeLorConfig();
			defaults.save(path);
			return defaults;
		}
		// When reading the existing file fails, defaults are returned but nothing is saved, so the
		// broken file stays for the user to fix.
		return read(path);
	}

	private static BeldeLorConfig read(Path path) {
		try (var reader = Files.newBufferedReader(path)) {
			BeldeLorConfig loaded = GSON.fromJson(reader, BeldeLorConfig.class);
			// An empty file makes Gson return null. Here that is treated as plain defaults and is
			// not counted as a failed read.
			return loaded == null ? new BeldeLorConfig() : loaded;
		} catch (IOException | RuntimeException exception) {
			BeldeLorMod.LOGGER.warn("Failed to read {}, using defaults", path.getFileName(), exception);
			BeldeLorConfig defaults = new BeldeLorConfig();
			defaults.readFailed = true;
			return defaults;
		}
	}

	private void save(Path path) {
		try {
			Files.createDirectories(path.getParent());
			try (var writer = Files.newBufferedWriter(path)) {
				GSON.toJson(this, writer);
			}
		} catch (IOException exception) {
			BeldeLorMod.LOGGER.warn("Failed to create default {}", FILE_NAME, exception);
		}
	}
}
