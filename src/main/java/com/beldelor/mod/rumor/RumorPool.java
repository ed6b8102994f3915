package com.beldelor.mod.rumor;

import java.util.List;

import net.minecraft.class_5819;

/**
 * Fixed pool of rumor lines for the gossip sign; each line is short enough for one sign line.
 */
public final class RumorPool {
	private static final List<RumorLine> LINES = List.of(
		new RumorLine("井底有人在數石頭。", true),
		new RumorLine("北邊的箱子常少東西。", false),
		new RumorLine("灰衣人不收鐵器。", false),
		new RumorLine("礦坑深處有歌聲。", true),
		new RumorLine("老兵晚上不睡覺。", false),
		new RumorLine("麥田裡埋著一把鑰匙。", true),
		new RumorLine("滿月時別走橋。", false),
		new RumorLine("有人看見牧師在哭。", true),
		new RumorLine("遺骸會自己移動。", true),
		new RumorLine("雨天的火堆特別暖。", false)
	);

	private RumorPool() {
	}

	public static RumorLine random(class_5819 random) {
		return LINES.get(random.method_43048(LINES.size()));
	}
}
