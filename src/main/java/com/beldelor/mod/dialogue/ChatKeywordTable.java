/*
 * Sorts a chat message into one intent kind by lowercasing it, stripping ASCII and full-width
 * spaces, and searching it for keywords from fixed tables. classify runs its tests in a fixed
 * order and the first test that passes decides the kind, so a message holding both a trade keyword
 * and a greeting is TRADE. Keywords are normalized the same way as the message, so a keyword
 * written with a space, such as "blue lock", matches "BlueLock".
 */
package com.beldelor.mod.dialogue;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.class_1792;
import net.minecraft.class_1802;

/**
 * Keyword matchers that classify player chat messages by intent.
 */
public final class ChatKeywordTable {
	/**
	 * NONE covers null, empty or all-space input and text that no test matches; UNKNOWN_Q is text
	 * with a question marker but no known topic.
	 */
	public enum Kind {
		TRADE,
		GREETING,
		DAILY,
		ANIME,
		UNKNOWN_Q,
		NONE
	}

	private ChatKeywordTable() {
	}

	/** Detect player intent from chat text after normalizing it (lowercase, no spaces). */
	public static Kind classify(String message) {
		String t = normalize(message);
		if (t.isEmpty()) {
			return Kind.NONE;
		}
		// Trade is tested first and ANIME before DAILY, so a message with keywords from both of
		// those tiers is ANIME.
		if (isTrade(t)) {
			return Kind.TRADE;
		}
		// The raw message is passed as well, because whole-word matching of English greetings
		// needs the spaces that normalize removes.
		if (greetingMatches(t, message)) {
			return Kind.GREETING;
		}
		if (tierMatches(t, ANIME)) {
			return Kind.ANIME;
		}
		if (tierMatches(t, DAILY)) {
			return Kind.DAILY;
		}
		if (looksLikeQuestion(t)) {
			return Kind.UNKNOWN_Q;
		}
		return Kind.NONE;
	}

	/**
	 * Rows are scanned in list order and the first keyword found wins, so a message naming two
	 * items gets the earlier row's item; the result is empty when nothing matches, including for
	 * null input.
	 */
	public static Optional<class_1792> matchTradeItem(String message) {
		String t = normalize(message);
		for (TradeItemProbe row : TRADE_ITEMS) {
			for (String kw : row.matchers) {
				if (t.contains(normalize(kw))) {
					return Optional.of(row.item);
				}
			}
		}
		return Optional.empty();
	}

	/**
	 * A TRADE-tier keyword alone is enough, but a named item also needs a request word: "bread"
	 * gives false, while "給bread" gives true because "給" is in the list below.
	 */
	public static boolean isTrade(String text) {
		String t = normalize(text);
		if (tierMatches(t, TRADE)) {
			return true;
		}
		if (matchTradeItem(t).isPresent()) {
			return t.contains("換")
					|| t.contains("换")
					|| t.contains("要")
					|| t.contains("給")
					|| t.contains("给")
					|| t.contains("trade")
					|| t.contains("buy")
					|| t.contains("有沒有")
					|| t.contains("有没有")
					|| t.contains("有多的");
		}
		return false;
	}

	/**
	 * Works on normalized text and treats question marks of either width and common question words
	 * as plain substrings.
	 */
	private static boolean looksLikeQuestion(String t) {
		return t.contains("嗎")
				|| t.contains("吗")
				|| t.contains("？")
				|| t.contains("?")
				|| t.contains("why")
				|| t.contains("what")
				|| t.contains("how")
				|| t.contains("誰")
				|| t.contains("谁")
				|| t.contains("哪")
				|| t.contains("怎麼")
				|| t.contains("怎么")
				|| t.contains("為何")
				|| t.contains("为何")
				|| t.contains("是不是");
	}

	/**
	 * Greeting keywords made only of ASCII letters must stand as whole words in the raw message,
	 * so "hi" does not match inside "this", though the last letter may be drawn out ("heyyy");
	 * other keywords match as substrings.
	 */
	private static boolean greetingMatches(String t, String message) {
		// This lowercase copy keeps its spaces, so the lookbehind and lookahead on letters can
		// find word edges.
		String lower = message.toLowerCase(Locale.ROOT);
		for (ChatProbe row : GREETING) {
			for (String kw : row.matchers) {
				String k = normalize(kw);
				if (!k.matches("[a-z]+")) {
					if (t.contains(k)) {
						return true;
					}
				} else if (Pattern.compile("(?<![a-z])" + String.join("[ 　]*", k.split("")) + "+(?![a-z])")
						.matcher(lower).find()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when any keyword of any row in the tier is a substring of t; the row key plays no part.
	 */
	private static boolean tierMatches(String t, List<ChatProbe> tier) {
		for (ChatProbe row : tier) {
			for (String kw : row.matchers) {
				if (t.contains(normalize(kw))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The root locale keeps lowercasing independent of the server's locale; only ASCII and
	 * full-width spaces are removed, and null becomes the empty string.
	 */
	public static String normalize(String message) {
		if (message == null) {
			return "";
		}
		return message.toLowerCase(Locale.ROOT).replace(" ", "").replace("　", "");
	}

	private static ChatProbe probe(String key, String... matchers) {
		return new ChatProbe(key, matchers);
	}

	private static TradeItemProbe item(class_1792 item, String... matchers) {
		return new TradeItemProbe(item, matchers);
	}

	public record ChatProbe(String key, String... matchers) {
	}

	public record TradeItemProbe(class_1792 item, String... matchers) {
	}

	/**
	 * Because these rows are checked before any item lookup, a request phrase such as "我要" counts
	 * as trade even when no item is named.
	 */
	private static final List<ChatProbe> TRADE = List.of(
			probe("trade.generic", "交易", "換東西", "跟你換", "可以換", "trade", "barter", "交換", "買", "賣", "buy", "sell"),
			probe("trade.ask", "給我", "我要", "有沒有", "有多的", "借我", "換點")
	);

	private static final List<TradeItemProbe> TRADE_ITEMS = List.of(
			item(class_1802.field_8229, "麵包", "面包", "bread"),
			item(class_1802.field_8810, "火把", "火炬", "torch"),
			item(class_1802.field_8713, "煤炭", "煤", "coal"),
			item(class_1802.field_20412, "鵝卵石", "圆石", "圓石", "cobble", "cobblestone"),
			item(class_1802.field_8583, "原木", "木頭", "木头", "oaklog", "log"),
			item(class_1802.field_8118, "木板", "plank", "planks"),
			item(class_1802.field_8317, "種子", "种子", "seed", "seeds"),
			item(class_1802.field_8279, "蘋果", "苹果", "apple"),
			item(class_1802.field_8179, "胡蘿蔔", "胡萝卜", "carrot"),
			item(class_1802.field_8567, "馬鈴薯", "土豆", "potato"),
			item(class_1802.field_8600, "木棍", "stick"),
			item(class_1802.field_8620, "鐵錠", "铁锭", "iron"),
			item(class_1802.field_8107, "箭", "arrow")
	);

	private static final List<ChatProbe> GREETING = List.of(
			probe("greet.hi", "你好", "哈囉", "哈啰", "嗨", "hello", "hi", "hey", "早安", "午安", "晚安", "早上好", "晚上好"),
			probe("greet.how", "在嗎", "在吗", "還好嗎", "还好吗", "怎樣", "怎样", "howareyou")
	);

	private static final List<ChatProbe> DAILY = List.of(
			probe("daily.doing", "在幹嘛", "在干嘛", "做什麼", "做什么", "忙什麼", "忙什么", "whatdoing", "wyd"),
			probe("daily.eat", "吃了嗎", "吃了吗", "吃飯", "吃饭", "餓", "饿", "hungry", "早餐", "午餐", "晚餐"),
			probe("daily.time", "幾點", "几点", "什麼時候", "什么时候", "whattime", "現在幾點"),
			probe("daily.weather", "天氣", "天气", "下雨", "晴天", "weather", "冷不冷", "熱不熱"),
			probe("daily.tired", "累不累", "好累", "疲勞", "疲劳", "tired", "想睡", "睏"),
			probe("daily.work", "上班", "加班", "摸魚", "摸鱼", "社畜", "週末", "周末", "放假", "休假", "下班"),
			probe("daily.home", "回家", "你家", "住哪", "房子", "基地"),
			probe("daily.ok", "還好", "还好", "沒事", "没事", "謝謝", "谢谢", "thanks", "thankyou", "不客氣")
	);

	/**
	 * Some ANIME keywords are a single character, so any message containing one is ANIME unless
	 * the trade or greeting test matched first.
	 */
	private static final List<ChatProbe> ANIME = List.of(
			probe("anime.genshin", "原神", "genshin", "提瓦特", "蒙德", "璃月", "須彌", "须弥", "抽卡", "歪了", "保底"),
			probe("anime.hsr", "崩鐵", "崩铁", "星穹鐵道", "星穹铁道", "崩壞星穹", "honkaistarrail", "hsr", "開拓者"),
			probe("anime.mihoyo", "米哈遊", "米哈游", "mihoyo", "hoyoverse", "崩壞", "崩坏", "honkai"),
			probe("anime.general", "二次元", "三次元", "動漫", "动漫", "動畫", "动画", "anime", "manga", "漫畫", "漫画", "acg", "宅", "otaku"),
			probe("anime.waifu", "老婆", "老公", "推", "本命", "waifu", "husbando", "最愛角色"),
			probe("anime.titles", "jojo", "jojo的奇妙", "進擊", "进击", "進撃", "咒術", "咒术", "鬼滅", "鬼灭",
					"賽馬娘", "赛马娘", "ウマ娘", "火影", "海賊王", "海贼王", "onepiece", "naruto",
					"死神", "bleach", "エヴァ", "eva", "新世紀福音戰士", "鋼之鍊金", "钢之炼金",
					"間諜家家酒", "间谍过家家", "spyfamily", "葬送的芙莉蓮", "芙莉莲", "frieren",
					"鏈鋸人", "电锯人", "chainsaw", "藍色監獄", "blue lock"),
			probe("anime.slang", "yyds", "絕絕子", "绝绝子", "破防", "太真實了", "太真实了", "這也能玩", "這波",
					"這波啊", "中二", "燃起來", "燃起来", "名場面", "名场面", "名台詞", "名台词",
					"厨", "廚", "同人")
	);
}
