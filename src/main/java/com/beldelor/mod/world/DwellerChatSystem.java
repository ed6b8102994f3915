/*
 * Runs ambient conversations between pairs of nearby DwellerEntity instances and decides whether
 * each line goes to nearby players' chat or only to a speech bubble. tick picks a speaker and a
 * partner near some player and gets an opening line from chooseLine. ignoreChance may then end the
 * exchange in an awkward silence; otherwise chooseReply may add a reply. sendLocalChat gates each
 * line by importance, player proximity, a per-world cooldown, a per-speaker cooldown and a chance
 * draw. publishChat stamps both static cooldown maps, so their state carries across calls.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.dialogue.AwkwardDialogueKeys;
import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueLine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.dialogue.DialogueVars;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.i18n.BeldeLorText;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DwellerChatSystem {
	/**
	 * Minimum gap between two published lines in the same world. Important lines use
	 * IMPORTANT_CHAT_COOLDOWN_TICKS instead.
	 */
	private static final long PUBLIC_CHAT_COOLDOWN_TICKS = 900L;
	private static final long IMPORTANT_CHAT_COOLDOWN_TICKS = 300L;
	/**
	 * Applies to each speaker on top of the world gap, whatever the line's importance.
	 */
	private static final long SPEAKER_PUBLIC_COOLDOWN_TICKS = 1800L;
	private static final double PUBLIC_CHAT_RADIUS = 48.0D;
	private static final double PRIVATE_BUBBLE_RADIUS = 24.0D;
	/**
	 * Keyed by the string form of the world's method_27983().method_29177(), holding the
	 * method_8510 value from the last publishChat. Entries are never removed.
	 */
	private static final Map<String, Long> LAST_PUBLIC_CHAT_BY_WORLD = new HashMap<>();
	private static final Map<UUID, Long> LAST_PUBLIC_CHAT_BY_SPEAKER = new HashMap<>();
	/**
	 * Last-resort lines: chooseLine picks one of these two arrays with method_43056, then an index
	 * below that array's length.
	 */
	private static final String[] SURVIVAL_CHAT = {"我先去看一下公共箱。", "煤不夠了，晚上少點火把。", "誰把麵包拿完了？", "我等一下回家補屋頂。", "別把種子全拿去餵雞。", "今天先找鐵，明天再蓋。", "有人看到我的斧頭嗎？", "箱子留一格給食物。", "天黑前回來。", "我剛剛聽到洞裡有聲音。"};
	private static final String[] SOCIAL_CHAT = {"你剛剛放的那個方塊很歪。", "不要動我的床。", "我沒有拿你的船。", "你昨天是不是又死了？", "那不是路，那是你亂挖的洞。", "等一下去留言屋看一下。", "公共箱旁邊那張紙不是我寫的。", "有人在橋上站太久了。", "灰衣人今天沒有靠近。", "別問老玩家，他也不會講。"};

	private DwellerChatSystem() {
	}

	public static void tick(class_3218 world, BeldeLorWorldData data) {
		// Proceeds only when at least 700 has passed since the last NPC chat tick and the
		// method_43057 draw is at most 0.45. The silence branch stores a tick ahead of now, which
		// extends this wait.
		if (world.method_8510() - data.getLastNpcChatTick() >= 700L && !(world.method_8409().method_43057() > 0.45F)) {
			for (class_3222 player : world.method_18456()) {
				// Candidates come from a box grown by 72 around the player and must pass
				// method_5805 and have no speech text showing. They must also accept a
				// low-priority action or want social contact. The list is sorted by method_5858 to
				// the player and capped at eight.
				List<DwellerEntity> nearby = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(72.0D), entity -> entity.method_5805() && !entity.hasSpeechText())
					.stream()
					.filter(entity -> entity.canAcceptLowPriorityAction(world) || DwellerMindSystem.wantsSocial(entity, world))
					.sorted(Comparator.comparingDouble(player::method_5858))
					.limit(8L)
					.toList();
				if (nearby.size() < 2) {
					continue;
				}

				// Prefers the candidate closest to the player that wants social contact, and falls
				// back to a random candidate.
				DwellerEntity first = nearby.stream().filter(entity -> DwellerMindSystem.wantsSocial(entity, world)).findFirst().orElseGet(() -> nearby.get(world.method_8409().method_43048(nearby.size())));
				// The partner is the closest-to-player candidate whose method_5858 to first is
				// below 784. If there is none, the loop moves on to the next player.
				DwellerEntity second = nearby.stream().filter(other -> other != first && other.method_5858(first) < 784.0D).findFirst().orElse(null);
				// If either dweller has social energy under 10, a draw below 0.62 drops the pair.
				if (second == null || ((first.getSocialEnergy() < 10 || second.getSocialEnergy() < 10) && world.method_8409().method_43057() < 0.62F)) {
					continue;
				}

				DialogueLine firstLine = chooseLine(world, data, first, player);
				// Both dwellers face each other and are frozen, the opener for longer (35 against
				// 25), so the pair stays put while the bubbles show.
				first.method_5988().method_6226(second, 25.0F, 25.0F);
				second.method_5988().method_6226(first, 25.0F, 25.0F);
				first.freezeByRule(35);
				second.freezeByRule(25);
				first.speak(firstLine);
				// The bubble is already set by speak; sendLocalChat may still decline to put the
				// line in chat.
				DwellerChatSystem.sendLocalChat(world, first.method_24515(), first, firstLine.token());

				// Example: a TACITURN partner with social energy 15 gets 0.10 + 0.24 + 0.20 =
				// 0.54, capped to 0.50.
				if (world.method_8409().method_43057() < ignoreChance(second)) {
					if (world.method_8409().method_43057() < 0.42F) {
						DialogueLine awkward = AwkwardDialogueKeys.pickAwkward(world.method_8409());
						first.speak(awkward);
						DwellerChatSystem.sendLocalChat(world, first.method_24515(), first, awkward.token());
					}
					first.addSocialEnergy(-8);
					second.addSocialEnergy(-3);
					first.addBoredom(-8);
					// Stores a tick 60 + method_43048(41) ahead of now. The next chat then needs
					// 700 beyond that, and tick returns with no reply.
					data.setLastNpcChatTick(world.method_8510() + awkwardSilenceTicks(world));
					data.addEvent("附近的 NPC 聊了一半就冷場了。");
					return;
				}

				// A reply always gets a bubble. Only draws below 0.65 also try chat, and
				// sendLocalChat's gates still apply.
				if (world.method_8409().method_43057() < 0.75F) {
					DialogueLine secondLine = chooseReply(world, data, first, second);
					second.speak(secondLine);
					if (world.method_8409().method_43057() < 0.65F) {
						DwellerChatSystem.sendLocalChat(world, second.method_24515(), second, secondLine.token());
					}
					second.addSocialEnergy(-5);
					second.addBoredom(-8);
				}

				first.addSocialEnergy(-8);
				first.addBoredom(-12);
				data.setLastNpcChatTick(world.method_8510());
				data.addEvent("附近的 NPC 在聊天。");
				// Returning here means only one conversation can start per tick call, even with
				// many players online.
				return;
			}
		}
	}

	public static void sendLocalChat(class_3218 world, class_2338 center, DwellerEntity speaker, String line) {
		if (speaker == null || line == null || line.isBlank()) {
			return;
		}

		// A line refused for chat may still show as a private bubble.
		if (!shouldPublishToChat(world, center, speaker, line)) {
			maybeKeepPrivate(world, center, speaker, line);
			return;
		}

		// DialogueVars.apply fills in variables only after the importance check, which runs on the
		// raw line.
		class_2561 text = BeldeLorText.chat(speaker.method_5477().getString(), DialogueVars.apply(world, speaker, line));
		publishChat(world, center, speaker, text);
	}

	/**
	 * Skips the importance, proximity, cooldown and chance gates. It still stamps both cooldown
	 * maps through publishChat, so a reply delays later ambient chat.
	 */
	public static void replyToPlayer(class_3218 world, class_2338 center, DwellerEntity speaker, DialogueLine line) {
		if (speaker == null || line == null) {
			return;
		}
		class_2561 text = BeldeLorText.chat(speaker.method_5477().getString(), line);
		publishChat(world, center, speaker, text);
	}

	private static void publishChat(class_3218 world, class_2338 center, DwellerEntity speaker, class_2561 text) {
		// Recipients are players in a box grown by PUBLIC_CHAT_RADIUS around center that fail
		// method_7325.
		for (class_3222 player : world.method_8390(
			class_3222.class,
			new class_238(center).method_1014(PUBLIC_CHAT_RADIUS),
			player -> !player.method_7325()
		)) {
			player.method_7353(text, false);
		}

		String key = world.method_27983().method_29177().toString();
		LAST_PUBLIC_CHAT_BY_WORLD.put(key, world.method_8510());
		LAST_PUBLIC_CHAT_BY_SPEAKER.put(speaker.method_5667(), world.method_8510());
	}

	private static long awkwardSilenceTicks(class_3218 world) {
		return 60L + world.method_8409().method_43048(41);
	}

	/**
	 * Example: a RAMBLER with social energy 25 gets 0.10 + 0.10 - 0.06 = 0.14.
	 */
	private static float ignoreChance(DwellerEntity speaker) {
		float chance = 0.10F;
		if (speaker.getSocialEnergy() < 18) {
			chance += 0.24F;
		} else if (speaker.getSocialEnergy() < 30) {
			chance += 0.10F;
		}
		return switch (speaker.getSocialTrait()) {
			case "TACITURN" -> Math.min(0.50F, chance + 0.20F);
			case "AWKWARD" -> Math.min(0.46F, chance + 0.14F);
			case "RAMBLER" -> Math.max(0.04F, chance - 0.06F);
			default -> Math.min(0.40F, chance);
		};
	}

	private static boolean shouldPublishToChat(class_3218 world, class_2338 center, DwellerEntity speaker, String line) {
		boolean important = isImportant(line);
		// An important line widens the player check from 28 to PUBLIC_CHAT_RADIUS and is published
		// even with no close player.
		boolean closePlayer = hasPlayerNear(world, center, important ? PUBLIC_CHAT_RADIUS : 28.0D);
		if (!closePlayer && !important) {
			return false;
		}

		long now = world.method_8510();
		String key = world.method_27983().method_29177().toString();
		// The -100000 default lets the first line in a world pass the cooldown.
		long lastWorld = LAST_PUBLIC_CHAT_BY_WORLD.getOrDefault(key, -100000L);
		long worldCooldown = important ? IMPORTANT_CHAT_COOLDOWN_TICKS : PUBLIC_CHAT_COOLDOWN_TICKS;
		if (lastWorld <= now && now - lastWorld < worldCooldown) {
			return false;
		}

		long lastSpeaker = LAST_PUBLIC_CHAT_BY_SPEAKER.getOrDefault(speaker.method_5667(), -100000L);
		if (lastSpeaker <= now && now - lastSpeaker < SPEAKER_PUBLIC_COOLDOWN_TICKS) {
			return false;
		}

		// Lines that pass every gate are still only published on a draw: 0.75 for important lines,
		// 0.18 for others.
		float chance = important ? 0.75F : 0.18F;
		return world.method_8409().method_43057() < chance;
	}

	private static void maybeKeepPrivate(class_3218 world, class_2338 center, DwellerEntity speaker, String line) {
		// Never overwrites a bubble already showing, and needs a player within
		// PRIVATE_BUBBLE_RADIUS.
		if (speaker.hasSpeechText() || !hasPlayerNear(world, center, PRIVATE_BUBBLE_RADIUS)) {
			return;
		}
		if (world.method_8409().method_43057() < 0.36F) {
			// Lines starting with "synavyr." are built with DialogueLine.of, and all others with
			// DialogueLine.legacy.
			DialogueLine dialogueLine = line.startsWith("synavyr.") ? DialogueLine.of(line) : DialogueLine.legacy(line);
			speaker.speak(dialogueLine);
		}
	}

	private static boolean hasPlayerNear(class_3218 world, class_2338 center, double radius) {
		return !world.method_8390(class_3222.class, new class_238(center).method_1014(radius), player -> !player.method_7325()).isEmpty();
	}

	/**
	 * Uses plain substring tests, so a fragment inside a longer word also marks the line as
	 * important.
	 */
	private static boolean isImportant(String line) {
		return line.contains("灰衣")
			|| line.contains("旅人")
			|| line.contains("Guest")
			|| line.contains("救")
			|| line.contains("打")
			|| line.contains("怪")
			|| line.contains("苦力怕")
			|| line.contains("集合")
			|| line.contains("橋")
			|| line.contains("晚上")
			|| line.contains("危險")
			|| line.contains("死")
			|| line.contains("不要")
			|| line.contains("別");
	}

	private static DialogueContext chatContext(class_3218 world, DwellerEntity speaker, DwellerEntity other) {
		DialogueContext context = DialogueContext.of(world, null);
		context.put("NPC", speaker.method_5477().getString());
		// Falls back to a fixed name when there is no other dweller.
		context.put("TARGET", other == null ? "那個人" : other.method_5477().getString());
		return context;
	}

	/**
	 * Checks run in order and the first passing draw wins, so later branches fire less often than
	 * their own thresholds suggest. The guest check measures around the player, not the speaker.
	 */
	private static DialogueLine chooseLine(class_3218 world, BeldeLorWorldData data, DwellerEntity speaker, class_3222 player) {
		boolean guestNear = !world.method_8390(GuestEntity.class, player.method_5829().method_1014(48.0D), class_1309::method_5805).isEmpty();
		if (guestNear && world.method_8409().method_43057() < 0.45F) {
			return DialogueLine.legacy(world.method_8409().method_43056() ? "灰衣人在附近，先別過橋。" : "不要一直看那邊。");
		}

		if (speaker.getSocialEnergy() < 22 && world.method_8409().method_43057() < 0.58F) {
			if (speaker.getDailyMood() < -20) {
				return DialogueLine.legacy("今天心情很悶。");
			}
			return AwkwardDialogueKeys.pickAwkward(world.method_8409());
		}

		if (speaker.getBoredom() > 72 && world.method_8409().method_43057() < 0.36F) {
			return DialogueLine.legacy(world.method_8409().method_43056() ? "好無聊。" : "你有要做什麼嗎？");
		}

		if (data.getCommunityMood() < 35 && world.method_8409().method_43057() < 0.45F) {
			return DialogueLine.legacy("最近大家說話變少了。");
		}

		if (speaker.getPersonality() == DwellerPersonality.ORGANIZER && world.method_8409().method_43057() < 0.40F) {
			return DialogueLine.legacy("公共箱不是垃圾桶。");
		}

		if (speaker.getPersonality() == DwellerPersonality.MINER && world.method_8409().method_43057() < 0.40F) {
			return DialogueLine.legacy("礦道左邊不要再挖了。");
		}

		if (speaker.getPersonality() == DwellerPersonality.BRAT && world.method_8409().method_43057() < 0.40F) {
			return DialogueLine.legacy("那不是我放的。");
		}

		if (world.method_8409().method_43057() < nonSequiturChance(speaker)) {
			return AwkwardDialogueKeys.pickNonSequitur(world.method_8409());
		}

		if (DwellerStyleCatalog.hasStrongStyle(speaker.getSkinVariant()) && world.method_8409().method_43057() < 0.42F) {
			return DialogueLine.legacy(DwellerStyleCatalog.lineFor(speaker.getSkinVariant(), world.method_8409()));
		}

		String[] pool = world.method_8409().method_43056() ? SURVIVAL_CHAT : SOCIAL_CHAT;
		return DialogueLine.legacy(pool[world.method_8409().method_43048(pool.length)]);
	}

	/**
	 * first is the opener and speaker is the replier. The BRAT check reads the opener's
	 * personality, and DialogueEngine's NPC_REPLY topic is the final fallback.
	 */
	private static DialogueLine chooseReply(class_3218 world, BeldeLorWorldData data, DwellerEntity first, DwellerEntity speaker) {
		if (speaker.getSocialEnergy() < 18 && world.method_8409().method_43057() < 0.48F) {
			return world.method_8409().method_43056() ? AwkwardDialogueKeys.pickAwkward(world.method_8409()) : DialogueLine.legacy("...");
		}

		if ("AWKWARD".equals(speaker.getSocialTrait()) && world.method_8409().method_43057() < 0.35F) {
			return AwkwardDialogueKeys.pickAwkward(world.method_8409());
		}

		if (world.method_8409().method_43057() < nonSequiturChance(speaker)) {
			return AwkwardDialogueKeys.pickNonSequitur(world.method_8409());
		}

		if (first.getPersonality() == DwellerPersonality.BRAT && world.method_8409().method_43057() < 0.22F) {
			return AwkwardDialogueKeys.pickChainArgue(world.method_8409());
		}

		if (DwellerStyleCatalog.hasStrongStyle(speaker.getSkinVariant()) && world.method_8409().method_43057() < 0.35F) {
			return DialogueLine.legacy(DwellerStyleCatalog.replyFor(world.method_8409()));
		}

		return DialogueEngine.line(DialogueTopic.NPC_REPLY, speaker.getPersonality(), chatContext(world, speaker, first), world.method_8409(), speaker.method_5667());
	}

	/**
	 * Example: an AWKWARD dweller with social energy 20 gets 0.07 + 0.12 + 0.05 = 0.24.
	 */
	private static float nonSequiturChance(DwellerEntity speaker) {
		float chance = 0.07F;
		if ("AWKWARD".equals(speaker.getSocialTrait())) {
			chance += 0.12F;
		}
		if ("RAMBLER".equals(speaker.getSocialTrait())) {
			chance += 0.10F;
		}
		if (speaker.getSocialEnergy() < 24) {
			chance += 0.05F;
		}
		return Math.min(0.28F, chance);
	}
}
