/*
 * Sorts a chat message into one of four exposure tiers by testing it against fixed phrase tables,
 * and lets callers test a message against chosen probe keys or raw words. Each probe pairs a key
 * with the phrases that trigger it, and the three tier lists are built once as unmodifiable lists.
 * Both entry points lowercase the message first and then go through probeMatches, which uses
 * whole-word regex matching for Latin-letter phrases and plain substring search for everything
 * else.
 */
package com.beldelor.mod.dialogue;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class DetectionWordsTable {

    /**
     * The key names the probe; matchers holds its phrases, and any one of them is enough for the
     * probe to fire.
     */
    public record ExposureProbe(String key, String... matchers) {
    }

    private static final List<ExposureProbe> MILD = List.of(
            probe("synavyr.exposure.mild.npc", "npc", "假人", "bot"),
            probe("synavyr.exposure.mild.ai", "ai", "機器人", "gpt", "chatgpt"),
            probe("synavyr.exposure.mild.real", "是真的嗎", "你是真的嗎", "像真人", "像假的一樣"),
            probe("synavyr.exposure.mild.think", "你會思考嗎", "你有意識嗎", "你有記憶嗎", "你會記得嗎"),
            probe("synavyr.exposure.mild.script", "你有腳本嗎", "你是不是程式", "你是腳本"),
            probe("synavyr.exposure.mild.player", "你是玩家嗎", "你是誰控制的"),
            probe("synavyr.exposure.mild.mod", "這是模組嗎", "你是mod生成的", "你怎麼生成的"),
            probe("synavyr.exposure.mild.villager", "你不是村民", "你會聊天"),
            probe("synavyr.exposure.mild.entity", "你是實體嗎", "你會自己決定嗎")
    );

    private static final List<ExposureProbe> DIRECT = List.of(
            probe("synavyr.exposure.direct.npc", "你是不是npc", "你們都是npc", "你是ai嗎"),
            probe("synavyr.exposure.direct.fake", "你是假的", "你們不是真人", "不是真人", "你們都是假的", "這世界是假的"),
            probe("synavyr.exposure.direct.code", "你只是程式", "你是程式碼", "你被寫出來的", "你只是資料"),
            probe("synavyr.exposure.direct.generated", "你是生成的", "你沒有靈魂", "你沒有自由意志"),
            probe("synavyr.exposure.direct.player", "你不是玩家", "你是假的玩家", "你不是真的玩家"),
            probe("synavyr.exposure.direct.entity", "你只是實體", "你會掉落什麼"),
            probe("synavyr.exposure.direct.mod", "這是單人模組", "這是ai世界", "你們都是機器人")
    );

    private static final List<ExposureProbe> GUEST = List.of(
            probe("synavyr.exposure.guest.wanderer", "旅人", "灰衣人", "灰斗篷", "灰衣", "灰色斗篷", "灰色的人"),
            probe("synavyr.exposure.guest.fear", "那些人不對勁", "為什麼你們怕", "你們在怕什麼", "為什麼不說旅人"),
            probe("synavyr.exposure.guest.rules", "規則是什麼", "為什麼不能看", "為什麼讓路", "為什麼要面向西方"),
            probe("synavyr.exposure.guest.ritual", "神秘復甦", "滿月儀式", "滿月那晚", "森林集會", "六個人"),
            probe("synavyr.exposure.guest.bridge", "橋上的人", "井邊那個", "沉默的人", "他們為什麼不說話"),
            probe("synavyr.exposure.guest.identity", "他們是誰", "那不是玩家", "旅人會掉什麼", "他們會攻擊嗎"),
            probe("synavyr.exposure.guest.ghost", "鬼")
    );

    private DetectionWordsTable() {
    }

    /**
     * Tiers are tried from GUEST down to MILD, and the first hit wins, so the order matters:
     * "你是不是npc" also matches the MILD "npc" probe and would come back MILD if MILD were checked
     * first. A null message, or one with no listed phrase, gives NONE.
     */
    public static ExposureLevel classifyExposure(String message) {
        String normalized = normalize(message);
        if (tierMatches(normalized, GUEST)) {
            return ExposureLevel.GUEST;
        }
        if (tierMatches(normalized, DIRECT)) {
            return ExposureLevel.DIRECT;
        }
        if (tierMatches(normalized, MILD)) {
            return ExposureLevel.MILD;
        }
        return ExposureLevel.NONE;
    }

    /**
     * Each entry of keys is used two ways. If it equals a probe key from any tier, that probe's
     * phrases are tested. Then every entry is also tried as a literal substring, ignoring case and
     * spaces. So "synavyr.exposure.mild.npc" matches "a bot", while a plain word like "井" matches
     * itself.
     */
    public static boolean matchesAny(String message, List<String> keys) {
        String normalized = normalize(message);
        for (ExposureProbe probe : allProbes()) {
            if (keys.contains(probe.key()) && probeMatches(normalized, probe)) {
                return true;
            }
        }
        return containsAny(normalized, keys);
    }

    /**
     * Returns the tier's probe keys rather than its phrases; passing them to matchesAny brings the
     * phrases back into play.
     */
    public static List<String> mildWords() {
        return keysFor(MILD);
    }

    public static List<String> directWords() {
        return keysFor(DIRECT);
    }

    public static List<String> guestWords() {
        return keysFor(GUEST);
    }

    public static List<ExposureProbe> mildProbes() {
        return MILD;
    }

    public static List<ExposureProbe> directProbes() {
        return DIRECT;
    }

    public static List<ExposureProbe> guestProbes() {
        return GUEST;
    }

    public enum ExposureLevel {
        NONE,
        MILD,
        DIRECT,
        GUEST
    }

    private static ExposureProbe probe(String key, String... matchers) {
        return new ExposureProbe(key, matchers);
    }

    /**
     * Builds a fresh flat list in MILD, DIRECT, GUEST order on every call.
     */
    private static List<ExposureProbe> allProbes() {
        return List.of(MILD, DIRECT, GUEST).stream().flatMap(Collection::stream).toList();
    }

    private static List<String> keysFor(List<ExposureProbe> probes) {
        return probes.stream().map(ExposureProbe::key).toList();
    }

    private static boolean tierMatches(String normalized, List<ExposureProbe> probes) {
        for (ExposureProbe probe : probes) {
            if (probeMatches(normalized, probe)) {
                return true;
            }
        }
        return false;
    }

    private static boolean probeMatches(String normalized, ExposureProbe probe) {
        for (String matcher : probe.matchers()) {
            // Matchers are lowercased and space-stripped, so a matcher written with capitals or
            // spaces still lines up. Letter-and-digit matchers must stand as whole words in the
            // message, though their letters may be spaced out ("n p c") and take a plural s; the
            // others are looked for in the message with ' ' removed (other whitespace stays).
            String m = matcher.toLowerCase(Locale.ROOT).replace(" ", "");
            // For "ai" the split gives "a" and "i", so the pattern is (?<![a-z])a *is?(?![a-z]).
            // It finds "ai", "a i" and "ais" but not the "ai" inside "rain", while digits or
            // Chinese characters next to it do not block a match. Only letters and digits reach
            // the regex, so nothing needs quoting.
            if (m.matches("[a-z0-9]+")
                    ? Pattern.compile("(?<![a-z])" + String.join(" *", m.split("")) + "s?(?![a-z])").matcher(normalized).find()
                    : normalized.replace(" ", "").contains(m)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Locale.ROOT keeps lowercasing the same under every system locale; null becomes "" so callers
     * need no null check.
     */
    private static String normalize(String message) {
        return message == null ? "" : message.toLowerCase(Locale.ROOT);
    }

    /**
     * Expects a message already lowercased by normalize; only each key is lowercased here, and
     * spaces are dropped on both sides.
     */
    private static boolean containsAny(String message, List<String> keys) {
        for (String key : keys) {
            if (message.replace(" ", "").contains(key.toLowerCase(Locale.ROOT).replace(" ", ""))) {
                return true;
            }
        }
        return false;
    }
}
