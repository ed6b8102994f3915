/*
 * Picks at most one player per in-game day to be gossiped about by nearby dwellers. The player's
 * kill, social, focus and help counts choose a tone, and the tone picks a pool of lines. Each
 * speaker looks at the player, freezes briefly, speaks one line and posts it to local chat.
 * Afterwards the tone decides the community mood change and the event-log entry. Trusted tones may
 * also add a gift that is placed on nearby ground.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.dialogue.DialogueVars;
import com.beldelor.mod.entity.DwellerEntity;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerReputationSystem {
	/**
	 * Each tone has its own pool, and {PLAYER} in a line is replaced with the player's name by
	 * fill.
	 */
	private static final String[] TRUSTED_LINES = {
		"{PLAYER} 昨天有幫忙，這個我記得。",
		"他不是只會路過，真的會出手。",
		"{PLAYER} 來的時候，晚上通常比較安靜。",
		"給他留點吃的吧，反正他也常幫忙。",
		"他打怪很快，修門的人少一點壓力。",
		"我本來以為他只是來看熱鬧的。",
		"你有注意嗎？{PLAYER} 其實一直在補我們的洞。",
		"我不想承認，但他有點可靠。",
		"他走過來的時候，我沒有以前那麼想躲了。",
		"如果他又經過，別把箱子全鎖死。",
	};
	private static final String[] WATCHED_LINES = {
		"{PLAYER} 最近一直被大家提到。",
		"他今天又在附近。",
		"我覺得他在觀察我們。",
		"別一直看他，會很明顯。",
		"他做的事太多了，很難不注意。",
		"你覺得他知道我們在說他嗎？",
		"我剛剛看到他停在留言屋前面。",
		"他靠近的時候，大家講話都變小聲。",
		"不是討厭，只是有點不習慣。",
		"先照平常做，別突然很怪。",
	};
	private static final String[] UNEASY_LINES = {
		"{PLAYER} 來了。先別靠太近。",
		"我還記得那件事。",
		"他站在這裡的時候，大家都會停一下。",
		"別吵，讓他走過去。",
		"如果他問，就說不知道。",
		"今天不要把背後留給他。",
		"我不是怕，我只是記性好。",
		"有人試著原諒，但不是今天。",
		"他如果靠近墓碑，你去叫老玩家。",
		"別在他旁邊提名字。",
	};
	private static final String[] STRANGER_LINES = {
		"{PLAYER} 還算新吧？",
		"他常常跑來跑去，不知道在忙什麼。",
		"先觀察一下，不急著熟。",
		"他有時候像真的在玩，有時候像在測試世界。",
		"我不知道他會不會留下來。",
		"看他怎麼對箱子就知道了。",
		"如果他把火把補回去，可以再說。",
		"他好像還沒找到自己的節奏。",
		"別馬上把秘密講給他聽。",
		"先讓他自己習慣。",
	};
	private static final String[] ATONEMENT_LINES = {
		"{PLAYER} 最近安靜很多。",
		"我不知道算不算結束了，但今天沒有人跑。",
		"有些事過了很久也不會消失。",
		"他開始幫忙修東西了，至少是這樣。",
		"別急著靠近，也別一直躲。",
		"如果他真的想留下來，時間會看見。",
		"我還是會繞遠一點，但沒有昨天那麼遠。",
		"墓碑還在，話就不要說太滿。",
		"老玩家說先看三十天。",
		"今天先當作普通一天。",
	};

	private PlayerReputationSystem() {}

	public static void tick(class_3218 world, BeldeLorWorldData data) {
		if (world.method_18456().isEmpty()) return;
		// Time of day is split into a day index and a tick within the day. For example, 75000
		// gives day 3, tick 3000.
		long day = world.method_8532() / 24000L;
		long dayTick = world.method_8532() % 24000L;
		// At most once per day, only during daytime hours
		if (data.getLastPlayerReputationDay() == day || dayTick < 3000L || dayTick > 12800L || world.method_8409().method_43057() > 0.42F) return;
		for (class_3222 player : world.method_18456()) {
			// Only living dwellers within 82 blocks of the player's box count, and only those not
			// already speaking or frozen; the five closest are kept, nearest first.
			List<DwellerEntity> nearby = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(82.0), dweller -> dweller.method_5805()
				&& !dweller.hasSpeechText()
				&& !dweller.isFrozenByRule())
				.stream()
				.sorted(Comparator.comparingDouble(player::method_5858))
				.limit(5)
				.toList();
			if (nearby.size() < 2) continue;
			ReputationTone tone = toneFor(data, player, day);
			if (tone == ReputationTone.NONE) continue;
			perform(world, data, player, nearby, tone);
			// The day is recorded only after a conversation happens. If no player qualifies, a
			// later tick on the same day may try again.
			data.setLastPlayerReputationDay(day);
			return;
		}
	}

	/**
	 * Order matters: atonement is tested before the kills check, because any kill would otherwise
	 * always give UNEASY. For example, kills 1, atoned, social -30 gives ATONEMENT, but social -50
	 * gives UNEASY.
	 */
	private static ReputationTone toneFor(BeldeLorWorldData data, class_3222 player, long day) {
		int kills = data.dwellerKills(player.method_5667());
		int social = data.social(player.method_5667());
		int focus = data.focus(player.method_5667());
		int helps = data.hostileHelps(player.method_5667());
		if (kills > 0 && data.hasAtoned(player.method_5667(), day) && social > -45) return ReputationTone.ATONEMENT;
		if (kills > 0 || social <= -55) return ReputationTone.UNEASY;
		if (social >= 50 || helps >= 4) return ReputationTone.TRUSTED;
		if (focus >= 50) return ReputationTone.WATCHED;
		// STRANGER is left only for social between -9 and 34 and focus between 12 and 49.
		if (social <= -10 || social >= 35 || focus < 12) return ReputationTone.NONE;
		return ReputationTone.STRANGER;
	}

	private static void perform(
		class_3218 world,
		BeldeLorWorldData data,
		class_3222 player,
		List<DwellerEntity> dwellers,
		ReputationTone tone
	) {
		String[] pool = switch (tone) {
			case TRUSTED -> TRUSTED_LINES;
			case WATCHED -> WATCHED_LINES;
			case UNEASY -> UNEASY_LINES;
			case ATONEMENT -> ATONEMENT_LINES;
			// NONE never reaches this method, because tick skips it, so it shares the stranger
			// pool only to keep the switch complete.
			case STRANGER, NONE -> STRANGER_LINES;
		};
		// UNEASY always asks for 3 speakers and other tones ask for 2 or 3, capped by list size.
		// With only two dwellers nearby, UNEASY still gets 2.
		int speakers = Math.min(tone == ReputationTone.UNEASY ? 3 : 2 + world.method_8409().method_43048(2), dwellers.size());
		for (int i = 0; i < speakers; i++) {
			DwellerEntity dweller = dwellers.get(i);
			String line = fill(pool[world.method_8409().method_43048(pool.length)], player);
			dweller.method_5988().method_6226(player, 25.0F, 25.0F);
			// Freeze lengths are staggered by speaker: 35, 45, then 55.
			dweller.freezeByRule(35 + i * 10);
			// For UNEASY, every speaker but the closest walks back to the centre of its home block
			// at speed 0.76.
			if (tone == ReputationTone.UNEASY && i > 0) dweller.method_5942().method_6337(dweller.getHomePos().method_10263() + 0.5, dweller.getHomePos().method_10264(), dweller.getHomePos().method_10260() + 0.5, 0.76);
			dweller.speak(line);
			DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
		}
		// A trusted tone gives a gift and +1 mood only when the roll is below 0.62. Otherwise it
		// falls through to the generic whispering event.
		if (tone == ReputationTone.TRUSTED && world.method_8409().method_43057() < 0.62F) {
			giveSmallGift(world, player, dwellers.get(0));
			data.addCommunityMood(1);
			data.addEvent(player.method_5477().getString() + " 被大家當成能幫忙的人。");
		} else if (tone == ReputationTone.UNEASY) {
			data.addCommunityMood(-1);
			data.addEvent("有人又提到 " + player.method_5477().getString() + " 的名字。");
		} else if (tone == ReputationTone.ATONEMENT) {
			data.addEvent(player.method_5477().getString() + " 的事沒有完全被忘記。");
		} else {
			data.addEvent("幾個 NPC 在小聲談論 " + player.method_5477().getString() + "。");
		}
	}

	/**
	 * The gift is one of five random stacks. It is dropped one block above a spot near the player,
	 * or above the player's own position when no spot is found.
	 */
	private static void giveSmallGift(class_3218 world, class_3222 player, DwellerEntity giver) {
		class_2338 target = surfaceNear(world, player.method_24515(), 3);
		if (target == null) target = player.method_24515();
		class_1799 stack = switch (world.method_8409().method_43048(5)) {
			case 0 -> new class_1799(class_1802.field_8810, 8 + world.method_8409().method_43048(8));
			case 1 -> new class_1799(class_1802.field_8229, 2 + world.method_8409().method_43048(2));
			case 2 -> new class_1799(class_1802.field_8279, 2);
			case 3 -> new class_1799(class_1802.field_8107, 6 + world.method_8409().method_43048(8));
			default -> new class_1799(class_1802.field_8713, 4 + world.method_8409().method_43048(4));
		};
		// The giver holds a copy in its main hand, while the stack itself is handed to the drop
		// queue.
		giver.method_5673(class_1304.field_6173, stack.method_7972());
		VisibleNpcActionSystem.queueDrop(world, giver, target.method_10084(), stack, "放這裡。", "這個留給你，別全吃完。");
	}

	/**
	 * Tries up to 12 random columns within radius, both ends included, and returns null if none
	 * works.
	 */
	private static class_2338 surfaceNear(class_3218 world, class_2338 center, int radius) {
		for (int tries = 0; tries < 12; tries++) {
			int x = center.method_10263() + world.method_8409().method_39332(-radius, radius);
			int z = center.method_10260() + world.method_8409().method_39332(-radius, radius);
			// Columns in chunks that are not loaded are skipped; x>>4 and z>>4 give the chunk
			// coordinates.
			if (!world.method_8393(x >> 4, z >> 4)) continue;
			class_2338 pos = world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, center.method_10264(), z));
			// A spot is accepted when the top position is air and the block below it is solid.
			if (world.method_22347(pos) && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) return pos;
		}
		return null;
	}

	private static String fill(String line, class_3222 player) {
		return DialogueVars.apply(line, Map.of("PLAYER", player.method_5477().getString()));
	}

	private enum ReputationTone {
		NONE,
		STRANGER,
		WATCHED,
		TRUSTED,
		UNEASY,
		ATONEMENT
	}
}
