/*
 * Drives unscripted background behaviour in a server world. tick runs four independent routines,
 * each gated by world time and random rolls: nearby dwellers fidget, talk and place blocks;
 * dwellers gather at a nightly campfire; small relic structures are built far from a player; and
 * guests act strangely. The campfire and relic events record the day in BeldeLorWorldData, so each
 * fires at most once per in-game day, and each logs an event line there. All block placement goes
 * through the placeIfSupported overloads, which refuse any cell that is not air over a solid
 * block; the dweller overload hands placement to VisibleNpcActionSystem instead of setting the
 * block directly.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.i18n.BeldeLorText;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2508;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class AtmosphereSystem {
	private AtmosphereSystem() {
	}

	/**
	 * Each routine is called on every tick but returns early unless its own time and chance gates
	 * pass. With no players present nothing runs, which also keeps the random player index in
	 * tickRelics within range.
	 */
	public static void tick(class_3218 world, BeldeLorWorldData data) {
		if (world.method_18456().isEmpty()) {
			return;
		}
		tickBoredom(world);
		tickCampfire(world, data);
		tickRelics(world, data);
		tickGuestOddities(world);
	}

	private static void tickBoredom(class_3218 world) {
		// Runs only on ticks that are a multiple of 600, and then only when the roll is at most
		// 0.55, so a little over half of those ticks get through.
		if (world.method_8510() % 600L != 0L || world.method_8409().method_43057() > 0.55F) {
			return;
		}

		// Players are tried in order. The first player with a live, unfrozen dweller within 72
		// blocks gets one random action, and the method then returns, so at most one dweller acts
		// per pulse.
		for (class_3222 player : world.method_18456()) {
			List<DwellerEntity> dwellers = world.method_8390(
				DwellerEntity.class,
				player.method_5829().method_1014(72.0D),
				candidate -> candidate.method_5805() && !candidate.isFrozenByRule()
			);
			if (dwellers.isEmpty()) {
				continue;
			}
			DwellerEntity dweller = dwellers.get(world.method_8409().method_43048(dwellers.size()));
			// A dweller that is already showing speech usually yields, with a 70% chance, and the
			// loop moves to the next player instead.
			if (dweller.hasSpeechText() && world.method_8409().method_43057() < 0.7F) {
				continue;
			}

			// Values 0 to 6 each pick a distinct action. Values 7 and 8 both fall through to
			// commentOnQuirk, giving it two chances in nine.
			int choice = world.method_8409().method_43048(9);
			if (choice == 0) {
				dweller.playSneakAnimation(50 + world.method_8409().method_43048(40));
				dweller.speak(DialogueEngine.line(DialogueTopic.NPC_BORED, dweller.getPersonality(), new DialogueContext(world), world.method_8409()));
			} else if (choice == 1 && dweller.method_24828()) {
				// The loop bound 2 + nextInt(3) is redrawn on every check, so the number of 0.35
				// upward pushes varies; for example, three pushes add 1.05 to vertical velocity.
				for (int jump = 0; jump < 2 + world.method_8409().method_43048(3); jump++) {
					dweller.method_5762(0.0D, 0.35D, 0.0D);
				}
				dweller.field_6007 = true;
				dweller.speak(pick(world, JUMP_LINES));
			} else if (choice == 2) {
				dweller.playSneakAnimation(90 + world.method_8409().method_43048(50));
				if (world.method_8409().method_43057() < 0.45F) {
					dweller.speak(pick(world, CROUCH_LINES));
				}
			} else if (choice == 3) {
				// The dirt goes at the chosen surface position, so it stacks on whatever is
				// already there.
				class_2338 pillarBase = surfaceNear(world, dweller.method_24515(), 3);
				if (placeIfSupported(world, dweller, pillarBase, class_2246.field_10566.method_9564())) {
					dweller.method_6104(class_1268.field_5808);
					dweller.speak(pick(world, TOWER_DIRT_LINES));
				}
			} else if (choice == 4) {
				// Picks one of two block states at random. The dweller swings, and may speak, only
				// when the queued placement is accepted.
				class_2338 transientPos = surfaceNear(world, dweller.method_24515(), 5);
				class_2680 state = world.method_8409().method_43056() ? class_2246.field_10336.method_9564() : class_2246.field_10119.method_9564();
				if (placeIfSupported(world, dweller, transientPos, state)) {
					dweller.method_6104(class_1268.field_5808);
					if (world.method_8409().method_43057() < 0.35F) {
						dweller.speak(pick(world, PLACE_LINES));
					}
				}
			} else if (choice == 5) {
				// Stops path following and looks at a point 20 blocks above, shifted up to 3
				// blocks either way horizontally. freezeByRule then also keeps this dweller out of
				// later boredom pulses while isFrozenByRule reports true.
				dweller.method_5942().method_6340();
				dweller.method_5988().method_20248(dweller.method_23317() + world.method_8409().method_39332(-3, 3), dweller.method_23318() + 20.0D, dweller.method_23321() + world.method_8409().method_39332(-3, 3));
				dweller.freezeByRule(70);
				if (world.method_8409().method_43057() < 0.4F) {
					dweller.speak(pick(world, SKY_LINES));
				}
			} else if (choice == 6) {
				// placeTinyMark returns nothing, so the swing happens even when no block was
				// placed.
				placeTinyMark(world, dweller.method_24515());
				dweller.method_6104(class_1268.field_5808);
			} else {
				commentOnQuirk(world, dweller);
			}
			return;
		}
	}

	/**
	 * Finds the nearest other live dweller within 12 blocks by squared distance. If there is none,
	 * the speaker says a bored line; otherwise it turns toward that dweller and says a quirk line
	 * whose TARGET placeholder holds the target's name.
	 */
	private static void commentOnQuirk(class_3218 world, DwellerEntity speaker) {
		DwellerEntity target = world.method_8390(
				DwellerEntity.class,
				speaker.method_5829().method_1014(12.0D),
				dweller -> dweller != speaker && dweller.method_5805()
			)
			.stream()
			.min(Comparator.comparingDouble(speaker::method_5858))
			.orElse(null);
		if (target == null) {
			speaker.speak(DialogueEngine.line(DialogueTopic.NPC_BORED, speaker.getPersonality(), new DialogueContext(world), world.method_8409()));
			return;
		}
		speaker.method_5988().method_6226(target, 30.0F, 30.0F);
		speaker.speak(DialogueEngine.line(
			DialogueTopic.NPC_QUIRK,
			speaker.getPersonality(),
			new DialogueContext(world).put("TARGET", target.method_5477().getString()),
			world.method_8409()
		));
	}

	private static void tickCampfire(class_3218 world, BeldeLorWorldData data) {
		// Day and clock come from the same time of day; at 37000, for example, day is 1 and clock
		// is 13000, just before the 13200 to 15600 window.
		long day = world.method_8532() / 24000L;
		long clock = world.method_8532() % 24000L;
		// Fires at most once per day and only inside the window. Each eligible tick passes only
		// 18% of the time, so the gathering usually starts some way into the window.
		if (data.getLastCampfireDay() == day || clock < 13200L || clock > 15600L || world.method_8409().method_43057() > 0.18F) {
			return;
		}
		for (class_3222 player : world.method_18456()) {
			List<DwellerEntity> dwellers = world.method_8390(
				DwellerEntity.class,
				player.method_5829().method_1014(80.0D),
				class_1309::method_5805
			);
			// A gathering needs at least three live dwellers within 80 blocks of this player;
			// otherwise the next player is tried.
			if (dwellers.size() < 3) {
				continue;
			}
			class_2338 center = surfaceNear(world, player.method_24515(), 38);
			// If the random center is not air over solid ground, or someone is standing there,
			// this player is skipped without trying another spot this tick.
			if (!placeIfSupported(world, center, class_2246.field_17350.method_9564())) {
				continue;
			}
			// Up to the first four dwellers in the returned list walk at speed 0.85 to corners 2
			// blocks out on each axis: index 0 goes to (+2,+2), 1 to (-2,+2), 2 to (+2,-2) and 3
			// to (-2,-2).
			for (int index = 0; index < Math.min(4, dwellers.size()); index++) {
				DwellerEntity dweller = dwellers.get(index);
				class_2338 ring = center.method_10069(index % 2 == 0 ? 2 : -2, 0, index < 2 ? 2 : -2);
				dweller.method_5942().method_6337(ring.method_10263() + 0.5D, ring.method_10264(), ring.method_10260() + 0.5D, 0.85D);
				// The first dweller always speaks, so each gathering has at least one line; each
				// of the others speaks with a 65% chance.
				if (index == 0 || world.method_8409().method_43057() < 0.65F) {
					dweller.speak(DialogueEngine.line(DialogueTopic.NPC_CAMPFIRE, dweller.getPersonality(), new DialogueContext(world), world.method_8409()));
				}
			}
			// The day is recorded only after a successful placement, so a failed attempt can retry
			// on a later tick of the same evening.
			data.setLastCampfireDay(day);
			data.addEvent("晚上有人在火旁坐了一會。");
			return;
		}
	}

	private static void tickRelics(class_3218 world, BeldeLorWorldData data) {
		long day = world.method_8532() / 24000L;
		// Runs from day 1 onward, only in the first 700 ticks of each day and at most once per
		// day, passing a 38% roll on each eligible tick.
		if (day < 1L || data.getLastRelicDay() == day || world.method_8532() % 24000L > 700L || world.method_8409().method_43057() > 0.38F) {
			return;
		}
		class_3222 player = world.method_18456().get(world.method_8409().method_43048(world.method_18456().size()));
		// Searches 90 to 190 blocks out on each axis. A null result only abandons this tick,
		// because the day has not been recorded yet.
		class_2338 center = distantSurfaceNear(world, player.method_24515(), 90, 190);
		if (center == null) {
			return;
		}
		// Draws 0 to 3, with the default covering 3, so each builder has a one in four chance.
		boolean changed = switch (world.method_8409().method_43048(4)) {
			case 0 -> createHalfFoundation(world, center);
			case 1 -> createAbandonedWorkbench(world, center);
			case 2 -> createTorchArrow(world, center);
			default -> createCollapsedMine(world, center);
		};
		// A builder returns true if any block changed. Only then is the day marked, the event
		// logged, and a nearby dweller given a chance to comment.
		if (changed) {
			data.setLastRelicDay(day);
			data.addEvent("有人在野外看到舊痕跡。");
			commentNearRelic(world, center);
		}
	}

	private static void tickGuestOddities(class_3218 world) {
		// Runs on ticks that are multiples of 800, and then only on a roll of at most 0.35.
		if (world.method_8510() % 800L != 0L || world.method_8409().method_43057() > 0.35F) {
			return;
		}
		// Gathers live guests within 4096 blocks on each axis of the world spawn position.
		List<GuestEntity> guests = world.method_8390(
			GuestEntity.class,
			new class_238(world.method_43126()).method_1014(4096.0D),
			class_1309::method_5805
		);
		for (GuestEntity guest : guests) {
			// Rogue guests always act; other guests act on a roll of at most 0.08. The first guest
			// that acts ends the pulse, even if its chosen action does nothing.
			if (guest.isRogue() || world.method_8409().method_43057() <= 0.08F) {
				int choice = world.method_8409().method_43048(3);
				if (choice == 0 && guest.method_24828()) {
					guest.method_5762(0.0D, 0.18D, 0.0D);
					guest.field_6007 = true;
				} else if (choice == 1) {
					DwellerEntity dweller = world.method_8390(
						DwellerEntity.class,
						guest.method_5829().method_1014(9.0D),
						class_1309::method_5805
					).stream().findFirst().orElse(null);
					if (dweller != null) {
						guest.method_5988().method_6226(dweller, 20.0F, 20.0F);
						dweller.method_5988().method_6226(guest, 20.0F, 20.0F);
						if (world.method_8409().method_43057() < 0.35F) {
							dweller.speak(pick(world, GUEST_NOD_LINES));
						}
					}
				} else if (guest.isRogue()) {
					// Reached by a rogue guest that drew 2, or drew 0 while airborne. Because of
					// the break, it removes at most one live item entity within 3 blocks.
					for (class_1542 item : world.method_8390(class_1542.class, guest.method_5829().method_1014(3.0D), class_1297::method_5805)) {
						item.method_31472();
						break;
					}
				}
				return;
			}
		}
	}

	private static boolean createHalfFoundation(class_3218 world, class_2338 center) {
		boolean changed = false;
		// Covers a 7 by 7 square around center. The 24 border cells are always attempted and each
		// of the 25 inner cells with a 25% chance, and every cell gets one of two block states at
		// random.
		for (int x = -3; x <= 3; x++) {
			for (int z = -3; z <= 3; z++) {
				if (Math.abs(x) == 3 || Math.abs(z) == 3 || world.method_8409().method_43057() < 0.25F) {
					changed |= placeIfSupported(
						world,
						center.method_10069(x, 0, z),
						world.method_8409().method_43056() ? class_2246.field_10445.method_9564() : class_2246.field_10161.method_9564()
					);
				}
			}
		}
		// After any foundation block lands, a chest is tried at (+1,0,+1) 45% of the time. If an
		// inner block already took that cell, the air check rejects the chest.
		if (changed && world.method_8409().method_43057() < 0.45F) {
			class_2338 chest = center.method_10069(1, 0, 1);
			if (placeIfSupported(world, chest, class_2246.field_10034.method_9564())
				&& world.method_8321(chest) instanceof class_1263 inventory) {
				// Slot 0 receives 8 to 19 of one item; slot 1 receives a single item of another
				// kind.
				inventory.method_5447(0, new class_1799(class_1802.field_8118, 8 + world.method_8409().method_43048(12)));
				inventory.method_5447(1, new class_1799(class_1802.field_8229, 1));
			}
		}
		return changed;
	}

	private static boolean createAbandonedWorkbench(class_3218 world, class_2338 center) {
		boolean changed = placeIfSupported(world, center, class_2246.field_9980.method_9564());
		changed |= placeIfSupported(world, center.method_10078(), class_2246.field_10181.method_9564());
		// The named note is dropped 55% of the time whether or not either block was placed. It
		// appears one block above the middle of the center cell.
		if (world.method_8409().method_43057() < 0.55F) {
			class_1799 note = new class_1799(class_1802.field_8407);
			note.method_7977(BeldeLorText.text("折過的紙"));
			world.method_8649(new class_1542(world, center.method_10263() + 0.5D, center.method_10264() + 1.0D, center.method_10260() + 0.5D, note));
		}
		return changed;
	}

	private static boolean createTorchArrow(class_3218 world, class_2338 center) {
		boolean changed = false;
		// Lays a row of five blocks along +x from center, then two more beside the far end at z+1
		// and z-1.
		for (int index = 0; index < 5; index++) {
			changed |= placeIfSupported(world, center.method_10069(index, 0, 0), class_2246.field_10336.method_9564());
		}
		changed |= placeIfSupported(world, center.method_10069(4, 0, 1), class_2246.field_10336.method_9564());
		changed |= placeIfSupported(world, center.method_10069(4, 0, -1), class_2246.field_10336.method_9564());
		return changed;
	}

	private static boolean createCollapsedMine(class_3218 world, class_2338 center) {
		boolean changed = false;
		// Walks down four cells beneath center. Each non-air cell is cleared without drops, and a
		// block is tried beside it to the east.
		for (int depth = 0; depth < 4; depth++) {
			class_2338 stepPos = center.method_10087(depth);
			if (!world.method_22347(stepPos)) {
				world.method_22352(stepPos, false);
				changed = true;
			}
			changed |= placeIfSupported(world, stepPos.method_10078(), class_2246.field_10336.method_9564());
		}
		// Both final blocks still need an air cell over a solid block, the same as every other
		// placement here.
		changed |= placeIfSupported(world, center.method_10087(4), class_2246.field_10255.method_9564());
		changed |= placeIfSupported(world, center.method_10087(3).method_10095(), class_2246.field_10445.method_9564());
		return changed;
	}

	private static void commentNearRelic(class_3218 world, class_2338 center) {
		// Chooses the live dweller within 80 blocks that is closest to the relic's block
		// coordinates, then gives it an even chance to speak.
		DwellerEntity dweller = world.method_8390(
				DwellerEntity.class,
				new class_238(center).method_1014(80.0D),
				class_1309::method_5805
			)
			.stream()
			.min(Comparator.comparingDouble(entity -> entity.method_5649(center.method_10263(), center.method_10264(), center.method_10260())))
			.orElse(null);
		if (dweller != null && world.method_8409().method_43057() < 0.5F) {
			dweller.speak(DialogueEngine.line(DialogueTopic.NPC_RELIC, dweller.getPersonality(), new DialogueContext(world), world.method_8409()));
		}
	}

	private static void placeTinyMark(class_3218 world, class_2338 around) {
		class_2338 pos = surfaceNear(world, around, 4);
		// Half the time, it places a block with a random 0 to 15 value for class_2508.field_11559
		// and, on success, writes one short line and two empty lines through GossipSignSystem.
		// Otherwise it tries two blocks, at pos and at its east neighbour.
		if (world.method_8409().method_43056()) {
			if (placeIfSupported(world, pos, class_2246.field_10121.method_9564().method_11657(class_2508.field_11559, world.method_8409().method_43048(16)))) {
				GossipSignSystem.writeSign(world, pos, List.of(pick(world, TINY_MARK_LINES), "", ""));
			}
		} else {
			placeIfSupported(world, pos, class_2246.field_10336.method_9564());
			placeIfSupported(world, pos.method_10078(), class_2246.field_10336.method_9564());
		}
	}

	private static class_2338 distantSurfaceNear(class_3218 world, class_2338 center, int minRadius, int maxRadius) {
		// Each try draws both axis offsets from 90 to 190 with independent signs, for example x
		// -120 and z 95, then takes the heightmap top of that column. After 24 failed tries the
		// method returns null.
		for (int tries = 0; tries < 24; tries++) {
			int x = world.method_8409().method_39332(minRadius, maxRadius) * (world.method_8409().method_43056() ? 1 : -1);
			int z = world.method_8409().method_39332(minRadius, maxRadius) * (world.method_8409().method_43056() ? 1 : -1);
			class_2338 pos = world.method_8598(class_2902.class_2903.field_13203, new class_2338(center.method_10263() + x, center.method_10264(), center.method_10260() + z));
			// Accepts only an air cell directly over a solid block, which is the same test
			// placeIfSupported applies.
			if (world.method_22347(pos) && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
				return pos;
			}
		}
		return null;
	}

	private static class_2338 surfaceNear(class_3218 world, class_2338 center, int radius) {
		// Offsets each axis by a random amount between -radius and radius. The heightmap lookup
		// then sets the returned height to that column's top.
		int x = center.method_10263() + world.method_8409().method_39332(-radius, radius);
		int z = center.method_10260() + world.method_8409().method_39332(-radius, radius);
		return world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, center.method_10264(), z));
	}

	/**
	 * Unlike the other overload, this one skips the null and crowding checks. It hands the
	 * placement and two speech lines to VisibleNpcActionSystem.queuePlace and returns that call's
	 * result.
	 */
	private static boolean placeIfSupported(class_3218 world, DwellerEntity dweller, class_2338 pos, class_2680 state) {
		if (!world.method_22347(pos) || !world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
			return false;
		}
		return VisibleNpcActionSystem.queuePlace(
			world,
			dweller,
			pos,
			state,
			"順手補一下。",
			"這邊我整理一下。"
		);
	}

	private static boolean placeIfSupported(class_3218 world, class_2338 pos, class_2680 state) {
		if (pos == null || state == null || !world.method_22347(pos) || !world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
			return false;
		}
		if (blocksCrowdedFeet(world, pos, state)) {
			return false;
		}
		// Flag 3 notifies neighbours and sends the change to clients. The result is false if the
		// world did not change the block.
		return world.method_8652(pos, state, 3);
	}

	private static boolean blocksCrowdedFeet(class_3218 world, class_2338 pos, class_2680 state) {
		// A block with no collision shape cannot obstruct anyone, so it is allowed whoever stands
		// nearby.
		if (state.method_26220(world, pos).method_1110()) {
			return false;
		}
		double centerX = pos.method_10263() + 0.5D;
		double centerZ = pos.method_10260() + 0.5D;
		// squared distance of about 2.35 blocks from the block center
		for (class_3222 player : world.method_18456()) {
			// Only non-spectator players within 2.2 blocks vertically count, and the squared
			// distance is measured at the block's own Y level.
			if (!player.method_7325() && Math.abs(player.method_23318() - pos.method_10264()) < 2.2D && player.method_5649(centerX, pos.method_10264(), centerZ) < 5.522500000000001D) {
				return true;
			}
		}
		// A live dweller whose box overlaps the block cell, grown by 1.15 horizontally and 1.1
		// vertically, also blocks placement.
		return !world.method_8390(DwellerEntity.class, new class_238(pos).method_1009(1.15D, 1.1D, 1.15D), class_1309::method_5805).isEmpty();
	}

	private static String pick(class_3218 world, String[] values) {
		// Makes a uniform pick. Every array below is non-empty, so the bound passed to nextInt is
		// always positive.
		return values[world.method_8409().method_43048(values.length)];
	}

	/**
	 * Speech pools used by pick; each must stay non-empty.
	 */
	private static final String[] JUMP_LINES = {
		"跳一下。",
		"測試重力。",
		"地板還在。",
		"我剛剛不是緊張。",
		"活動一下。",
		"這也算運動。",
		"我以為能跳更高。",
		"沒事，我只是確認自己會動。"
	};

	private static final String[] PLACE_LINES = {
		"先放這。",
		"這裡缺一塊。",
		"不要問用途。",
		"等一下我會忘記它。",
		"看起來合理。",
		"這塊有自己的工作。",
		"我只是路過順手。",
		"它現在屬於地景。"
	};

	private static final String[] SKY_LINES = {
		"雲是方的。",
		"天空今天很像沒載完。",
		"那朵雲剛剛是不是停住了。",
		"看天比較安全。",
		"月亮不在，但方向還在。",
		"我在確認上面沒有東西。",
		"天空很安靜，安靜得奇怪。",
		"如果雲不是方的，我們會不會不習慣。"
	};

	private static final String[] GUEST_NOD_LINES = {
		"他剛剛點頭了？",
		"你有看到嗎。",
		"他不像平常那樣。",
		"那一下太像玩家了。",
		"別回應，先別。",
		"我不確定那算不算動作。",
		"他剛剛是在看我嗎。",
		"今天的灰衣人不太對。"
	};

	/**
	 * Short lines written as the only text on a tiny-mark sign.
	 */
	private static final String[] TINY_MARK_LINES = {
		"brb",
		"why",
		"hi",
		"lol",
		"?",
		"north?",
		"not here",
		"too late",
		"nice",
		"back soon"
	};

	private static final String[] TOWER_DIRT_LINES = {
		"測一下高度。",
		"這裡可以更高。",
		"泥土塔也是建築。",
		"別笑，我在實驗。",
		"明天可能會塌。",
		"先堆著。",
		"這不算亂蓋。",
		"路過的人會懂的。"
	};

	private static final String[] CROUCH_LINES = {
		"蹲一下。",
		"地板還在。",
		"我沒有躲。",
		"只是習慣。",
		"別問。",
		"嗯。",
		"......",
		"測試蹲下。"
	};
}
