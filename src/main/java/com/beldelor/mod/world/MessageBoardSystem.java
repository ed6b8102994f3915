/*
 * Keeps one shared message board in the world and has dwellers drop notes into it. Each tick first
 * checks that the stored board position still holds an inventory block entity. When it does not,
 * the tick builds a small hut and records the position the code names barrel. Then, at most once
 * per day index, it picks the closest matching dweller, makes a named paper or a written book, and
 * hands the insert to VisibleNpcActionSystem. The board position and the last message day are kept
 * in BeldeLorWorldData, which is what links separate ticks.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.i18n.BeldeLorText;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1309;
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
import net.minecraft.class_3218;

public final class MessageBoardSystem {
	/**
	 * Text pool for paper names, the first book page and the paper fallback. Every pick is a
	 * bounded draw over its length, so entries can be added or removed without touching other
	 * code.
	 */
	private static final String[] NOTE_LINES = {
			"公共箱缺煤，看到就補一點。",
			"橋上有灰衣人時先等。",
			"誰把船停在屋頂？",
			"今天不要挖直下。",
			"留言屋不是垃圾桶。",
			"晚上回家前記得關門。",
			"北邊那口井先別靠近。",
			"如果看到南瓜，先不要拆。",
			"有人把床染成綠色，自己承認。",
			"釣魚比賽的分數是假的。",
			"我放了兩個麵包，不要一次拿完。",
			"老玩家說別問，我問了，他還是說別問。",
			"如果留言桶滿了，不要把紙塞進火裡。",
			"今天傍晚大家早點回家。",
			"誰在公用箱放了一組泥土？",
			"橋修好以前先繞路。",
			"灰衣人站橋上時，不要催他。",
			"看見有人在門口放東西，當作沒看見。",
			"有人說北邊那個坑不是苦力怕炸的。",
			"別把排行榜改成自己第一名。",
			"昨天有人半夜還在開關門。",
			"如果聽見村民聲，不一定是村民。",
			"有人在家旁邊放了奇怪的黃羊毛。",
			"書架上的書看完放回講台。",
			"今天有人說要打龍，先確認他有沒有弓。",
			"下雨天先不要去井邊。",
			"公用箱缺火把，缺的不是紙。",
			"有人換了新衣服，但不想被盯著看。",
			"不要問誰在門口放餅乾。",
			"滿月晚上少說話。",
			"如果有人叫你別跟太近，就真的別跟太近。",
			"他們說橋隊今天會集合，但沒人知道誰說的。",
			"有一張紙不是給玩家看的。",
			"早上繞村的人看到什麼了？",
			"有人把備用地圖放進錯的桶。",
			"冬天火堆旁邊留一格。",
			"南瓜不是禮物也不是威脅，也可能只是南瓜。",
			"看到修到一半的屋子不要補完。",
			"如果你看到這張紙，我已經忘記我要寫什麼。"
	};

	private static final String[] BOOK_TITLES = {
			"沒有署名的留言",
			"公共箱紀錄",
			"今天的事",
			"不要回覆",
			"橋邊備忘",
			"給後來的人"
	};

	private MessageBoardSystem() {
	}

	public static void tick(class_3218 world, BeldeLorWorldData data) {
		// When method_18456 returns an empty list nothing runs, not even board construction.
		if (world.method_18456().isEmpty()) {
			return;
		}

		class_2338 board = ensureBoard(world, data);

		if (board == null) {
			return;
		}

		tickNpcMessages(world, data, board);
	}

	private static void tickNpcMessages(class_3218 world, BeldeLorWorldData data, class_2338 board) {
		// Example: a time of 30000 gives day 1 and time 6000, which lies inside the 1800 to 12500
		// window.
		long day = world.method_8532() / 24000L;
		long time = world.method_8532() % 24000L;

		// At most one message per day, only during the daytime window
		if (data.getLastMessageBoardDay() == day || time < 1800L || time > 12500L) {
			return;
		}

		// A draw above 0.55 skips this tick, so about 55% of eligible ticks go on. A skipped tick
		// records no day, so later ticks that day can try again.
		if (world.method_8409().method_43057() > 0.55F) {
			return;
		}

		// The board block must still be an inventory with at least one empty slot. A full board
		// blocks every message until a slot frees up.
		if (!(world.method_8321(board) instanceof class_1263 inventory) || firstEmptySlot(inventory) < 0) {
			return;
		}

		DwellerEntity writer = nearestDweller(world, board, 128.0);

		if (writer == null) {
			return;
		}

		// About 28% of messages become books and the rest become paper.
		class_1799 note = world.method_8409().method_43057() < 0.28F ? writtenBook(world, data, writer) : namedPaper(world, data);
		boolean queued = VisibleNpcActionSystem.queueInsert(world, writer, board, note, "我留一張。",
				"我去留言屋放一張紙。");

		// The day is stored only after a successful queue, so a refused insert lets later ticks on
		// the same day retry.
		if (queued) {
			writer.method_5942().method_6337(board.method_10263() + 0.5, board.method_10264(), board.method_10260() + 0.5, 0.78);
			data.setLastMessageBoardDay(day);
			data.addEvent("有人往留言屋走過去。");
		}
	}

	private static class_2338 ensureBoard(class_3218 world, BeldeLorWorldData data) {
		class_2338 existing = data.getMessageBoardPos();

		// A stored position is reused only while its block entity is still an inventory. Otherwise
		// a new hut is attempted.
		if (existing != null && world.method_8321(existing) instanceof class_1263) {
			return existing;
		}

		class_2338 base = BeldeLorSpawner.randomSurfacePos(world, world.method_43126(), 52);

		// The base must pass method_22347 itself, and the block below it must pass method_26212.
		// If not, null is returned and the next tick draws a fresh position.
		if (base == null || !world.method_22347(base) || !world.method_8320(base.method_10074()).method_26212(world, base.method_10074())) {
			return null;
		}

		buildBoardHouse(world, base);
		class_2338 barrel = base.method_10084();

		// The position is saved only if building really produced an inventory there. Otherwise
		// nothing is recorded.
		if (world.method_8321(barrel) instanceof class_1263) {
			data.setMessageBoardPos(barrel);
			data.addEvent("出生點附近多了一間留言屋。");
			return barrel;
		}

		return null;
	}

	/**
	 * Lays a 5 by 5 layer at base level and a ring on the outer edge three blocks up. It adds
	 * two-block posts at the four corners and places blocks one level up at base and beside it.
	 * Every write goes through safeSet, so blocks that fail its check stay and the hut can end up
	 * partial.
	 */
	private static void buildBoardHouse(class_3218 world, class_2338 base) {
		for (int x = -2; x <= 2; x++) {
			for (int z = -2; z <= 2; z++) {
				safeSet(world, base.method_10069(x, 0, z), class_2246.field_9975.method_9564());

				if (Math.abs(x) == 2 || Math.abs(z) == 2) {
					safeSet(world, base.method_10069(x, 3, z), class_2246.field_10119.method_9564());
				}
			}
		}

		int[][] corners = {
				{-2, -2},
				{-2, 2},
				{2, -2},
				{2, 2}
		};

		for (int[] corner : corners) {
			for (int y = 1; y <= 2; y++) {
				safeSet(world, base.method_10069(corner[0], y, corner[1]), class_2246.field_10620.method_9564());
			}
		}

		safeSet(world, base.method_10084(), class_2246.field_16328.method_9564());
		safeSet(world, base.method_10084().method_10078(), class_2246.field_16330.method_9564());
		safeSet(world, base.method_10084().method_10067(), class_2246.field_9980.method_9564());
		// The sign is placed and written only when that spot passes the same check safeSet uses.
		if (world.method_22347(base.method_10077(3))) {
			safeSet(world, base.method_10077(3), class_2246.field_10121.method_9564().method_11657(class_2508.field_11559, 8));
			GossipSignSystem.writeSign(world, base.method_10077(3), List.of("留言屋", "紙放木桶", "別全拿走", ""));
		}
		safeSet(world, base.method_10076(2).method_10084(), class_2246.field_10336.method_9564());
		safeSet(world, base.method_10077(2).method_10084(), class_2246.field_10336.method_9564());
	}

	private static class_1799 namedPaper(class_3218 world, BeldeLorWorldData data) {
		class_1799 paper = new class_1799(class_1802.field_8407);
		// About 22% of papers quote the latest event. A random note line is passed as the fallback
		// for when latestEventOr has nothing.
		String line = world.method_8409().method_43057() < 0.22F
				? "最近：" + data.latestEventOr(NOTE_LINES[world.method_8409().method_43048(NOTE_LINES.length)])
				: NOTE_LINES[world.method_8409().method_43048(NOTE_LINES.length)];

		paper.method_7977(BeldeLorText.text(line));
		return paper;
	}

	private static class_1799 writtenBook(class_3218 world, BeldeLorWorldData data, DwellerEntity writer) {
		String title = BOOK_TITLES[world.method_8409().method_43048(BOOK_TITLES.length)];
		class_1799 book = new class_1799(class_1802.field_8360);
		class_2487 nbt = book.method_7948();
		nbt.method_10582("title", title);
		nbt.method_10582("author", writer.method_5477().getString());

		class_2499 pages = new class_2499();
		// Each page is stored as a serialized text component. The first page is a random note and
		// the second states the day index, so day 5 reads 第 5 天.
		pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(BeldeLorText.text(NOTE_LINES[world.method_8409().method_43048(NOTE_LINES.length)]))));
		pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(BeldeLorText.text("第 " + (world.method_8532() / 24000L) + " 天。有人看過，就算有人知道。"))));

		// A third page quoting the latest event is added with chance 0.55.
		if (world.method_8409().method_43057() < 0.55F) {
			pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(BeldeLorText.text("最近大家在說：" + data.latestEventOr("沒有人承認自己做了什麼。")))));
		}

		// A fourth page is added only when the writer's skin variant has a strong style and a 0.38
		// draw passes.
		if (DwellerStyleCatalog.hasStrongStyle(writer.getSkinVariant()) && world.method_8409().method_43057() < 0.38F) {
			pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(BeldeLorText.text(DwellerStyleCatalog.lineFor(writer.getSkinVariant(), world.method_8409())))));
		}

		nbt.method_10566("pages", pages);
		book.method_7977(BeldeLorText.text(title));
		return book;
	}

	private static DwellerEntity nearestDweller(class_3218 world, class_2338 board, double radius) {
		// Searches a box grown by radius around the board and keeps entities passing method_5805.
		// It takes the one with the smallest method_5649 to the board's block coordinates and
		// returns null when none are found.
		return world.method_8390(DwellerEntity.class, new class_238(board).method_1014(radius), class_1309::method_5805)
				.stream()
				.min(Comparator.comparingDouble(dweller -> dweller.method_5649(board.method_10263(), board.method_10264(), board.method_10260())))
				.orElse(null);
	}

	private static int firstEmptySlot(class_1263 inventory) {
		// Returns -1 when every slot is filled, and also for an inventory of size zero.
		for (int slot = 0; slot < inventory.method_5439(); slot++) {
			if (inventory.method_5438(slot).method_7960()) {
				return slot;
			}
		}

		return -1;
	}

	private static void safeSet(class_3218 world, class_2338 pos, class_2680 state) {
		// Writes only where method_22347 passes, so existing blocks that fail it are never
		// replaced.
		if (world.method_22347(pos)) {
			world.method_8652(pos, state, 3);
		}
	}
}
