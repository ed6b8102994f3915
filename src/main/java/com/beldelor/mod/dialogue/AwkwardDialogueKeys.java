/*
 * Supplies three fixed groups of twelve dialogue translation keys, together with their Traditional
 * Chinese texts. apply merges the groups into a caller's topic pools. The pick methods choose one
 * key per call from a group and wrap it as a DialogueLine. LANG_ZH_TW maps every one of the 36
 * keys to its text.
 */
package com.beldelor.mod.dialogue;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_5819;

public final class AwkwardDialogueKeys {
	/**
	 * Each array's length bounds the random index in its pick method. A key added here also needs
	 * an entry in langZhTw to have a Traditional Chinese text.
	 */
	public static final String[] AWKWARD = {
			"synavyr.dialogue.awkward.001",
			"synavyr.dialogue.awkward.002",
			"synavyr.dialogue.awkward.003",
			"synavyr.dialogue.awkward.004",
			"synavyr.dialogue.awkward.005",
			"synavyr.dialogue.awkward.006",
			"synavyr.dialogue.awkward.007",
			"synavyr.dialogue.awkward.008",
			"synavyr.dialogue.awkward.009",
			"synavyr.dialogue.awkward.010",
			"synavyr.dialogue.awkward.011",
			"synavyr.dialogue.awkward.012"
	};

	public static final String[] NON_SEQUITUR = {
			"synavyr.dialogue.non_sequitur.001",
			"synavyr.dialogue.non_sequitur.002",
			"synavyr.dialogue.non_sequitur.003",
			"synavyr.dialogue.non_sequitur.004",
			"synavyr.dialogue.non_sequitur.005",
			"synavyr.dialogue.non_sequitur.006",
			"synavyr.dialogue.non_sequitur.007",
			"synavyr.dialogue.non_sequitur.008",
			"synavyr.dialogue.non_sequitur.009",
			"synavyr.dialogue.non_sequitur.010",
			"synavyr.dialogue.non_sequitur.011",
			"synavyr.dialogue.non_sequitur.012"
	};

	public static final String[] CHAIN_ARGUE = {
			"synavyr.dialogue.chain_argue.001",
			"synavyr.dialogue.chain_argue.002",
			"synavyr.dialogue.chain_argue.003",
			"synavyr.dialogue.chain_argue.004",
			"synavyr.dialogue.chain_argue.005",
			"synavyr.dialogue.chain_argue.006",
			"synavyr.dialogue.chain_argue.007",
			"synavyr.dialogue.chain_argue.008",
			"synavyr.dialogue.chain_argue.009",
			"synavyr.dialogue.chain_argue.010",
			"synavyr.dialogue.chain_argue.011",
			"synavyr.dialogue.chain_argue.012"
	};

	/**
	 * Built during class initialisation from langZhTw. Map.copyOf makes it unmodifiable, and its
	 * iteration order is unspecified, even though a LinkedHashMap was filled first.
	 */
	public static final Map<String, String> LANG_ZH_TW = langZhTw();

	private AwkwardDialogueKeys() {
	}

	/**
	 * The call mutates the given map. It does no duplicate check, so calling it twice appends
	 * every key a second time.
	 */
	public static void apply(EnumMap<DialogueTopic, List<String>> pools) {
		add(pools, DialogueTopic.NPC_AWKWARD, AWKWARD);
		add(pools, DialogueTopic.NON_SEQUITUR, NON_SEQUITUR);
		add(pools, DialogueTopic.CHAIN_ARGUE, CHAIN_ARGUE);
	}

	public static DialogueLine pickAwkward(class_5819 random) {
		// The array length, 12, is passed to method_43048, and the result indexes AWKWARD
		// directly. So the result must fall in 0..11.
		return DialogueLine.of(AWKWARD[random.method_43048(AWKWARD.length)]);
	}

	public static DialogueLine pickNonSequitur(class_5819 random) {
		return DialogueLine.of(NON_SEQUITUR[random.method_43048(NON_SEQUITUR.length)]);
	}

	public static DialogueLine pickChainArgue(class_5819 random) {
		return DialogueLine.of(CHAIN_ARGUE[random.method_43048(CHAIN_ARGUE.length)]);
	}

	private static void add(EnumMap<DialogueTopic, List<String>> pools, DialogueTopic topic, String[] keys) {
		List<String> existing = pools.get(topic);
		if (existing == null) {
			pools.put(topic, new ArrayList<>(List.of(keys)));
			return;
		}
		// An existing ArrayList is extended in place. Any other list, such as an unmodifiable one
		// from List.of, is first copied, because addAll on it would throw. The put then stores the
		// copy.
		List<String> mutable = existing instanceof ArrayList<String> arrayList ? arrayList : new ArrayList<>(existing);
		mutable.addAll(List.of(keys));
		pools.put(topic, mutable);
	}

	private static Map<String, String> langZhTw() {
		Map<String, String> map = new LinkedHashMap<>();
		map.put("synavyr.dialogue.awkward.001", "...好吧。");
		map.put("synavyr.dialogue.awkward.002", "嗯。");
		map.put("synavyr.dialogue.awkward.003", "算了。");
		map.put("synavyr.dialogue.awkward.004", "......");
		map.put("synavyr.dialogue.awkward.005", "我剛剛不是那個意思。");
		map.put("synavyr.dialogue.awkward.006", "先別看我。");
		map.put("synavyr.dialogue.awkward.007", "這句可以當沒聽到。");
		map.put("synavyr.dialogue.awkward.008", "我們剛剛有說話嗎？");
		map.put("synavyr.dialogue.awkward.009", "好，嗯，對。");
		map.put("synavyr.dialogue.awkward.010", "我換個話題。");
		map.put("synavyr.dialogue.awkward.011", "今天風有點大。");
		map.put("synavyr.dialogue.awkward.012", "我剛剛在想別的事。");
		map.put("synavyr.dialogue.non_sequitur.001", "你聽說羊會變色嗎？");
		map.put("synavyr.dialogue.non_sequitur.002", "我昨天夢到箱子會走路。");
		map.put("synavyr.dialogue.non_sequitur.003", "門應該往左開還是右開？");
		map.put("synavyr.dialogue.non_sequitur.004", "火把數量好像不對。");
		map.put("synavyr.dialogue.non_sequitur.005", "我覺得雲今天很兇。");
		map.put("synavyr.dialogue.non_sequitur.006", "你有看到我的靴子嗎？");
		map.put("synavyr.dialogue.non_sequitur.007", "礦道左邊比較像正確答案。");
		map.put("synavyr.dialogue.non_sequitur.008", "橋上風比較大，這跟剛剛無關。");
		map.put("synavyr.dialogue.non_sequitur.009", "我餓了，但這不是重點。");
		map.put("synavyr.dialogue.non_sequitur.010", "留言板又歪了。");
		map.put("synavyr.dialogue.non_sequitur.011", "雞剛剛看我一眼。");
		map.put("synavyr.dialogue.non_sequitur.012", "我剛剛數到十七。");
		map.put("synavyr.dialogue.chain_argue.001", "不是那樣。");
		map.put("synavyr.dialogue.chain_argue.002", "你每次都這樣說。");
		map.put("synavyr.dialogue.chain_argue.003", "那上次怎麼算？");
		map.put("synavyr.dialogue.chain_argue.004", "你先聽完再說。");
		map.put("synavyr.dialogue.chain_argue.005", "我沒有那個意思。");
		map.put("synavyr.dialogue.chain_argue.006", "你確定？");
		map.put("synavyr.dialogue.chain_argue.007", "這樣講不公平。");
		map.put("synavyr.dialogue.chain_argue.008", "那你去問別人。");
		map.put("synavyr.dialogue.chain_argue.009", "我們先停一下。");
		map.put("synavyr.dialogue.chain_argue.010", "你記錯了。");
		map.put("synavyr.dialogue.chain_argue.011", "這件事還沒結束。");
		map.put("synavyr.dialogue.chain_argue.012", "好，隨你。");
		// Each of the three groups contributes twelve entries, keyed exactly as in the arrays
		// above.
		return Map.copyOf(map);
	}
}
