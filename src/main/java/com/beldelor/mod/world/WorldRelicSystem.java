/*
 * Every so often, builds one of eight small leftover structures on the surface far from a randomly
 * chosen player, and gates this by elapsed days and a random roll. tick is the only public entry
 * point. It checks the timing against the last relic day stored in BeldeLorWorldData, finds a
 * site, runs one builder, and records the day and an event key only when that builder reports that
 * something was placed. Each builder places blocks through placeIfSupported, which hands a
 * placement to the nearest live DwellerEntity when VisibleNpcActionSystem accepts it, and
 * otherwise sets the block directly. Containers are filled with items, books and notes drawn from
 * the static text pools.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.i18n.BeldeLorText;

import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2508;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * A static-only holder. All state lives in the BeldeLorWorldData passed to tick, and all
 * randomness comes from the world's method_8409 source.
 */
public final class WorldRelicSystem {
	/**
	 * Each array below is read only through pick, which draws an index bounded by the array
	 * length, so every pool must stay non-empty.
	 */
	private static final String[] BOOK_TITLES = {
			"\u534a\u9014\u800c\u5ee2\u7684\u7d00\u9304",
			"\u4e0d\u8981\u6574\u7406\u9019\u7bb1",
			"\u5148\u653e\u9019\u88e1",
			"\u6211\u660e\u5929\u6703\u56de\u4f86",
			"\u820a\u57fa\u5730\u8349\u7a3f",
			"\u4e0d\u662f\u907a\u66f8",
			"\u8def\u4e0a\u770b\u5230\u7684\u4e8b",
			"\u7926\u9053\u64a4\u9000\u7b46\u8a18",
			"\u96e8\u505c\u4ee5\u524d",
			"\u7d66\u4e0b\u4e00\u500b\u770b\u5230\u7684\u4eba"
	};

	private static final String[] AUTHORS = {"OldPick", "Mina", "NoTorch", "RainKuo", "Aki_", "ChestSort", "TorchDebt", "MapLost", "FenceFix", "TinyBase", "QuietKen", "NorthSign", "CloudBox", "SleepLate"};

	private static final String[] CAMP_PAGES = {
			"\u672c\u4f86\u53ea\u662f\u60f3\u51fa\u4f86\u91e3\u9b5a\uff0c\u7d50\u679c\u5929\u9ed1\u4e86\u3002",
			"\u5982\u679c\u6709\u4eba\u62ff\u8d70\u9eb5\u5305\uff0c\u8a18\u5f97\u628a\u7bb1\u5b50\u95dc\u4e0a\u3002",
			"\u65c1\u908a\u90a3\u500b\u706b\u4e0d\u8981\u6ec5\uff0c\u6211\u9084\u8981\u56de\u4f86\u3002",
			"\u9060\u8655\u6709\u4eba\u7ad9\u8457\u4e0d\u52d5\u3002\u6211\u5047\u88dd\u6c92\u770b\u898b\u3002",
			"\u6211\u628a\u5e8a\u6536\u8d77\u4f86\u4e86\uff0c\u9019\u88e1\u665a\u4e0a\u4e0d\u592a\u5c0d\u3002",
			"\u4eca\u5929\u5148\u7761\u6a39\u4e0b\uff0c\u660e\u5929\u518d\u8aaa\u660e\u5929\u7684\u4e8b\u3002",
			"\u4e0d\u8981\u554f\u70ba\u4ec0\u9ebc\u6709\u4e09\u6839\u706b\u628a\u6307\u5411\u5317\u908a\u3002",
			"\u6709\u500b\u4eba\u8def\u904e\uff0c\u6c92\u6709\u540d\u5b57\uff0c\u6c92\u6709\u8072\u97f3\u3002"
	};

	private static final String[] MINE_PAGES = {
			"\u7b2c\u5341\u4e00\u5c64\u6c92\u6709\u60f3\u50cf\u4e2d\u5b89\u5168\u3002",
			"\u93ac\u5b50\u5feb\u58de\u4e86\uff0c\u5148\u64a4\u3002\u8ab0\u770b\u5230\u5c31\u62ff\u53bb\u7528\u3002",
			"\u4e0d\u8981\u76f4\u8457\u6316\uff0c\u6211\u8aaa\u771f\u7684\u3002",
			"\u807d\u5230\u6c34\u8072\u7684\u6642\u5019\u6211\u4ee5\u70ba\u662f\u6d1e\u7a74\uff0c\u7d50\u679c\u4e0d\u662f\u3002",
			"\u7164\u4e0d\u5920\u4e86\u3002\u706b\u628a\u4e5f\u4e0d\u5920\u3002\u52c7\u6c23\u4e5f\u4e0d\u5920\u3002",
			"\u5982\u679c\u4f60\u5f9e\u9019\u908a\u4e0b\u53bb\uff0c\u8a18\u5f97\u5e36\u65b9\u584a\u588a\u8173\u3002",
			"\u6211\u5728\u7246\u4e0a\u7559\u4e86\u8a18\u865f\uff0c\u4f46\u6211\u81ea\u5df1\u4e5f\u770b\u4e0d\u61c2\u3002",
			"\u6709\u4eba\u5728\u4e0b\u9762\u6572\u4e86\u4e09\u4e0b\uff0c\u6211\u6c92\u6709\u56de\u3002"
	};

	private static final String[] BUILD_PAGES = {
			"\u9019\u88e1\u539f\u672c\u8981\u84cb\u6210\u5bb6\u3002\u5f8c\u4f86\u6211\u767c\u73fe\u6211\u4e0d\u6703\u84cb\u5c4b\u9802\u3002",
			"\u5730\u57fa\u5148\u9019\u6a23\uff0c\u5225\u7b11\u3002",
			"\u9580\u7684\u4f4d\u7f6e\u9084\u6c92\u6c7a\u5b9a\uff0c\u7a97\u6236\u4e5f\u6c92\u6709\u6c7a\u5b9a\uff0c\u4eba\u751f\u4e5f\u662f\u3002",
			"\u6728\u982d\u4e0d\u5920\u3002\u9748\u611f\u4e5f\u4e0d\u5920\u3002",
			"\u5982\u679c\u6709\u4eba\u628a\u9019\u88e1\u88dc\u5b8c\uff0c\u5c31\u7576\u6211\u5011\u5408\u5efa\u3002",
			"\u65c1\u908a\u90a3\u500b\u6d1e\u4e0d\u662f\u8a2d\u8a08\uff0c\u662f\u82e6\u529b\u6015\u3002",
			"\u6211\u53bb\u62ff\u73bb\u7483\uff0c\u7d50\u679c\u8d70\u592a\u9060\u4e86\u3002",
			"\u6211\u770b\u904e\u5225\u4eba\u7684\u623f\u5b50\uff0c\u6bd4\u9019\u500b\u597d\u592a\u591a\u3002"
	};

	/**
	 * Short lines shared by several builders. They are used for sign text and for the names of
	 * loose paper notes, and are drawn independently each time, so the same line can appear twice
	 * on one sign.
	 */
	private static final String[] MARKER_LINES = {
			"north?",
			"brb",
			"\u4e0d\u8981\u62c6",
			"\u5148\u653e\u8457",
			"\u6211\u770b\u904e\u4e86",
			"\u4e0d\u662f\u6211",
			"\u6709\u4eba\u4f86\u904e",
			"\u56de\u982d",
			"\u9019\u908a\u602a",
			"\u660e\u5929\u88dc",
			"\u7bb1\u5b50\u5225\u5168\u62ff",
			"\u770b\u5b8c\u95dc\u4e0a",
			"\u8def\u6a19\u5927\u6982\u5c0d",
			"\u4e0d\u8981\u665a\u4e0a\u8ddf"
	};

	private WorldRelicSystem() {
	}

	/**
	 * Called with the world and its saved data. It returns early unless every gate passes, so most
	 * calls place nothing.
	 */
	public static void tick(class_3218 world, BeldeLorWorldData data) {
		if (world.method_18456().isEmpty()) {
			return;
		}

		// The world time is split into a day count and a tick within the day. For example, 100000
		// gives day 4 and dayTick 4000.
		long day = world.method_8532() / 24000L;
		long dayTick = world.method_8532() % 24000L;
		// No relic appears before day 3, and at least 4 days must pass after the last recorded
		// one. With a last day of 4, day 7 is rejected (gap 3) and day 8 is allowed.
		if (day < 3L || day - data.getLastArchaeologyRelicDay() < 4L) {
			return;
		}
		// The day tick must fall within 2600 to 11800 inclusive, and then only a roll of at most
		// 0.22 continues. The roll is redrawn on each call, so over many calls a qualifying day
		// usually produces an attempt.
		if (dayTick < 2600L || dayTick > 11800L || world.method_8409().method_43057() > 0.22F) {
			return;
		}

		// The player list is non-empty here because of the check above, so the bounded draw has a
		// valid range.
		class_3222 player = world.method_18456().get(world.method_8409().method_43048(world.method_18456().size()));
		// Searches 56 to 138 blocks out on each axis. The result may be null when no loaded,
		// empty, supported spot is found.
		class_2338 site = distantSurfaceNear(world, player.method_24515(), 56, 138);
		// The site is dropped, not retried, if any player is nearby. The next call tries again
		// with a new site.
		if (site == null || playerCanSee(world, site)) {
			return;
		}

		// Picks one of eight builders with equal odds. The same index feeds relicEventKey, so the
		// two switches must keep matching cases.
		int choice = world.method_8409().method_43048(8);
		boolean created = switch (choice) {
			case 0 -> createAbandonedCamp(world, site);
			case 1 -> createUnfinishedBase(world, site);
			case 2 -> createMiningCache(world, site);
			case 3 -> createRoadMarker(world, site);
			case 4 -> createTinyWorkshop(world, site);
			case 5 -> createLetterStash(world, site);
			case 6 -> createHalfDugTrace(world, site);
			default -> createUnsignedSignTrace(world, site);
		};
		// Builders return true if any single block, sign or item succeeded, so a partly built
		// layout still counts and resets the day gap.
		if (created) {
			data.setLastArchaeologyRelicDay(day);
			data.addEvent(relicEventKey(choice));
		}
	}

	/**
	 * Places five pieces, the first at the site and four more at positions two blocks away, each
	 * checked on its own for loaded chunk, empty cell and support.
	 */
	private static boolean createAbandonedCamp(class_3218 world, class_2338 site) {
		boolean placed = placeIfSupported(world, site, class_2246.field_17350.method_9564());
		placed |= placeIfSupported(world, site.method_10089(2), class_2246.field_16328.method_9564());
		placed |= placeIfSupported(world, site.method_10088(2), class_2246.field_10536.method_9564());
		placed |= placeIfSupported(world, site.method_10076(2), class_2246.field_10336.method_9564());
		placed |= placeIfSupported(world, site.method_10077(2), class_2246.field_10037.method_9564());

		// Items go in only if an inventory block entity already exists at that position when this
		// line runs. A placement that was queued to a dweller, or one that was refused, leaves
		// nothing to fill.
		if (world.method_8321(site.method_10089(2)) instanceof class_1263 inventory) {
			// Counts come from a bounded draw plus a base. method_43048(2) gives 0 or 1, so this
			// stack holds 2 or 3, and the next one holds 3 to 7.
			insert(inventory, new class_1799(class_1802.field_8229, 2 + world.method_8409().method_43048(2)));
			insert(inventory, new class_1799(class_1802.field_8665, 3 + world.method_8409().method_43048(5)));
			insert(inventory, namedPaper("\u88ab\u96e8\u5f04\u76ba\u7684\u7d19\uff1a" + pick(world, MARKER_LINES)));
			insert(inventory, writtenBook(world, "\u71df\u5730\u7b46\u8a18", CAMP_PAGES));
		}
		return placed;
	}

	/**
	 * Builds a 7 by 7 footprint centred on the site. All 24 edge cells are attempted, and each of
	 * the 25 inner cells is attempted with chance 0.18. Every cell picks one of two block states
	 * by coin flip.
	 */
	private static boolean createUnfinishedBase(class_3218 world, class_2338 site) {
		boolean placed = false;
		for (int x = -3; x <= 3; x++) {
			for (int z = -3; z <= 3; z++) {
				if (Math.abs(x) == 3 || Math.abs(z) == 3 || world.method_8409().method_43057() < 0.18F) {
					class_2680 block = world.method_8409().method_43056() ? class_2246.field_10161.method_9564() : class_2246.field_10445.method_9564();
					placed |= placeIfSupported(world, site.method_10069(x, 0, z), block);
				}
			}
		}
		// The chest cell (1,0,1) lies inside the footprint. If the grid already filled it, the
		// empty-cell check in placeIfSupported refuses the chest, and no items are added.
		class_2338 chest = site.method_10069(1, 0, 1);
		placed |= placeIfSupported(world, chest, class_2246.field_10034.method_9564());
		if (world.method_8321(chest) instanceof class_1263 inventory) {
			insert(inventory, new class_1799(class_1802.field_8118, 12 + world.method_8409().method_43048(18)));
			insert(inventory, new class_1799(class_1802.field_8141, 4 + world.method_8409().method_43048(8)));
			insert(inventory, writtenBook(world, "\u65bd\u5de5\u6c92\u6709\u5b8c\u6210", BUILD_PAGES));
		}

		class_2338 sign = site.method_10077(4);
		// The rotation property is set to a random value from 0 to 15, so the sign faces any of
		// its sixteen directions. Text is written only when placeIfSupported reports success.
		if (placeIfSupported(world, sign, class_2246.field_10121.method_9564().method_11657(class_2508.field_11559, world.method_8409().method_43048(16)))) {
			GossipSignSystem.writeSign(world, sign, List.of("\u65bd\u5de5\u4e2d", pick(world, MARKER_LINES), "\u5225\u88dc\u592a\u919c", ""));
			placed = true;
		}
		return placed;
	}

	/**
	 * A four-piece cluster around the site, with the container at the site itself.
	 */
	private static boolean createMiningCache(class_3218 world, class_2338 site) {
		boolean placed = placeIfSupported(world, site, class_2246.field_16328.method_9564());
		placed |= placeIfSupported(world, site.method_10078(), class_2246.field_10336.method_9564());
		placed |= placeIfSupported(world, site.method_10067(), class_2246.field_10445.method_9564());
		placed |= placeIfSupported(world, site.method_10095(), class_2246.field_10255.method_9564());
		if (world.method_8321(site) instanceof class_1263 inventory) {
			class_1799 pickaxe = new class_1799(class_1802.field_8387);
			// Sets the tool's damage value to 70 to 114 (70 plus a draw from 0 to 44), so it is
			// handed over already worn.
			pickaxe.method_7974(70 + world.method_8409().method_43048(45));
			insert(inventory, pickaxe);
			insert(inventory, new class_1799(class_1802.field_8810, 7 + world.method_8409().method_43048(8)));
			insert(inventory, new class_1799(class_1802.field_8713, 4 + world.method_8409().method_43048(6)));
			insert(inventory, writtenBook(world, "\u7926\u9053\u64a4\u9000\u7b46\u8a18", MINE_PAGES));
		}
		return placed;
	}

	/**
	 * Lays a straight line of six cells at x offsets 0 to 5. The far end is widened at z = ±1 to
	 * form a T, and two more pieces sit at (4,0,±2).
	 */
	private static boolean createRoadMarker(class_3218 world, class_2338 site) {
		boolean placed = false;
		for (int i = 0; i < 6; i++) {
			placed |= placeIfSupported(world, site.method_10069(i, 0, 0), class_2246.field_10566.method_9564());
		}
		placed |= placeIfSupported(world, site.method_10069(5, 0, 1), class_2246.field_10566.method_9564());
		placed |= placeIfSupported(world, site.method_10069(5, 0, -1), class_2246.field_10566.method_9564());
		placed |= placeIfSupported(world, site.method_10069(4, 0, 2), class_2246.field_10336.method_9564());
		placed |= placeIfSupported(world, site.method_10069(4, 0, -2), class_2246.field_10336.method_9564());
		class_2338 sign = site.method_10069(2, 0, 1);
		if (placeIfSupported(world, sign, class_2246.field_10121.method_9564().method_11657(class_2508.field_11559, world.method_8409().method_43048(16)))) {
			// Both lines are drawn from MARKER_LINES independently and may repeat. The last two
			// lines stay blank.
			GossipSignSystem.writeSign(world, sign, List.of(pick(world, MARKER_LINES), pick(world, MARKER_LINES), "", ""));
			placed = true;
		}
		return placed;
	}

	/**
	 * Five pieces at the site and its four neighbours, with the container on the method_10067
	 * side.
	 */
	private static boolean createTinyWorkshop(class_3218 world, class_2338 site) {
		boolean placed = placeIfSupported(world, site, class_2246.field_9980.method_9564());
		placed |= placeIfSupported(world, site.method_10078(), class_2246.field_10181.method_9564());
		placed |= placeIfSupported(world, site.method_10067(), class_2246.field_16328.method_9564());
		placed |= placeIfSupported(world, site.method_10095(), class_2246.field_16541.method_9564());
		placed |= placeIfSupported(world, site.method_10072(), class_2246.field_10119.method_9564());
		if (world.method_8321(site.method_10067()) instanceof class_1263 inventory) {
			insert(inventory, new class_1799(class_1802.field_8600, 6 + world.method_8409().method_43048(10)));
			insert(inventory, new class_1799(class_1802.field_8276, 1 + world.method_8409().method_43048(4)));
			insert(inventory, new class_1799(class_1802.field_8407, 2 + world.method_8409().method_43048(3)));
			insert(inventory, writtenBook(world, "\u5de5\u4f5c\u53f0\u65c1\u908a\u7684\u7d19", BUILD_PAGES));
		}
		return placed;
	}

	/**
	 * Unlike the other sign builders, this one writes fixed sign text. The container's contents
	 * are two books from different page pools with random titles, a named note and one extra item.
	 */
	private static boolean createLetterStash(class_3218 world, class_2338 site) {
		boolean placed = placeIfSupported(world, site, class_2246.field_16328.method_9564());
		placed |= placeIfSupported(world, site.method_10084(), class_2246.field_28680.method_9564());
		if (placeIfSupported(world, site.method_10095(), class_2246.field_10121.method_9564().method_11657(class_2508.field_11559, world.method_8409().method_43048(16)))) {
			GossipSignSystem.writeSign(world, site.method_10095(), List.of("\u4e0d\u662f\u5783\u573e", "\u53ea\u662f\u5148\u85cf", "", ""));
			placed = true;
		}
		if (world.method_8321(site) instanceof class_1263 inventory) {
			insert(inventory, writtenBook(world, pick(world, BOOK_TITLES), CAMP_PAGES));
			insert(inventory, writtenBook(world, pick(world, BOOK_TITLES), BUILD_PAGES));
			insert(inventory, namedPaper("\u7d19\u689d\uff1a" + pick(world, MARKER_LINES)));
			insert(inventory, new class_1799(class_1802.field_8880, 1));
		}
		return placed;
	}

	/**
	 * Goes straight to method_8652 for the blocks under the site, skipping both the support check
	 * and the dwellers. It only does this when the site itself is empty. The cell directly below
	 * is always set, and the cell two below is set on a coin flip.
	 */
	private static boolean createHalfDugTrace(class_3218 world, class_2338 site) {
		boolean placed = false;
		if (world.method_22347(site)) {
			placed |= world.method_8652(site.method_10074(), class_2246.field_10255.method_9564(), 3);
			if (world.method_8409().method_43056()) {
				placed |= world.method_8652(site.method_10087(2), class_2246.field_10445.method_9564(), 3);
			}
		}
		placed |= placeIfSupported(world, site.method_10078(), class_2246.field_10445.method_9564());
		placed |= placeIfSupported(world, site.method_10067(), class_2246.field_10255.method_9564());
		placed |= placeIfSupported(world, site.method_10095(), class_2246.field_10336.method_9564());
		// With chance 0.55, drops a tool with damage 20 to 59, either through a dweller or as a
		// loose item.
		if (world.method_8409().method_43057() < 0.55F) {
			class_1799 shovel = new class_1799(class_1802.field_8876);
			shovel.method_7974(20 + world.method_8409().method_43048(40));
			placed |= dropRelicItem(world, site, shovel);
		}
		return placed;
	}

	/**
	 * A four-cell path with a sign beside it at (2,0,1). The sign holds a lone "?" with chance
	 * 0.35 and is otherwise fully blank. A container is added with chance 0.45 and is left empty.
	 */
	private static boolean createUnsignedSignTrace(class_3218 world, class_2338 site) {
		boolean placed = false;
		for (int i = 0; i < 4; i++) {
			placed |= placeIfSupported(world, site.method_10069(i, 0, 0), class_2246.field_10566.method_9564());
		}
		class_2338 signPos = site.method_10069(2, 0, 1);
		if (placeIfSupported(world, signPos, class_2246.field_10121.method_9564().method_11657(class_2508.field_11559, world.method_8409().method_43048(16)))) {
			String lone = world.method_8409().method_43057() < 0.35F ? "?" : "";
			GossipSignSystem.writeSign(world, signPos, List.of(lone, "", "", ""));
			placed = true;
		}
		if (world.method_8409().method_43057() < 0.45F) {
			placed |= placeIfSupported(world, site.method_10072(), class_2246.field_10034.method_9564());
		}
		return placed;
	}

	/**
	 * Queues the drop one block above the site when a dweller exists, and returns whatever the
	 * queue reports. Otherwise it spawns the item entity at the block's horizontal centre, 0.2
	 * above its base, and always returns true.
	 */
	private static boolean dropRelicItem(class_3218 world, class_2338 site, class_1799 stack) {
		DwellerEntity actor = nearestDweller(world, site);
		if (actor != null) {
			return VisibleNpcActionSystem.queueDrop(world, actor, site.method_10084(), stack, "", "");
		}
		world.method_8649(new class_1542(world, site.method_10263() + 0.5, site.method_10264() + 0.2, site.method_10260() + 0.5, stack));
		return true;
	}

	/**
	 * Maps the builder index from tick to the event key stored in the data. Index 7, and any value
	 * outside 0 to 6, maps to the last key.
	 */
	private static String relicEventKey(int choice) {
		return switch (choice) {
			case 0 -> "synavyr.event.archaeology.camp";
			case 1 -> "synavyr.event.archaeology.base";
			case 2 -> "synavyr.event.archaeology.mine";
			case 3 -> "synavyr.event.archaeology.marker";
			case 4 -> "synavyr.event.archaeology.workshop";
			case 5 -> "synavyr.event.archaeology.stash";
			case 6 -> "synavyr.event.archaeology.half_dug";
			default -> "synavyr.event.archaeology.unsigned_sign";
		};
	}

	/**
	 * Builds the book by writing title, author and pages into the stack's compound tag. Each page
	 * string is produced by class_2561.class_2562.method_10867 from the localized text.
	 */
	private static class_1799 writtenBook(class_3218 world, String title, String[] pool) {
		class_1799 book = new class_1799(class_1802.field_8360);
		class_2487 nbt = book.method_7948();
		nbt.method_10582("title", title);
		nbt.method_10582("author", pick(world, AUTHORS));
		class_2499 pages = new class_2499();
		// The two pages are drawn from the same pool independently, so a book can repeat a page.
		pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(BeldeLorText.text(pick(world, pool)))));
		pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(BeldeLorText.text(pick(world, pool)))));
		// With chance 0.55, adds a third page that embeds the current day number, computed with
		// the same division by 24000 used in tick.
		if (world.method_8409().method_43057() < 0.55F) {
			pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(BeldeLorText.text("\u7b2c " + world.method_8532() / 24000L + " \u5929\u3002\u5beb\u5b8c\u5c31\u5148\u8d70\u3002"))));
		}
		nbt.method_10566("pages", pages);
		// The title is also set as the stack's display name, so it shows even where the tag's
		// title is not read.
		book.method_7977(BeldeLorText.text(title));
		return book;
	}

	private static class_1799 namedPaper(String name) {
		class_1799 paper = new class_1799(class_1802.field_8407);
		paper.method_7977(BeldeLorText.text(name));
		return paper;
	}

	/**
	 * Puts the stack into the first slot whose stack reports empty. If every slot is occupied, the
	 * stack is discarded without notice.
	 */
	private static void insert(class_1263 inventory, class_1799 stack) {
		for (int slot = 0; slot < inventory.method_5439(); slot++) {
			if (inventory.method_5438(slot).method_7960()) {
				inventory.method_5447(slot, stack);
				return;
			}
		}
	}

	/**
	 * Not a line-of-sight test. It returns true when any player that does not match method_7325 is
	 * inside the site's block box grown by 32 in every direction.
	 */
	private static boolean playerCanSee(class_3218 world, class_2338 site) {
		return !world.method_8390(class_3222.class, new class_238(site).method_1014(32.0), player -> !player.method_7325()).isEmpty();
	}

	/**
	 * Makes up to 30 attempts. Each axis gets a distance from minRadius to maxRadius with a random
	 * sign, so a site is at least minRadius away on both axes and, at a corner, can be up to about
	 * 195 blocks away for 56 and 138.
	 */
	private static class_2338 distantSurfaceNear(class_3218 world, class_2338 center, int minRadius, int maxRadius) {
		for (int tries = 0; tries < 30; tries++) {
			int x = center.method_10263() + world.method_8409().method_39332(minRadius, maxRadius) * (world.method_8409().method_43056() ? 1 : -1);
			int z = center.method_10260() + world.method_8409().method_39332(minRadius, maxRadius) * (world.method_8409().method_43056() ? 1 : -1);
			// Shifting by 4 converts block coordinates to chunk coordinates. Unloaded chunks are
			// skipped, not loaded.
			if (!world.method_8393(x >> 4, z >> 4)) {
				continue;
			}
			// The heightmap lookup keeps x and z and replaces the centre's y with the surface
			// height at that column.
			class_2338 pos = world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, center.method_10264(), z));
			if (world.method_22347(pos) && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
				return pos;
			}
		}
		return null;
	}

	/**
	 * A placement is refused when the chunk is not loaded, the cell fails method_22347, or the
	 * block below fails method_26212. After that, a dweller's accepted queue counts as success
	 * even though the block is not set yet.
	 */
	private static boolean placeIfSupported(class_3218 world, class_2338 pos, class_2680 state) {
		if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
			return false;
		}
		if (!world.method_22347(pos) || !world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
			return false;
		}
		DwellerEntity actor = nearestDweller(world, pos);
		if (actor != null && VisibleNpcActionSystem.queuePlace(world, actor, pos, state, "", "")) {
			return true;
		}
		// Falls back to setting the block directly with flag 3 when there is no dweller or the
		// queue declines.
		return world.method_8652(pos, state, 3);
	}

	/**
	 * Looks for live dwellers within 128 blocks in a box around pos and returns the one closest to
	 * the block's centre column at pos's y. Returns null when there are none.
	 */
	private static DwellerEntity nearestDweller(class_3218 world, class_2338 pos) {
		return world.method_8390(DwellerEntity.class, new class_238(pos).method_1014(128.0), class_1309::method_5805).stream()
				.min((first, second) -> Double.compare(first.method_5649(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5), second.method_5649(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5)))
				.orElse(null);
	}

	private static String pick(class_3218 world, String[] values) {
		return values[world.method_8409().method_43048(values.length)];
	}
}
