package com.beldelor.mod.world;

import java.util.List;

import net.minecraft.class_5819;

/**
 * Pool of dweller display names. Names never contain a tab, since they go into tab-separated
 * event strings.
 */
public final class BeldeLorNames {
    private static final List<String> NAMES = List.of(
        "阿木", "小禾", "老周", "青苔", "石頭", "阿鈴", "小葉", "阿福",
        "白露", "秋生", "阿青", "小滿", "大山", "阿星", "小雨", "老陳",
        "阿蘆", "米粒", "阿澄", "小棠", "鐵柱", "阿織", "春分", "阿樺"
    );

    private BeldeLorNames() {
    }

    public static String random(class_5819 random) {
        return NAMES.get(random.method_43048(NAMES.size()));
    }
}
