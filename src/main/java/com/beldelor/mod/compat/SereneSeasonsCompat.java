/*
 * Works out the current season for a world, preferring the Serene Seasons mod's own state and
 * otherwise deriving one from the world's day count. current tries the reflective path first, and
 * any null, missing method or reflection error there makes it fall through to fallback. The
 * reflective method handle is looked up once and kept in static fields, so later calls skip the
 * class search. Both paths return the same SeasonSnapshot record, and its external flag tells
 * callers which path produced it.
 */
package com.beldelor.mod.compat;

import com.beldelor.mod.BeldeLorMod;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3218;

public final class SereneSeasonsCompat {
	public static final String MOD_ID = "sereneseasons";

	private static boolean lookupAttempted;
	private static Method getSeasonState;

	private SereneSeasonsCompat() {
	}

	public static boolean isLoaded() {
		return FabricLoader.getInstance().isModLoaded(MOD_ID);
	}

	public static SeasonSnapshot current(class_3218 world) {
		if (isLoaded()) {
			SeasonSnapshot external = fromSereneSeasons(world);
			if (external != null) {
				return external;
			}
		}
		return fallback(world);
	}

	private static SeasonSnapshot fromSereneSeasons(class_3218 world) {
		try {
			lookup();
			// A failed or empty earlier lookup leaves this null, so every later call falls back
			// without touching reflection again.
			if (getSeasonState == null) {
				return null;
			}
			Object state = getSeasonState.invoke(null, world);
			if (state == null) {
				return null;
			}
			String season = enumName(invokeNoArg(state, "getSeason"));
			String subSeason = enumName(invokeNoArg(state, "getSubSeason"));
			// If getDay is missing or not a Number, the day is the method_8532 value divided by
			// 24000.
			int day = numberValue(invokeNoArg(state, "getDay"), (int) (world.method_8532() / 24000L));
			return new SeasonSnapshot(SeasonKind.byName(season), subSeason, day, true);
		} catch (ReflectiveOperationException | LinkageError | IllegalArgumentException exception) {
			BeldeLorMod.LOGGER.debug("Unable to read Serene Seasons state; using Not Alone fallback seasons", exception);
			return null;
		}
	}

	private static void lookup() throws ReflectiveOperationException {
		if (lookupAttempted) {
			return;
		}
		// Set before Class.forName so that a missing mod throws only on the first call, where
		// fromSereneSeasons catches it.
		lookupAttempted = true;
		Class<?> helper = Class.forName("sereneseasons.api.season.SeasonHelper");
		for (Method method : helper.getMethods()) {
			// Takes the first public one-argument method with this name; getMethods gives no
			// ordering, so an overload would be picked arbitrarily.
			if ("getSeasonState".equals(method.getName()) && method.getParameterCount() == 1) {
				getSeasonState = method;
				return;
			}
		}
	}

	private static Object invokeNoArg(Object target, String methodName) throws ReflectiveOperationException {
		return target.getClass().getMethod(methodName).invoke(target);
	}

	private static String enumName(Object value) {
		if (value == null) {
			return "";
		}
		try {
			// Enums answer with name() so a custom toString cannot change the text; toString is
			// only the fallback. A null value yields an empty string, which byName maps to SPRING.
			return String.valueOf(value.getClass().getMethod("name").invoke(value));
		} catch (ReflectiveOperationException ignored) {
			return value.toString();
		}
	}

	private static int numberValue(Object value, int fallback) {
		return value instanceof Number number ? number.intValue() : fallback;
	}

	private static SeasonSnapshot fallback(class_3218 world) {
		// 30-day months, a 12-month year, three months per season
		long day = world.method_8532() / 24000L;
		// floorMod keeps the month in 0..11 even for a negative count. For example, day 95 gives
		// 95 / 30 = 3, so month 3, season SUMMER (3 / 3 = 1) and stage EARLY (3 % 3 = 0), giving
		// "EARLY_SUMMER".
		int month = Math.floorMod((int) (day / 30L), 12);
		SeasonKind season = switch (month / 3) {
			case 0 -> SeasonKind.SPRING;
			case 1 -> SeasonKind.SUMMER;
			case 2 -> SeasonKind.AUTUMN;
			default -> SeasonKind.WINTER;
		};
		String stage = switch (month % 3) {
			case 0 -> "EARLY";
			case 1 -> "MID";
			default -> "LATE";
		};
		return new SeasonSnapshot(season, stage + "_" + season.name(), (int) day, false);
	}

	public enum SeasonKind {
		SPRING,
		SUMMER,
		AUTUMN,
		WINTER;

		/**
		 * Matches by substring on the upper-cased name, checking constants in declaration order,
		 * so "late_winter" becomes WINTER. A null name or one with no match becomes SPRING.
		 */
		public static SeasonKind byName(String name) {
			if (name == null) {
				return SPRING;
			}
			String normalized = name.toUpperCase();
			for (SeasonKind kind : values()) {
				if (normalized.contains(kind.name())) {
					return kind;
				}
			}
			return SPRING;
		}
	}

	public record SeasonSnapshot(SeasonKind season, String subSeason, int day, boolean external) {
		/**
		 * Gives keys such as "SUMMER:EARLY_SUMMER" from the fallback. External snapshots put the
		 * other mod's raw sub-season name after the colon.
		 */
		public String key() {
			return season.name() + ":" + subSeason;
		}
	}
}
