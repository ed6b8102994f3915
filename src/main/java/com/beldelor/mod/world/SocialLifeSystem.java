/*
 * Runs the dwellers' social routines on each call while any player is in the world: group chats,
 * aid to an injured dweller, visits to the last blood site, the easing of AVENGER and FEARFUL
 * dwellers after a player atones, and small quarrels between two dwellers. Each routine gates
 * itself on a multiple of game time or time of day and usually on a random roll as well. Group
 * chat, aid and friction stop after the first player that qualifies, while atonement handles every
 * qualifying player. The routines share BeldeLorWorldData for community mood, murder counts, the
 * blood position and the event log. The string pools at the end supply the spoken lines.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.personality.SocialFaction;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class SocialLifeSystem {
	private SocialLifeSystem() {
	}

	/**
	 * The order of the calls fixes which routine draws from the world random first. Returning when
	 * no players are present also suspends the blood-site visit, which never looks at players
	 * itself.
	 */
	public static void tick(class_3218 world, BeldeLorWorldData data) {
		if (world.method_18456().isEmpty()) {
			return;
		}
		tickGroupChat(world, data);
		tickMutualAid(world);
		tickMemoryVisit(world, data);
		tickAtonementSoftening(world, data);
		tickSocialFriction(world);
	}

	private static void tickGroupChat(class_3218 world, BeldeLorWorldData data) {
		// A random float above 0.55 aborts the chat, so roughly 55% of the ticks that are
		// multiples of 1600 go ahead.
		if (world.method_8510() % 1_600L != 0L || world.method_8409().method_43057() > 0.55F) {
			return;
		}
		// Only the first player with a big enough group nearby triggers a conversation
		for (class_3222 player : world.method_18456()) {
			// The limit of five applies after filtering, in the order of the entity list, so the
			// same nearby dwellers tend to be chosen.
			List<DwellerEntity> group = world.method_8390(
					DwellerEntity.class,
					player.method_5829().method_1014(56.0D),
					dweller -> dweller.method_5805() && !dweller.hasSpeechText()).stream()
					.limit(5)
					.toList();
			// A conversation needs at least three dwellers that are alive and not already
			// speaking.
			if (group.size() < 3) {
				continue;
			}
			String[] topic = chooseGroupTopic(world, data, player);
			// Every member faces a point half a block inside the first member's block and one
			// block up, so the group turns toward one spot.
			class_2338 center = group.get(0).method_24515();
			for (int i = 0; i < group.size(); i++) {
				DwellerEntity dweller = group.get(i);
				dweller.method_5942().method_6340();
				// Freeze times are staggered by position in the group: 45, 55, 65, 75 and 85 for
				// indexes 0 to 4.
				dweller.freezeByRule(45 + i * 10);
				dweller.method_5988().method_20248(center.method_10263() + 0.5D, center.method_10264() + 1.0D, center.method_10260() + 0.5D);
				// Every topic pool has six lines, so indexes 0 to 4 always fit. An 82% roll
				// decides whether this member speaks at all.
				if (i < topic.length && world.method_8409().method_43057() < 0.82F) {
					String line = topic[i];
					if (DwellerStyleCatalog.hasStrongStyle(dweller.getSkinVariant())
							&& world.method_8409().method_43057() < 0.18F) {
						line = DwellerStyleCatalog.lineFor(dweller.getSkinVariant(), world.method_8409());
					}
					dweller.speak(line);
					DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
				}
				// Each other member gains 1 bond toward the first member, and the first member
				// gains nothing.
				if (i > 0) {
					dweller.adjustBond(group.get(0), 1);
				}
			}
			data.addEvent("幾個人低聲聊了一會。");
			// Returning here means at most one chat per call, even if several players have groups
			// nearby.
			return;
		}
	}

	private static String[] chooseGroupTopic(class_3218 world, BeldeLorWorldData data, class_3222 player) {
		boolean guestNear = !world.method_8390(
				GuestEntity.class,
				player.method_5829().method_1014(48.0D),
				class_1309::method_5805).isEmpty();
		// A living guest within 48 blocks of the player overrides every other topic.
		if (guestNear) {
			return GROUP_GUEST;
		}
		// Example: with mood 40, no murders and a recorded blood site, a roll under 0.22 picks
		// damage talk, otherwise work talk. With mood 30, player talk is chosen.
		if (data.getCommunityMood() >= 35 && data.totalDwellerMurders() <= 0) {
			return data.getLastBloodGround() != null && world.method_8409().method_43057() < 0.22F
					? GROUP_DAMAGE
					: GROUP_WORK;
		}
		return GROUP_PLAYER;
	}

	private static void tickMutualAid(class_3218 world) {
		// Runs only on multiples of 1200 and then with roughly a 65% chance.
		if (world.method_8510() % 1_200L != 0L || world.method_8409().method_43057() > 0.65F) {
			return;
		}
		for (class_3222 player : world.method_18456()) {
			List<DwellerEntity> dwellers = world.method_8390(
					DwellerEntity.class,
					player.method_5829().method_1014(80.0D),
					class_1309::method_5805);
			// The injured dweller is one below 55% of its maximum health. If several qualify, the
			// one closest to the player is taken by squared distance.
			DwellerEntity injured = dwellers.stream()
					.filter(dweller -> dweller.method_6032() < dweller.method_6063() * 0.55F)
					.min(Comparator.comparingDouble(player::method_5858))
					.orElse(null);
			if (injured == null) {
				continue;
			}
			// The helper is the first other dweller in list order within 30 blocks of the injured
			// one (a squared distance under 900). It is not necessarily the closest.
			DwellerEntity helper = dwellers.stream()
					.filter(dweller -> dweller != injured && dweller.method_5858(injured) < 30.0D * 30.0D)
					.findFirst()
					.orElse(null);
			if (helper == null) {
				continue;
			}
			helper.method_5942().method_6337(injured.method_23317(), injured.method_23318(), injured.method_23321(), 0.85D);
			helper.method_5988().method_6226(injured, 25.0F, 25.0F);
			helper.speak(AID_LINES[world.method_8409().method_43048(AID_LINES.length)]);
			// The item is one of two chosen at random and is queued at the injured dweller's
			// block.
			VisibleNpcActionSystem.queueDrop(
					world,
					helper,
					injured.method_24515(),
					new class_1799(world.method_8409().method_43056() ? class_1802.field_8229 : class_1802.field_8279),
					"拿去。",
					"我給他一點吃的。");
			// Bond changes are uneven (+8 from helper, +10 from injured). They are applied whether
			// or not the drop was queued.
			helper.adjustBond(injured, 8);
			injured.adjustBond(helper, 10);
			return;
		}
	}

	private static void tickMemoryVisit(class_3218 world, BeldeLorWorldData data) {
		class_2338 blood = data.getLastBloodGround();
		// Visits happen only while dayTick is between 10000 and 11800, on game-time multiples of
		// 1800 (the window holds at least one), and then with a 28% chance.
		long dayTick = world.method_8532() % 24_000L;
		if (blood == null || dayTick < 10_000L || dayTick > 11_800L || world.method_8510() % 1_800L != 0L) {
			return;
		}
		if (world.method_8409().method_43057() > 0.28F) {
			return;
		}
		// Up to three living dwellers within 96 blocks of the blood block are sent, at speed 0.72.
		List<DwellerEntity> visitors = world.method_8390(
				DwellerEntity.class,
				new class_238(blood).method_1014(96.0D),
				class_1309::method_5805).stream().limit(3).toList();
		for (DwellerEntity visitor : visitors) {
			visitor.method_5942().method_6337(blood.method_10263() + 0.5D, blood.method_10264(), blood.method_10260() + 0.5D, 0.72D);
			visitor.freezeByRule(60);
			if (world.method_8409().method_43057() < 0.55F) {
				visitor.speak(MEMORY_LINES[world.method_8409().method_43048(MEMORY_LINES.length)]);
			}
		}
		// The flower spot is the top of the heightmap column at a random offset from −2 to 2 on
		// both x and z. It is computed, and its random values drawn, even when no visitor was
		// found.
		class_2338 flower = world.method_8598(class_2902.class_2903.field_13203,
				blood.method_10069(world.method_8409().method_39332(-2, 2), 0, world.method_8409().method_39332(-2, 2)));
		if (!visitors.isEmpty()) {
			// Only the first visitor queues the placement, choosing one of two blocks at random.
			VisibleNpcActionSystem.queuePlace(
					world,
					visitors.get(0),
					flower,
					world.method_8409().method_43056() ? class_2246.field_10449.method_9564() : class_2246.field_10182.method_9564(),
					"...",
					"我放一朵花。");
			// The event is logged only when a visitor was found and a flower was queued.
			data.addEvent("有人去舊地點放了花。");
		}
	}

	private static void tickAtonementSoftening(class_3218 world, BeldeLorWorldData data) {
		// Runs once per day, at time of day 2200. The day index is the full-day count of the time
		// of day; for example, time 50200 gives day 2.
		if (world.method_8532() % 24_000L != 2_200L) {
			return;
		}
		long day = world.method_8532() / 24_000L;
		for (class_3222 player : world.method_18456()) {
			// Only players with at least one dweller kill who have atoned for the current day
			// index qualify.
			if (data.dwellerKills(player.method_5667()) <= 0 || !data.hasAtoned(player.method_5667(), day)) {
				continue;
			}
			for (DwellerEntity dweller : world.method_8390(
					DwellerEntity.class,
					player.method_5829().method_1014(96.0D),
					class_1309::method_5805)) {
				// AVENGERs turn SILENT 18% of the time and lose 25 hatred of the player.
				if (dweller.getSocialFaction() == SocialFaction.AVENGER && world.method_8409().method_43057() < 0.18F) {
					dweller.setSocialFaction(SocialFaction.SILENT, day);
					dweller.addHatredOfPlayer(-25);
					dweller.speak(ATONEMENT_LINES[world.method_8409().method_43048(ATONEMENT_LINES.length)]);
				} else if (dweller.getSocialFaction() == SocialFaction.FEARFUL && world.method_8409().method_43057() < 0.28F) {
					dweller.addFearOfPlayer(-20);
					if (dweller.getFearOfPlayer() < 35) {
						dweller.setSocialFaction(SocialFaction.SILENT, day);
					}
					dweller.speak(ATONEMENT_LINES[world.method_8409().method_43048(ATONEMENT_LINES.length)]);
				}
			}
			// Mood rises by 2 for each qualifying player, even if no dweller changed. A dweller
			// near two such players can be processed twice.
			data.addCommunityMood(2);
		}
	}

	private static void tickSocialFriction(class_3218 world) {
		// Runs only on multiples of 1400 and then with roughly a 38% chance.
		if (world.method_8510() % 1_400L != 0L || world.method_8409().method_43057() > 0.38F) {
			return;
		}
		for (class_3222 player : world.method_18456()) {
			List<DwellerEntity> nearby = world.method_8390(
					DwellerEntity.class,
					player.method_5829().method_1014(56.0D),
					dweller -> dweller.method_5805() && !dweller.hasSpeechText());
			if (nearby.size() < 2) {
				continue;
			}
			// Speaker A is picked at random, and speaker B is the first other dweller in list
			// order. With two or more entries, B always exists.
			DwellerEntity speakerA = nearby.get(world.method_8409().method_43048(nearby.size()));
			DwellerEntity speakerB = nearby.stream().filter(other -> other != speakerA).findFirst().orElse(null);
			if (speakerB == null) {
				continue;
			}
			boolean brat = speakerA.getPersonality() == DwellerPersonality.BRAT
					|| speakerB.getPersonality() == DwellerPersonality.BRAT;
			// Without a BRAT in the pair, a quarrel happens only 35% of the time. A failed roll
			// returns instead of trying the next player.
			if (!brat && world.method_8409().method_43057() >= 0.35F) {
				return;
			}
			speakerA.method_5988().method_6226(speakerB, 25.0F, 25.0F);
			speakerB.method_5988().method_6226(speakerA, 25.0F, 25.0F);
			speakerA.freezeByRule(55);
			speakerB.freezeByRule(55);
			String firstLine = brat ? "你剛剛是不是拿我船？" : "...你剛剛沒回我。";
			String secondLine = brat ? "你沒有證據。" : "我在忙。";
			speakerA.speak(firstLine);
			speakerB.speak(secondLine);
			DwellerChatSystem.sendLocalChat(world, speakerA.method_24515(), speakerA, firstLine);
			DwellerChatSystem.sendLocalChat(world, speakerB.method_24515(), speakerB, secondLine);
			// Each quarrel costs bond on both sides, −4 from A toward B and −3 from B toward A.
			speakerA.adjustBond(speakerB, -4);
			speakerB.adjustBond(speakerA, -3);
			return;
		}
	}

		/**
		 * Each group pool holds six lines, indexed by position in the chat group.
		 */
		private static final String[] GROUP_GUEST = {
			"...你們有看到嗎？",
			"今天不要靠近井邊。",
			"他還在森林邊緣。",
			"做自己的事。",
			"別數。",
			"小聲一點。"
			};
		private static final String[] GROUP_DAMAGE = {
			"又炸了一個洞。",
			"明天一起補吧。",
			"誰有鵝卵石？",
			"不是我沒關門。",
			"先插火把。",
			"這裡最近不安全。"
			};
		private static final String[] GROUP_PLAYER = {
			"你們有看到他嗎？",
			"最近大家都在說他。",
			"他好像在試著變好。",
			"不要太快相信。",
			"也不要永遠不信。",
			"我不知道。"
			};
		private static final String[] GROUP_WORK = {
			"今天要不要去修橋？",
			"公用箱快滿了。",
			"有人要去湖邊嗎？",
			"我帶了火把。",
			"等一下集合。",
			"別忘了帶食物。"
			};
		/**
		 * AID_LINES, MEMORY_LINES and ATONEMENT_LINES are each picked uniformly with nextInt over
		 * their length.
		 */
		private static final String[] AID_LINES = {"拿著。", "你還好嗎？", "先吃。", "別逞強。", "我幫你看一下。", "下次小心。", "這個給你。", "互相幫忙。"};
	private static final String[] MEMORY_LINES = {"你還記得他嗎？", "他以前常站在這裡。", "...放朵花吧。", "墓碑比我們安靜。", "他會希望我們繼續活著。", "今天少說一點。"};
	private static final String[] ATONEMENT_LINES = {"我還記得，但我不想每天都怕。", "你很久沒有再動手了。", "這不代表原諒。", "也許可以先不追究。", "慢慢來。", "...嗯。"};
}
