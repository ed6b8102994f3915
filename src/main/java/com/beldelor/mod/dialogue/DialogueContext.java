/*
 * Collects placeholder values for dialogue text under names such as PLAYER, TIME or LOC. The
 * constructor fills in defaults, partly read from the world, and of() then overwrites the
 * player-dependent ones when a player is given. Later put and putKey calls overwrite entries
 * further, while value and key read them back and fall back to "".
 */
package com.beldelor.mod.dialogue;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

public class DialogueContext {
    private final class_1937 world;
    private final Map<String, String> values = new HashMap<>();
    /**
     * Holds only the entries set through putKey, so key() can tell them apart from plain values.
     */
    private final Map<String, String> keys = new HashMap<>();

    public DialogueContext(class_1937 world) {
        this.world = world;
        values.put("PLAYER", "你");
        values.put("NPC", "那個人");
        values.put("TARGET", "那個人");
        values.put("OTHER", "另一個人");
        values.put("ITEM", "火把");
        values.put("BLOCK", "木板");
        values.put("MOB", "羊");
        values.put("COUNT", "3");
        values.put("DIR", "北邊");
        values.put("DIST", "很近");
        values.put("TIME", describeTime(world));
        // Counts whole days from method_8532, starting at 1: 25500 gives 25500 / 24000 + 1 = 2, so
        // "第 2 天". Math.max keeps a large negative count from yielding day 0 or below.
        values.put("DAY", "第 " + Math.max(1L, world.method_8532() / 24000L + 1L) + " 天");
        values.put("P_ITEM", "你手上的東西");
        values.put("P_ACTION", "剛才那件事");
        values.put("LOC", "附近");
        values.put("BIOME", "這裡");
        values.put("WEATHER", world.method_8419() ? "下雨" : "晴天");
        values.put("EMOJI", "?");
        values.put("PAST", "以前");
        values.put("Y_LEVEL", String.valueOf(world.method_31607()));
        values.put("Y_RANGE", "Y " + world.method_31607() + " 到 " + (world.method_31600() - 1));
        values.put("MOON_PHASE", moonPhase(world));
    }

    /**
     * With a null player the defaults stand and LOCATION stays unset, so value("LOCATION") returns
     * "". With a player, LOC and LOCATION share one description and ITEM takes the same text as
     * P_ITEM.
     */
    public static DialogueContext of(class_1937 world, @Nullable class_3222 player) {
        DialogueContext context = new DialogueContext(world);
        if (player != null) {
            context.put("PLAYER", player.method_7334().getName());
            String loc = describePos(player.method_24515());
            context.put("LOC", loc);
            context.put("LOCATION", loc);
            String held = describeHeldItem(player);
            context.put("P_ITEM", held);
            context.put("ITEM", held);
            context.put("Y_LEVEL", String.valueOf(player.method_31478()));
            context.put("BIOME", describeBiome(player.method_37908().method_23753(player.method_24515()).comp_349()));
        }
        return context;
    }

    /**
     * Null or blank values are ignored, so the earlier entry, including the constructor's default,
     * stays in place.
     */
    public DialogueContext put(String key, String value) {
        if (value != null && !value.isBlank()) {
            this.values.put(key, value);
        }

        return this;
    }

    /**
     * The translation key is written to both maps, so value() returns the raw key too, while key()
     * checks the keys map first.
     */
    public DialogueContext putKey(String key, String translationKey) {
        if (translationKey != null && !translationKey.isBlank()) {
            this.keys.put(key, translationKey);
            this.values.put(key, translationKey);
        }

        return this;
    }

    public String key(String name) {
        return this.keys.getOrDefault(name, this.values.getOrDefault(name, ""));
    }

    public String value(String key) {
        return this.values.getOrDefault(key, "");
    }

    public class_1937 world() {
        return this.world;
    }

    private static String describeBiome(class_1959 biome) {
        // Both bounds are exclusive: 0.2 and 1.0 themselves fall through to "這裡", as does 0.8.
        if (biome.method_8712() < 0.2F) {
            return "冷的地方";
        }
        return biome.method_8712() > 1.0F ? "很熱的地方" : "這裡";
    }

    private static String describeHeldItem(class_3222 player) {
        if (player.method_6047().method_7960()) {
            return "空手";
        }
        return player.method_6047().method_7964().getString();
    }

    private static String describeTime(class_1937 world) {
        // A tick of 25500 leaves a remainder of 1500, which lands in "早上". A negative count gives
        // a negative remainder under Java's %, which falls into the first branch.
        long tick = world.method_8532() % 24000L;
        if (tick < 1000L) {
            return "日出前";
        } else if (tick < 6000L) {
            return "早上";
        } else if (tick < 12000L) {
            return "下午";
        } else if (tick < 13000L) {
            return "黃昏";
        } else {
            return tick < 18000L ? "夜裡" : "深夜";
        }
    }

    private static String describePos(class_2338 pos) {
        // Heights 0 and 100 both give "附近"; only a height below 0 or above 100 changes the word.
        if (pos.method_10264() < 0) {
            return "地下";
        } else {
            return pos.method_10264() > 100 ? "山上" : "附近";
        }
    }

    private static String moonPhase(class_1937 world) {
        // The cases cover 0 through 6; any other value, including 7, takes the default.
        return switch (world.method_30273()) {
            case 0 -> "滿月";
            case 1 -> "虧凸月";
            case 2 -> "下弦月";
            case 3 -> "殘月";
            case 4 -> "新月";
            case 5 -> "眉月";
            case 6 -> "上弦月";
            default -> "盈凸月";
        };
    }
}
