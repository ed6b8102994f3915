/*
 * Makes nearby dweller NPCs react to three optional mod layers on a slow timer: anomalous entities
 * reported by SmfsCompat, the current season from SereneSeasonsCompat, and items from other mods
 * stored in nearby chests or barrels. tick gathers dwellers around each player and passes them to
 * the three handlers, which share one running success count that caps the work done per pass. The
 * handlers never place or insert anything themselves; they queue visible actions through
 * VisibleNpcActionSystem and report whether one was accepted. Helper methods find surface spots,
 * storage blocks and registry items, and drive speech, movement, mood and event records.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.compat.SereneSeasonsCompat;
import com.beldelor.mod.compat.SmfsCompat;
import com.beldelor.mod.entity.DwellerEntity;

import java.util.Comparator;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Cross-system layer: SMFS entity pressure + Serene Seasons + optional mod supplies.
 */
public final class EcosystemSynergySystem {
	private static final String FARMERS_DELIGHT = "farmersdelight";
	private static final String SUPPLEMENTARIES = "supplementaries";
	private static final String CARRY_ON = "carryon";

	/**
	 * The line pools are drawn from uniformly by pick, which needs every array to be non-empty.
	 */
	private static final String[] SMFS_LINES = {
			"那個不是普通怪。",
			"不要一直看它。",
			"先回屋裡。",
			"有人看見了嗎？",
			"別問，先離遠一點。",
			"門口多放一支燈。"
	};

	private static final String[] SEASON_LINES = {
			"換季了，東西要先備好。",
			"今天空氣不太一樣。",
			"這種天氣適合整理家裡。",
			"季節到了，門口也該改一下。",
			"先留點吃的。",
			"這樣比較像有人住。"
	};

	private static final String[] MODDED_SUPPLY_LINES = {
			"這東西不是原版的吧。",
			"誰帶回來的？算了，能吃就行。",
			"這個放公共箱好了。",
			"有新東西就先收著。",
			"你裝的模組越來越多了。",
			"這個世界開始有點雜。"
	};

	private EcosystemSynergySystem() {
	}

	public static void tick(class_3218 world, BeldeLorWorldData data) {
		if (world.method_18456().isEmpty()) return;
		// A pass runs only when world time is a multiple of 800, so the work happens once every
		// 800 ticks and not on every call.
		if (world.method_8510() % 800L != 0L) return;

		// sparse global checks, then per-nearby player to spread load
		int tried = 0;
		// tried counts successful handler calls across all players, and each handler has its own
		// ceiling: pressure runs while fewer than 2 calls have succeeded, seasons while fewer than
		// 3, and supplies while fewer than 4. Trace: player A succeeds at all three handlers, so
		// tried is 3; for player B only the supplies handler can still run, and its success brings
		// tried to 4 and ends the loop.
		for (class_3222 player : world.method_18456()) {
			// Collects up to 14 living dwellers inside a box of 144 blocks around the player,
			// nearest first; players with none are skipped.
			List<DwellerEntity> dwellers = nearbyDwellers(world, player.method_24515(), 144, 14);
			if (dwellers.isEmpty()) continue;

			if (tried < 2 && tickSmfsPressure(world, data, player, dwellers)) tried++;
			if (tried < 3 && tickSeasonalEcology(world, data, dwellers)) tried++;
			if (tried < 4 && tickOptionalModSupplies(world, data, dwellers)) tried++;
			if (tried >= 4) break;
		}
	}

	private static boolean tickSmfsPressure(class_3218 world, BeldeLorWorldData data, class_3222 player, List<DwellerEntity> dwellers) {
		if (!SmfsCompat.isLoaded()) return false;
		// Chooses the SMFS entity nearest the player, searching the player's bounding box grown by
		// 80 blocks.
		class_1297 anomaly = world.method_8333(null, player.method_5829().method_1014(80), SmfsCompat::isSmfsEntity).stream()
				.min(Comparator.comparingDouble(player::method_5858))
				.orElse(null);
		if (anomaly == null) return false;

		boolean ghostLike = SmfsCompat.isGhostLike(anomaly);
		int pressed = 0;
		// Only the five dwellers closest to the anomaly are considered, and any of them farther
		// than 52 blocks is skipped; comparing squared distances avoids a square root.
		for (DwellerEntity dweller : dwellers.stream().sorted(Comparator.comparingDouble(anomaly::method_5858)).limit(5).toList()) {
			if (dweller.method_5858(anomaly) > 52d * 52d) continue;
			// Every pressed dweller gets a new stack in this fixed equipment slot, replacing
			// whatever it held there.
			dweller.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
			dweller.addSurvivalSkill(1);
			// A ghost-like entity, or any entity within 22 blocks, sends the dweller home with a
			// secure-home request that lasts until 1800 ticks from now; otherwise the dweller
			// stares at the entity and is frozen for 60.
			if (ghostLike || dweller.method_5858(anomaly) < 22d * 22d) {
				moveTo(dweller, dweller.getHomePos(), 0.96);
				dweller.requestUrgentSecureHome(world.method_8510() + 1800L, "smfs_entity_nearby");
			} else {
				dweller.method_5988().method_6226(anomaly, 20f, 20f);
				dweller.freezeByRule(60);
			}
			// Asks for light at a random surface spot 5 to 8 blocks from home, and only when the
			// light level there is below 8.
			class_2338 torch = surfaceNear(world, dweller.getHomePos(), 5 + world.method_8409().method_43048(4));
			if (torch != null && world.method_22339(torch) < 8) {
				VisibleNpcActionSystem.queuePlace(world, dweller, torch, class_2246.field_10336.method_9564(), "門口亮一點。", "那東西靠近時不要省火把。");
			}
			if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.52f) {
				say(world, dweller, pick(world, SMFS_LINES));
			}
			pressed++;
		}
		// These effects apply once per call, not once per dweller: ghost-like sightings lower
		// community mood by 2, other sightings by 1.
		if (pressed > 0) {
			SmfsCompat.nudgeSanity(player, 0.15f);
			data.addCommunityMood(ghostLike ? -2 : -1);
			if (world.method_8409().method_43057() < 0.35f) data.addEvent("有人說看見了不屬於這個世界的東西。");
			return true;
		}
		return false;
	}

	private static boolean tickSeasonalEcology(class_3218 world, BeldeLorWorldData data, List<DwellerEntity> dwellers) {
		// Time within the current day; actions only happen between 900 and 12600, and then only on
		// 36% of passes.
		long day = world.method_8532() % 24000L;
		if (day < 900L || day > 12600L) return false;
		if (world.method_8409().method_43057() > 0.36f) return false;
		var season = SereneSeasonsCompat.current(world);
		DwellerEntity dweller = dwellers.get(world.method_8409().method_43048(dwellers.size()));
		// A dweller more than 72 blocks from its home centre is walked back instead of acting, and
		// this still counts as a success, so it uses up a slot of tick's budget.
		if (dweller.method_5707(dweller.getHomePos().method_46558()) > 72d * 72d) {
			moveTo(dweller, dweller.getHomePos(), 0.82);
			return true;
		}
		boolean acted = switch (season.season()) {
			case SPRING -> springAction(world, dweller);
			case SUMMER -> summerAction(world, dweller);
			case AUTUMN -> autumnAction(world, dweller);
			case WINTER -> winterAction(world, dweller);
		};
		if (!acted) return false;
		dweller.addSurvivalSkill(1);
		// Only spring grants build skill; every other season adds 0.
		dweller.addBuildSkill(season.season() == SereneSeasonsCompat.SeasonKind.SPRING ? 1 : 0);
		if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.48f) say(world, dweller, pick(world, SEASON_LINES));
		if (SereneSeasonsCompat.isLoaded() && world.method_8409().method_43057() < 0.25f) {
			data.addEvent("季節變化開始影響 NPC 的日常。");
		}
		return true;
	}

	private static boolean tickOptionalModSupplies(class_3218 world, BeldeLorWorldData data, List<DwellerEntity> dwellers) {
		// Nothing happens unless at least one of the three mods is loaded, and even then only on
		// 42% of passes and only when the chosen dweller's home has a chest or barrel within 7
		// blocks.
		boolean food = isLoaded(FARMERS_DELIGHT);
		boolean bag = isLoaded(SUPPLEMENTARIES);
		boolean carry = isLoaded(CARRY_ON);
		if (!food && !bag && !carry) return false;
		if (world.method_8409().method_43057() > 0.42f) return false;
		DwellerEntity dweller = dwellers.get(world.method_8409().method_43048(dwellers.size()));
		class_2338 box = findStorage(world, dweller.getHomePos(), 7);
		if (box == null) return false;
		class_1799 supply;
		String line;
		// Branches are tried in order: food on a 58% roll when farmersdelight is loaded, then the
		// supplementaries item, then a fixed vanilla item. Example: with only farmersdelight
		// loaded and a roll of 0.7, bag is false, so the vanilla item is used.
		if (food && world.method_8409().method_43057() < 0.58f) {
			supply = new class_1799(randomOptionalFood(world), 1 + world.method_8409().method_43048(3));
			line = "新食物先收著。";
		} else if (bag) {
			supply = new class_1799(optionalItem(SUPPLEMENTARIES, "ash", class_1802.field_8407), 1 + world.method_8409().method_43048(2));
			line = "這個好像能記錄點什麼。";
		} else {
			supply = new class_1799(class_1802.field_8719, 1);
			line = "別亂搬東西，先做個記號。";
		}
		// The dweller holds a copy of the stack in this slot, while the original stack goes to the
		// insert queue.
		dweller.method_5673(class_1304.field_6173, supply.method_7972());
		boolean queued = VisibleNpcActionSystem.queueInsert(world, dweller, box, supply, line, pick(world, MODDED_SUPPLY_LINES));
		if (queued) {
			dweller.addSurvivalSkill(1);
			dweller.addSocialSkill(1);
			data.addEvent(dweller.method_5477().getString() + " 把其他模組帶來的東西收進了箱子。");
		}
		return queued;
	}

	/**
	 * Each seasonal action returns true only when VisibleNpcActionSystem accepts the queued
	 * action. In spring that action is placing one of four blocks at random on a free surface spot
	 * within 6 blocks of home.
	 */
	private static boolean springAction(class_3218 world, DwellerEntity dweller) {
		class_2338 pos = surfaceNear(world, dweller.getHomePos(), 6);
		if (pos == null || !canPlace(world, pos)) return false;
		class_2680 state = randomBlock(world, class_2246.field_10449, class_2246.field_10182, class_2246.field_10554, class_2246.field_9995).method_9564();
		return VisibleNpcActionSystem.queuePlace(world, dweller, pos, state, "門口種一點。", "春天看起來比較像春天。");
	}

	private static boolean summerAction(class_3218 world, DwellerEntity dweller) {
		class_2338 box = findStorage(world, dweller.getHomePos(), 7);
		if (box == null) return false;
		// Stores the farmersdelight tomato when it is registered and a vanilla item otherwise, 2
		// to 4 of them.
		class_1799 food = new class_1799(isLoaded(FARMERS_DELIGHT) ? optionalItem(FARMERS_DELIGHT, "tomato", class_1802.field_8497) : class_1802.field_8497, 2 + world.method_8409().method_43048(3));
		return VisibleNpcActionSystem.queueInsert(world, dweller, box, food, "熱天要多備點吃的。", "夏天出門容易餓。");
	}

	private static boolean autumnAction(class_3218 world, DwellerEntity dweller) {
		class_2338 pos = surfaceNear(world, dweller.getHomePos(), 6);
		if (pos == null || !canPlace(world, pos)) return false;
		// Autumn places one of two blocks on a coin flip.
		class_2248 block = world.method_8409().method_43056() ? class_2246.field_10261 : class_2246.field_10359;
		return VisibleNpcActionSystem.queuePlace(world, dweller, pos, block.method_9564(), "秋天就該放這個。", "看起來有收成。");
	}

	private static boolean winterAction(class_3218 world, DwellerEntity dweller) {
		class_2338 pos = surfaceNear(world, dweller.getHomePos(), 5);
		if (pos == null || !canPlace(world, pos)) return false;
		// Winter works the same way as autumn but searches a smaller radius of 5 blocks.
		class_2248 block = world.method_8409().method_43056() ? class_2246.field_17350 : class_2246.field_10336;
		return VisibleNpcActionSystem.queuePlace(world, dweller, pos, block.method_9564(), "冷天先弄暖一點。", "冬天不要省火。");
	}

	private static List<DwellerEntity> nearbyDwellers(class_3218 world, class_2338 center, double radius, int max) {
		// The search area is a cube grown by radius around the block, not a sphere; only living
		// dwellers pass, and they are sorted by squared distance to center.
		return world.method_8390(DwellerEntity.class, new class_238(center).method_1014(radius), class_1309::method_5805).stream()
				.sorted(Comparator.comparingDouble(d -> d.method_5649(center.method_10263(), center.method_10264(), center.method_10260())))
				.limit(max)
				.toList();
	}

	private static class_2338 findStorage(class_3218 world, class_2338 center, int radius) {
		// Scans radius blocks horizontally, 2 below and 3 above, and returns the first chest or
		// barrel.
		for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -2, -radius), center.method_10069(radius, 3, radius))) {
			class_2680 state = world.method_8320(pos);
			// The first match in iteration order wins, so a closer container can be passed over in
			// favour of one scanned earlier.
			if (state.method_27852(class_2246.field_10034) || state.method_27852(class_2246.field_16328)) return pos.method_10062();
		}
		return null;
	}

	private static class_2338 surfaceNear(class_3218 world, class_2338 center, int radius) {
		// Makes up to 10 random tries, each an x/z offset within plus or minus radius, and skips
		// spots whose chunk is not loaded; shifting a block coordinate right by 4 gives its chunk
		// coordinate, so x 37 is in chunk 2.
		for (int i = 0; i < 10; i++) {
			class_2338 raw = center.method_10069(
					world.method_8409().method_39332(-radius, radius),
					0,
					world.method_8409().method_39332(-radius, radius)
			);
			if (!world.method_8393(raw.method_10263() >> 4, raw.method_10260() >> 4)) continue;
			// Takes the column's top position from a heightmap, so center's own y is ignored.
			class_2338 surface = world.method_8598(class_2902.class_2903.field_13203, raw);
			if (canPlace(world, surface)) return surface;
		}
		return null;
	}

	/**
	 * A spot is placeable only with a loaded chunk, an air block at pos, and a block below that
	 * passes the support check.
	 */
	private static boolean canPlace(class_3218 world, class_2338 pos) {
		return pos != null
				&& world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)
				&& world.method_22347(pos)
				&& world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074());
	}

	private static class_1792 randomOptionalFood(class_3218 world) {
		// Each entry falls back to a vanilla item when its farmersdelight id is not registered, so
		// all five entries are usable.
		class_1792[] foods = {
				optionalItem(FARMERS_DELIGHT, "tomato", class_1802.field_8279),
				optionalItem(FARMERS_DELIGHT, "cabbage", class_1802.field_8229),
				optionalItem(FARMERS_DELIGHT, "onion", class_1802.field_8179),
				optionalItem(FARMERS_DELIGHT, "cooked_rice", class_1802.field_8512),
				optionalItem(FARMERS_DELIGHT, "apple_pie_slice", class_1802.field_8423)
		};
		return foods[world.method_8409().method_43048(foods.length)];
	}

	private static class_1792 optionalItem(String namespace, String path, class_1792 fallback) {
		// Looks the id up in the item registry and returns fallback when there is no entry.
		return class_7923.field_41178.method_17966(new class_2960(namespace, path)).orElse(fallback);
	}

	private static class_2248 randomBlock(class_3218 world, class_2248... blocks) {
		return blocks[world.method_8409().method_43048(blocks.length)];
	}

	private static boolean isLoaded(String modId) {
		return FabricLoader.getInstance().isModLoaded(modId);
	}

	private static void moveTo(DwellerEntity dweller, class_2338 target, double speed) {
		// Targets the block centre by adding 0.5 on x and z; a null home is ignored.
		if (target != null) dweller.method_5942().method_6337(target.method_10263() + 0.5, target.method_10264(), target.method_10260() + 0.5, speed);
	}

	private static void say(class_3218 world, DwellerEntity dweller, String text) {
		// Sets the dweller's own speech and also sends it as local chat around the dweller's
		// position.
		dweller.speak(text);
		DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, text);
	}

	private static String pick(class_3218 world, String[] lines) {
		return lines[world.method_8409().method_43048(lines.length)];
	}
}
