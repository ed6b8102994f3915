/*
 * Runs a survival routine for dweller NPCs near players, once per call. For each player it gathers
 * the ten nearest living dwellers and skips any already handled in this call. It stops after
 * eighteen dwellers in total. Each dweller tries these steps in priority order: escape danger,
 * eat, go home at night, prepare in the morning, and random food-and-light upkeep. The first step
 * that acts ends that dweller's turn. Food comes first from containers near home, then from the
 * world data's common storage, then from the resource system.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1548;
import net.minecraft.class_1588;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class DwellerSurvivalSystem {
	/**
	 * Stored squared (3.4 * 3.4 = 11.56) so it can be compared directly with the squared distances
	 * used below. A container 3.4 blocks away is exactly at the limit.
	 */
	private static final double STORAGE_INTERACT_DISTANCE = 3.4D * 3.4D;

	private DwellerSurvivalSystem() {
	}

	/**
	 * Returns early when the world has no players, since dwellers are only found around players.
	 */
	public static void tick(class_3218 world, BeldeLorWorldData data) {
		if (world.method_18456().isEmpty()) {
			return;
		}

		// Reduces world time to a position within a 24000-tick cycle. For example, 36500 becomes
		// 12500, which falls in neither time window below.
		long dayTick = world.method_8532() % 24000L;
		// The visited set stops a dweller that is near two players from acting twice in one call.
		// The processed counter caps work across all players combined.
		Set<UUID> visited = new HashSet<>();
		int processed = 0;
		for (class_3222 player : world.method_18456()) {
			// Takes living dwellers inside the player's box inflated by 104, sorts them by squared
			// distance to that player and keeps the nearest ten.
			List<DwellerEntity> dwellers = world.method_8390(
					DwellerEntity.class,
					player.method_5829().method_1014(104.0D),
					class_1309::method_5805
			).stream()
					.sorted(Comparator.comparingDouble(player::method_5858))
					.limit(10)
					.toList();

			for (DwellerEntity dweller : dwellers) {
				// Set.add returns false for a UUID already seen this call.
				if (!visited.add(dweller.method_5667())) {
					continue;
				}
				// The post-increment tests the count before this dweller, so the nineteenth
				// dweller triggers the return. That return also abandons any remaining players for
				// this call.
				if (processed++ >= 18) {
					return;
				}
				if (avoidImmediateDanger(world, dweller)) {
					continue;
				}
				if (tryEat(world, dweller)) {
					continue;
				}
				// Night window runs from 12800 to 23000, exclusive, gated by a 58% roll. Once
				// taken, the morning and upkeep checks are skipped for this dweller. For example,
				// dayTick 13000 with a roll of 0.5 sends it home.
				if (dayTick > 12_800L && dayTick < 23_000L && world.method_8409().method_43057() < 0.58F) {
					goHomeForNight(world, dweller);
					continue;
				}
				if (dayTick > 700L && dayTick < 4_200L && world.method_8409().method_43057() < 0.40F) {
					prepareForDay(world, data, dweller);
					continue;
				}
				// When no earlier branch fires, a 22% roll decides upkeep; otherwise the dweller
				// does nothing this tick.
				if (world.method_8409().method_43057() < 0.22F) {
					maintainFoodAndLight(world, data, dweller);
				}
			}
		}
	}

	/**
	 * Finds the nearest living class_1588 inside a box inflated by 9. It acts only when there is a
	 * hostile or method_5809 holds, and only if the situation is urgent.
	 */
	private static boolean avoidImmediateDanger(class_3218 world, DwellerEntity dweller) {
		class_1588 hostile = world.method_8390(
				class_1588.class,
				dweller.method_5829().method_1014(9.0D),
				class_1309::method_5805
		).stream().min(Comparator.comparingDouble(dweller::method_5858)).orElse(null);
		if (hostile == null && !dweller.method_5809()) {
			return false;
		}
		// Urgent when any of these holds: method_5809 is true, method_6032 is below 62% of
		// method_6063 (12 of 20 is below 12.4), the hostile is a class_1548, or the hostile is
		// closer than 5 blocks (squared distance 25).
		boolean urgent = dweller.method_5809()
				|| dweller.method_6032() < dweller.method_6063() * 0.62F
				|| hostile instanceof class_1548
				|| (hostile != null && dweller.method_5858(hostile) < 25.0D);
		if (!urgent) {
			return false;
		}

		// Asks for the field_8255 item from home into slot field_6171 first, then equips one
		// already-owned item from the list into slot field_6173.
		DwellerInventoryHelper.requestThenEquip(world, dweller, class_1304.field_6171, dweller.getHomePos(), class_1802.field_8255);
		DwellerInventoryHelper.equipOwned(
				dweller,
				class_1304.field_6173,
				class_1802.field_8371,
				class_1802.field_8528,
				class_1802.field_8475,
				class_1802.field_8062,
				class_1802.field_8102,
				class_1802.field_8091
		);
		if (hostile != null) {
			dweller.method_5988().method_6226(hostile, 30.0F, 30.0F);
		}
		class_2338 home = dweller.getHomePos();
		// Paths to the centre of the home block (hence the +0.5 offsets) at speed 1.08, faster
		// than the night walk home.
		dweller.method_5942().method_6337(home.method_10263() + 0.5D, home.method_10264(), home.method_10260() + 0.5D, 1.08D);
		if (!dweller.hasSpeechText()) {
			speakQuietly(world, dweller, hostile instanceof class_1548 ? "苦力怕，退一下。" : "先回家。");
		}
		// Returning true ends this dweller's turn in tick, so it will not also eat or do chores.
		dweller.addSurvivalSkill(1);
		return true;
	}

	private static boolean tryEat(class_3218 world, DwellerEntity dweller) {
		// Skips when method_6032 exceeds 82% of method_6063, or on a roll above 0.66, so eating is
		// tried about two times in three.
		if (dweller.method_6032() > dweller.method_6063() * 0.82F || world.method_8409().method_43057() > 0.66F) {
			return false;
		}
		if (!DwellerInventoryHelper.equipFood(dweller)) {
			// Uses world data fetched here rather than the instance passed to tick. A true result
			// from restocking, including simply walking toward a chest, also ends the turn.
			return restockFood(world, BeldeLorWorldData.get(world), dweller);
		}
		dweller.method_6104(class_1268.field_5808);
		world.method_8396(
				null,
				dweller.method_24515(),
				class_3417.field_20614,
				class_3419.field_15248,
				0.42F,
				0.86F + world.method_8409().method_43057() * 0.24F
		);
		// Removes one item from the held stack, then adds 4 through method_6025.
		consumeEquippedFood(dweller);
		dweller.method_6025(4.0F);
		String line = world.method_8409().method_43056() ? "先吃一口。" : "血量有點低。";
		dweller.speak(line);
		if (world.method_8409().method_43057() < 0.22F) {
			DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
		}
		dweller.addSurvivalSkill(1);
		return true;
	}

	private static void goHomeForNight(class_3218 world, DwellerEntity dweller) {
		class_2338 home = dweller.getHomePos();
		// A squared distance below 64 means within 8 blocks of the home centre. There it tends
		// lights, and by chance stores surplus or freezes for 55 with a 35-length sneak animation.
		if (dweller.method_5649(home.method_10263() + 0.5D, home.method_10264(), home.method_10260() + 0.5D) < 64.0D) {
			maintainHomeLight(world, dweller);
			if (world.method_8409().method_43057() < 0.24F) {
				stockHomeChest(world, dweller);
			}
			if (world.method_8409().method_43057() < 0.18F) {
				dweller.freezeByRule(55);
				dweller.playSneakAnimation(35);
			}
			return;
		}
		// Walks home at 0.96, slower than the danger retreat.
		dweller.method_5942().method_6337(home.method_10263() + 0.5D, home.method_10264(), home.method_10260() + 0.5D, 0.96D);
		if (!dweller.hasSpeechText()) {
			dweller.speak("天快黑了，先回去。");
		}
		if (world.method_8409().method_43057() < 0.18F) {
			DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, "晚上別在外面耗太久。");
		}
	}

	private static void prepareForDay(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller) {
		// Requests this personality's three role items from home for slot field_6173.
		DwellerInventoryHelper.requestThenEquip(
				world,
				dweller,
				class_1304.field_6173,
				dweller.getHomePos(),
				roleItems(dweller.getPersonality())
		);
		// Keeps at least two food items at the start of the day; upkeep later only restocks at
		// zero.
		if (DwellerInventoryHelper.foodCount(dweller) < 2) {
			restockFood(world, data, dweller);
		}
		if (needsTorchSupply(dweller)) {
			// Asks for four field_8810, matching the threshold of four in needsTorchSupply.
			DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(class_1802.field_8810, 4), dweller.getHomePos());
		}
		maintainHomeLight(world, dweller);
		if (world.method_8409().method_43057() < 0.18F && !dweller.hasSpeechText()) {
			dweller.speak(dweller.getPersonality() == DwellerPersonality.MINER ? "鎬子、火把、食物，差不多。" : "今天先把東西帶好。");
		}
		dweller.addSurvivalSkill(1);
	}

	/**
	 * Upkeep restocks only when the dweller holds no food at all. Lighting and chest stocking run
	 * on independent 55% and 20% rolls.
	 */
	private static void maintainFoodAndLight(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller) {
		if (DwellerInventoryHelper.foodCount(dweller) < 1) {
			restockFood(world, data, dweller);
		}
		if (world.method_8409().method_43057() < 0.55F) {
			maintainHomeLight(world, dweller);
		}
		if (world.method_8409().method_43057() < 0.20F) {
			stockHomeChest(world, dweller);
		}
	}

	/**
	 * Tries home containers within 7 blocks first. Next it tries the common storage, but only when
	 * it is set and its chunk (block X and Z shifted right by four) is loaded. Otherwise it asks
	 * the resource system for two field_8229 at home.
	 */
	private static boolean restockFood(class_3218 world, BeldeLorWorldData data, DwellerEntity dweller) {
		if (takeFoodNear(world, dweller.getHomePos(), dweller, 7)) {
			return true;
		}
		class_2338 storage = data.getCommonStoragePos();
		if (storage != null && world.method_8393(storage.method_10263() >> 4, storage.method_10260() >> 4)) {
			// Beyond reach, walking toward the storage counts as success.
			if (dweller.method_5649(storage.method_10263() + 0.5D, storage.method_10264(), storage.method_10260() + 0.5D) > STORAGE_INTERACT_DISTANCE) {
				dweller.method_5942().method_6337(storage.method_10263() + 0.5D, storage.method_10264(), storage.method_10260() + 0.5D, 0.84D);
				if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.30F) {
					dweller.speak("去公共箱拿點吃的。");
				}
				return true;
			}
			// If the storage is in reach but yields nothing, this returns false without trying the
			// resource system.
			return takeFoodFromBlock(world, storage, dweller);
		}
		return DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(class_1802.field_8229, 2), dweller.getHomePos());
	}

	private static void consumeEquippedFood(DwellerEntity dweller) {
		class_1799 stack = dweller.method_6047();
		// Leaves the stack alone when it is empty or method_19267 is false.
		if (stack.method_7960() || !stack.method_19267()) {
			return;
		}
		stack.method_7934(1);
		// Once the stack runs out, the empty stack is written into slot field_6173.
		if (stack.method_7960()) {
			dweller.method_5673(class_1304.field_6173, class_1799.field_8037);
		}
	}

	private static boolean takeFoodNear(class_3218 world, class_2338 center, DwellerEntity dweller, int radius) {
		if (center == null || !world.method_8393(center.method_10263() >> 4, center.method_10260() >> 4)) {
			return false;
		}
		class_2338 best = null;
		double bestDistance = Double.MAX_VALUE;
		// Scans a box from (-r,-2,-r) to (r,3,r). With radius 7 that is 15 × 6 × 15 = 1350
		// positions, and unloaded chunks are skipped.
		for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -2, -radius), center.method_10069(radius, 3, radius))) {
			if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
				continue;
			}
			class_2586 blockEntity = world.method_8321(pos);
			if (!(blockEntity instanceof class_1263 inventory) || !containsFood(inventory)) {
				continue;
			}
			double distance = dweller.method_5649(pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D);
			// Distance is measured from the dweller, not the home centre. The strict comparison
			// keeps the first container found on ties.
			if (distance < bestDistance) {
				bestDistance = distance;
				best = pos.method_10062();
			}
		}
		if (best == null) {
			return false;
		}
		// Out of reach, the dweller walks at 0.82 and reports success, so it retries on a later
		// tick.
		if (bestDistance > STORAGE_INTERACT_DISTANCE) {
			dweller.method_5942().method_6337(best.method_10263() + 0.5D, best.method_10264(), best.method_10260() + 0.5D, 0.82D);
			if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.26F) {
				dweller.speak("箱子裡應該還有吃的。");
			}
			return true;
		}
		return takeFoodFromBlock(world, best, dweller);
	}

	private static boolean takeFoodFromBlock(class_3218 world, class_2338 pos, DwellerEntity dweller) {
		// Distance is checked again here because this method is also reached directly from
		// restockFood.
		if (dweller.method_5649(pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D) > STORAGE_INTERACT_DISTANCE) {
			dweller.method_5942().method_6337(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D, 0.82D);
			return true;
		}
		class_2586 blockEntity = world.method_8321(pos);
		if (!(blockEntity instanceof class_1263 inventory)) {
			return false;
		}
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 stack = inventory.method_5438(i);
			if (!stack.method_7960() && DwellerInventoryHelper.isFood(stack.method_7909())) {
				// Takes at most two from the first slot holding food. A stack of 5 leaves 3, and a
				// stack of 1 is emptied.
				class_1799 taken = new class_1799(stack.method_7909(), Math.min(2, stack.method_7947()));
				stack.method_7934(taken.method_7947());
				DwellerResourceSystem.addToInventory(dweller, taken);
				// Marks the container changed after its stack was shrunk in place.
				blockEntity.method_5431();
				NpcActionSoundSystem.playInsert(world, pos);
				dweller.method_6104(class_1268.field_5808);
				dweller.method_5988().method_20248(pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D);
				if (!dweller.hasSpeechText()) {
					dweller.speak("補一點，不全拿。");
				}
				dweller.addSurvivalSkill(1);
				return true;
			}
		}
		return false;
	}

	private static boolean containsFood(class_1263 inventory) {
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 stack = inventory.method_5438(i);
			if (!stack.method_7960() && DwellerInventoryHelper.isFood(stack.method_7909())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Its result is ignored by every caller. It does nothing when there is no storage block near
	 * home or when the helper reports no surplus.
	 */
	private static boolean stockHomeChest(class_3218 world, DwellerEntity dweller) {
		class_2338 storage = findStorage(world, dweller.getHomePos(), 7);
		if (storage == null) {
			return false;
		}
		class_1799 surplus = DwellerInventoryHelper.surplusStack(dweller);
		if (surplus.method_7960()) {
			return false;
		}
		return VisibleNpcActionSystem.queueInsert(
				world,
				dweller,
				storage,
				surplus,
				"放回箱子。",
				"多的先存家裡。"
		);
	}

	/**
	 * Returns the first chest or barrel in scan order, not the nearest one.
	 */
	private static class_2338 findStorage(class_3218 world, class_2338 center, int radius) {
		if (center == null || !world.method_8393(center.method_10263() >> 4, center.method_10260() >> 4)) {
			return null;
		}
		for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -2, -radius), center.method_10069(radius, 3, radius))) {
			if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
				continue;
			}
			// Uses the same scan box as takeFoodNear, but returns on the first match without
			// comparing distances.
			if (world.method_8320(pos).method_27852(class_2246.field_10034) || world.method_8320(pos).method_27852(class_2246.field_16328)) {
				return pos.method_10062();
			}
		}
		return null;
	}

	private static boolean maintainHomeLight(class_3218 world, DwellerEntity dweller) {
		class_2338 home = dweller.getHomePos();
		// Skips placement when the light at home is at least 8 and the light at the two 4-block
		// offsets is at least 7.
		if (world.method_22339(home) >= 8
				&& world.method_22339(home.method_10076(4)) >= 7
				&& world.method_22339(home.method_10077(4)) >= 7) {
			return false;
		}
		// Candidates are tried in fixed order, and only the first loaded spot that passes
		// method_22347 and has a block below passing method_26212 gets a queued field_10336. The
		// result is at most one placement per call.
		for (class_2338 pos : List.of(
				home.method_10076(4),
				home.method_10077(4),
				home.method_10089(4),
				home.method_10088(4),
				home.method_10069(3, 0, 3),
				home.method_10069(-3, 0, -3)
		)) {
			if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
				continue;
			}
			if (!world.method_22347(pos) || !world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
				continue;
			}
			return VisibleNpcActionSystem.queuePlace(
					world,
					dweller,
					pos,
					class_2246.field_10336.method_9564(),
					"補一盞。",
					"這邊太暗。"
			);
		}
		return false;
	}

	private static boolean needsTorchSupply(DwellerEntity dweller) {
		// True only for MINER, EXPLORER and REDSTONER dwellers holding fewer than four field_8810.
		return (dweller.getPersonality() == DwellerPersonality.MINER
				|| dweller.getPersonality() == DwellerPersonality.EXPLORER
				|| dweller.getPersonality() == DwellerPersonality.REDSTONER)
				&& DwellerInventoryHelper.count(dweller, class_1802.field_8810) < 4;
	}

	private static class_1792[] roleItems(DwellerPersonality personality) {
		// The switch expression covers all seven personalities and must stay exhaustive, so a new
		// personality constant needs its own case here.
		return switch (personality) {
			case MINER -> new class_1792[]{class_1802.field_8403, class_1802.field_8387, class_1802.field_20412};
			case BUILDER -> new class_1792[]{class_1802.field_8118, class_1802.field_20412, class_1802.field_20395};
			case REDSTONER -> new class_1792[]{class_1802.field_8530, class_1802.field_8725, class_1802.field_8865};
			case ORGANIZER -> new class_1792[]{class_1802.field_8106, class_1802.field_16307, class_1802.field_8229};
			case BRAT -> new class_1792[]{class_1802.field_8788, class_1802.field_8831, class_1802.field_8192};
			case EXPLORER -> new class_1792[]{class_1802.field_8204, class_1802.field_8895, class_1802.field_8810};
			case ZEN -> new class_1792[]{class_1802.field_8378, class_1802.field_8279, class_1802.field_8880};
		};
	}

	private static void speakQuietly(class_3218 world, DwellerEntity dweller, String line) {
		dweller.speak(line);
		// The line is always shown on the dweller; an 18% roll also sends it to local chat.
		if (world.method_8409().method_43057() < 0.18F) {
			DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
		}
	}
}
