/*
 * Bridges to the SMFS mod without a compile-time dependency. It does this by recognising its
 * entities and by nudging a player's sanity through reflection. Every entry point first checks
 * isLoaded, which requires both the config switch and the mod to be present. The player-data
 * interface and its getter and setter are resolved once into static fields. When any of them
 * cannot be found, playerDataClass is cleared, and sanity calls then do nothing.
 */
package com.beldelor.mod.compat;

import com.beldelor.mod.BeldeLorMod;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class SmfsCompat {
	public static final String MOD_ID = "smfs";

	private static boolean lookedUpPlayerData;
	private static Class<?> playerDataClass;
	private static Method getSanity;
	private static Method setSanity;

	private SmfsCompat() {
	}

	public static boolean isLoaded() {
		return BeldeLorMod.config().smfsCompatEnabled && FabricLoader.getInstance().isModLoaded(MOD_ID);
	}

	public static boolean isSmfsEntity(class_1297 entity) {
		if (!isLoaded() || entity == null) {
			return false;
		}
		// An entity counts as SMFS either when its looked-up id's method_12836 value equals MOD_ID
		// or when its class sits under the com.xie.smfs package.
		class_2960 id = class_7923.field_41177.method_10221(entity.method_5864());
		return MOD_ID.equals(id.method_12836()) || entity.getClass().getName().startsWith("com.xie.smfs.");
	}

	public static boolean isGhostLike(class_1297 entity) {
		if (!isSmfsEntity(entity)) {
			return false;
		}
		String name = entity.getClass().getName().toLowerCase();
		class_2960 id = class_7923.field_41177.method_10221(entity.method_5864());
		// Either the lower-cased class name or the id's method_12832 text containing "ghost" is
		// enough.
		return name.contains("ghost") || id.method_12832().contains("ghost");
	}

	public static void nudgeSanity(class_1657 player, float delta) {
		if (!isLoaded()) {
			return;
		}
		lookupPlayerData();
		// The player object itself must implement the SMFS interface, because the reflective
		// getter and setter are invoked on it directly.
		if (playerDataClass == null || !playerDataClass.isInstance(player)) {
			return;
		}
		try {
			float current = ((Number) getSanity.invoke(player)).floatValue();
			// The new value is clamped to 0..100. For example, current 98 with delta 5 stores 100,
			// and current 3 with delta -10 stores 0.
			setSanity.invoke(player, Math.max(0.0F, Math.min(100.0F, current + delta)));
		} catch (ReflectiveOperationException exception) {
			BeldeLorMod.LOGGER.debug("Unable to adjust SMFS sanity", exception);
		}
	}

	// Resolves the SMFS player data interface once; leaves playerDataClass null if it is missing
	private static void lookupPlayerData() {
		if (lookedUpPlayerData) {
			return;
		}
		lookedUpPlayerData = true;
		try {
			playerDataClass = Class.forName("com.xie.smfs.api.IPlayerData");
			getSanity = playerDataClass.getMethod("getSanity");
			setSanity = playerDataClass.getMethod("setSanity", float.class);
		} catch (ReflectiveOperationException exception) {
			BeldeLorMod.LOGGER.debug("SMFS player data API not available", exception);
			playerDataClass = null;
		}
	}
}
