/*
 * Turns dialogue strings into chat text components by one of four routes: tab-separated event
 * keys, raw "synavyr." keys, known sentence patterns rewritten as templates with captured
 * arguments, and a hashed "synavyr.line." key with a fallback string. Both text overloads share
 * the event and raw-key checks. Only the fallback overload tries templates, and it swaps a
 * fallback that looks garbled for a canned line chosen from keyword groups. Template arguments
 * that contain CJK characters go back through text, so nested sentences get their own keys. Static
 * state is immutable, so calls need no order.
 */
package com.beldelor.mod.i18n;

import com.beldelor.mod.dialogue.DialogueLine;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Builds translatable text for dialogue lines.
 */
public final class BeldeLorText {
    /**
     * Prefix for keys made by hashing the whole source sentence; keyFor appends 16 hex characters,
     * so equal sentences always share a key.
     */
    private static final String LINE_PREFIX = "synavyr.line.";
    /**
     * Matches any single character from U+3400 to U+9FFF; containsCjk needs only one hit, so
     * mixed-script strings count.
     */
    private static final Pattern CJK_PATTERN = Pattern.compile("[\\u3400-\\u9FFF]");
    /**
     * Each pattern below is anchored and applied with matches(), so the whole string must fit; the
     * captures become template arguments, and the digit group takes any length, e.g. "第 12 天。"
     * yields "12".
     */
    private static final Pattern DAY_ONLY = Pattern.compile("^第 (\\d+) 天。$");
    private static final Pattern DAY_LEAVE = Pattern.compile("^第 (\\d+) 天。寫完就先走。$");
    private static final Pattern DAY_SEEN = Pattern.compile("^第 (\\d+) 天。有人看過，就算有人知道。$");
    private static final Pattern DAY_DOORSTEP = Pattern.compile("^第 (\\d+) 天，東西放門口，不要說是我。$");
    private static final Pattern RECENT_TALK = Pattern.compile("^最近大家在說：(.+)$");
    private static final Pattern RECENT_NOTE = Pattern.compile("^最近：(.+)$");
    private static final Pattern NOTE_FOR = Pattern.compile("^給 (.+) 的紙$");
    private static final Pattern VISITED = Pattern.compile("^(.+)：我來過。$");
    /**
     * With greedy .+ the first group runs to the last " 去 " that still lets the rest match, so "A
     * 去 B 去 C 家門口放了東西。" gives "A 去 B" and "C".
     */
    private static final Pattern VISIT_EVENT = Pattern.compile("^(.+) 去 (.+) 家門口放了東西。$");
    private static final Pattern GIFT_INTENT = Pattern.compile("^我去給 (.+) 一點東西。$");
    private static final Pattern NOTE_INTENT = Pattern.compile("^我留一張紙給 (.+)。$");
    private static final Pattern SPARE_NOTE = Pattern.compile("^(.+) 的備用。$");
    private static final Pattern SMALL_FIX_EVENT = Pattern.compile("^(.+) 在家附近補了一點小東西。$");
    private static final Pattern MEMORY_EVENT = Pattern.compile("^(.+) 的事沒有完全被忘記。$");

    /**
     * All members are static, so the class has no instances.
     */
    private BeldeLorText() {
    }

    public static class_5250 text(String source) {
        // Whitespace-only input counts as blank and returns before any key is built.
        if (source == null || source.isBlank()) {
            return class_2561.method_43473();
        }
        // The event check must come before the generic "synavyr." check, because event keys share
        // that prefix and would otherwise be used whole, tabs and arguments included.
        class_5250 event = eventText(source);
        if (event != null) {
            return event;
        }
        if (source.startsWith("synavyr.")) {
            return class_2561.method_43471(source);
        }
        // Plain sentences get a hashed key with the sentence itself as fallback; unlike the
        // two-argument overload, there is no template matching or corruption check here.
        return class_2561.method_48321(keyFor(source), source);
    }

    public static class_5250 text(String source, String fallback) {
        if (source == null || source.isBlank()) {
            // A blank source defers entirely to the fallback, which then takes the single-argument
            // path and so skips template matching.
            return text(fallback);
        }
        class_5250 event = eventText(source);
        if (event != null) {
            return event;
        }
        if (source.startsWith("synavyr.")) {
            return class_2561.method_43471(source);
        }
        // Templates are tried only after both key forms are ruled out; null means no pattern
        // matched.
        class_5250 dynamic = dynamicText(source);
        if (dynamic != null) {
            return dynamic;
        }
        // A null or blank fallback is replaced by source, which then gets the same corruption
        // check.
        String realFallback = fallback == null || fallback.isBlank() ? source : fallback;
        // The canned line is chosen from the keywords in source, not from the garbled fallback,
        // and the key still comes from source.
        if (looksCorrupted(realFallback)) {
            realFallback = chineseFallbackFor(source);
        }
        return class_2561.method_48321(keyFor(source), realFallback);
    }

    public static class_5250 from(DialogueLine line) {
        if (line == null) {
            return class_2561.method_43473();
        }
        // A null line gets the same result as blank text from the text overloads.
        return line.toText();
    }

    public static class_5250 chat(String speakerName, DialogueLine line) {
        // The prefix is built by string concatenation, so a null speaker prints as "<null> ".
        return class_2561.method_43470("<" + speakerName + "> ").method_10852(from(line));
    }

    public static class_5250 chat(String speakerName, String line) {
        // Uses the single-argument text, so a string line skips template matching.
        return class_2561.method_43470("<" + speakerName + "> ").method_10852(text(line));
    }

    public static String keyFor(String source) {
        // A null source is hashed as an empty string, so null and empty give identical keys.
        return LINE_PREFIX + digest(source == null ? "" : source);
    }

    // Event keys carry their arguments after tab separators.
    private static class_5250 eventText(String source) {
        if (source == null || !source.startsWith("synavyr.event.")) {
            return null;
        }
        // Without a tab the whole string is the key and there are no arguments.
        if (!source.contains("\t")) {
            return class_2561.method_43471(source);
        }
        // Limit -1 keeps trailing empty fields, so "synavyr.event.x\tA\t" gives the key plus
        // arguments "A" and "", and the argument count always equals the number of tabs.
        String[] parts = source.split("\t", -1);
        Object[] args = new Object[parts.length - 1];
        // Element 0 is the key, so the arguments start at element 1.
        System.arraycopy(parts, 1, args, 0, args.length);
        return class_2561.method_43469(parts[0], args);
    }

    private static class_5250 dynamicText(String source) {
        // Patterns are tried in a fixed order and the first full match wins; each fallback literal
        // is the pattern's sentence with %s in place of each capture, so an unknown key still
        // shows the original wording.
        Matcher matcher = DAY_ONLY.matcher(source);
        if (matcher.matches()) {
            return template("synavyr.template.day_only", "第 %s 天。", matcher.group(1));
        }
        matcher = DAY_LEAVE.matcher(source);
        if (matcher.matches()) {
            return template("synavyr.template.day_leave", "第 %s 天。寫完就先走。", matcher.group(1));
        }
        matcher = DAY_SEEN.matcher(source);
        if (matcher.matches()) {
            return template("synavyr.template.day_seen", "第 %s 天。有人看過，就算有人知道。", matcher.group(1));
        }
        matcher = DAY_DOORSTEP.matcher(source);
        if (matcher.matches()) {
            return template("synavyr.template.day_doorstep", "第 %s 天，東西放門口，不要說是我。", matcher.group(1));
        }
        matcher = RECENT_TALK.matcher(source);
        if (matcher.matches()) {
            // The captured tail may itself be a known sentence, so nestedLine converts it before
            // it becomes an argument.
            return template("synavyr.template.recent_talk", "最近大家在說：%s", nestedLine(matcher.group(1)));
        }
        matcher = RECENT_NOTE.matcher(source);
        if (matcher.matches()) {
            return template("synavyr.template.recent_note", "最近：%s", nestedLine(matcher.group(1)));
        }
        matcher = NOTE_FOR.matcher(source);
        if (matcher.matches()) {
            return template("synavyr.template.note_for", "給 %s 的紙", matcher.group(1));
        }
        matcher = VISITED.matcher(source);
        if (matcher.matches()) {
            return template("synavyr.template.visited", "%s：我來過。", matcher.group(1));
        }
        matcher = VISIT_EVENT.matcher(source);
        if (matcher.matches()) {
            return template("synavyr.template.visit_event", "%s 去 %s 家門口放了東西。", matcher.group(1), matcher.group(2));
        }
        matcher = GIFT_INTENT.matcher(source);
        if (matcher.matches()) {
            return template("synavyr.template.gift_intent", "我去給 %s 一點東西。", matcher.group(1));
        }
        matcher = NOTE_INTENT.matcher(source);
        if (matcher.matches()) {
            return template("synavyr.template.note_intent", "我留一張紙給 %s。", matcher.group(1));
        }
        matcher = SPARE_NOTE.matcher(source);
        if (matcher.matches()) {
            return template("synavyr.template.spare_note", "%s 的備用。", matcher.group(1));
        }
        matcher = SMALL_FIX_EVENT.matcher(source);
        if (matcher.matches()) {
            return template("synavyr.template.small_fix_event", "%s 在家附近補了一點小東西。", matcher.group(1));
        }
        matcher = MEMORY_EVENT.matcher(source);
        if (matcher.matches()) {
            return template("synavyr.template.memory_event", "%s 的事沒有完全被忘記。", matcher.group(1));
        }
        return null;
    }

    private static class_5250 template(String key, String fallback, Object... args) {
        // Forwards the key, the fallback format and the argument array unchanged.
        return class_2561.method_48322(key, fallback, args);
    }

    private static Object nestedLine(String source) {
        // A whitespace-only tail becomes an empty string argument instead of going into text.
        if (source == null || source.isBlank()) {
            return "";
        }
        // The recursion goes through the single-argument text, which never calls dynamicText, so
        // nesting stops after one level; tails with no CJK characters, such as Latin names, stay
        // plain strings.
        return containsCjk(source) ? text(source) : source;
    }

    private static boolean containsCjk(String source) {
        return source != null && CJK_PATTERN.matcher(source).find();
    }

    // Two or more mojibake-like characters mark the text as broken.
    private static boolean looksCorrupted(String source) {
        if (source == null || source.isBlank()) {
            return false;
        }
        // Every occurrence counts, not distinct characters, so two U+FFFD already meet the
        // threshold while one stray character does not.
        int suspicious = 0;
        for (int index = 0; index < source.length(); index++) {
            char ch = source.charAt(index);
            if (ch == '\uFFFD' || ch == '\u0080' || ch == '\uEA57' || ch == '\uF424' || ch == '\u875A' || ch == '\u61AD') {
                suspicious++;
            }
        }
        return suspicious >= 2;
    }

    private static String chineseFallbackFor(String source) {
        if (source == null || source.isBlank()) {
            return "";
        }
        // Keyword groups are tested in order and the first with any matching substring picks the
        // pool, so a source containing both 井 and 怪 draws from this first pool.
        if (source.contains("灰衣") || source.contains("旅人") || source.contains("井") || source.contains("月")) {
            return pickFallback(
                source,
                "他們在灰衣人附近壓低聲音。",
                "沒有人把規則說出口。",
                "旅人轉身前，話題就停了。",
                "井邊的句子總是變短。",
                "他們把月光當成提醒。"
            );
        }
        if (source.contains("苦力怕") || source.contains("怪") || source.contains("打") || source.contains("危險")) {
            return pickFallback(
                source,
                "有怪靠得太近了。",
                "有人已經在看退路。",
                "這場打得不像計畫。",
                "話還沒講完，手已經摸到武器。",
                "他們說話像怕黑暗聽見。"
            );
        }
        if (source.contains("箱") || source.contains("物資") || source.contains("材料") || source.contains("煤") || source.contains("火把")) {
            return pickFallback(
                source,
                "他們又在算物資。",
                "公共箱變成大家的問題。",
                "有人缺火把，但裝作沒有。",
                "他們討論材料像在報天氣。",
                "少一樣東西也會變成小事件。"
            );
        }
        if (source.contains("家") || source.contains("基地") || source.contains("屋") || source.contains("門")) {
            return pickFallback(
                source,
                "他們聊家的方式像它還沒蓋完。",
                "基地今天很醜，但比昨天好一點。",
                "有人在想門、屋頂，還有睡哪裡。",
                "他們想讓這裡更像有人住。",
                "一點小修補也能聊很久。"
            );
        }
        if (source.contains("死") || source.contains("墓") || source.contains("遺體") || source.contains("復活")) {
            return pickFallback(
                source,
                "他們小聲提起離開的人。",
                "有幾秒沒有人開玩笑。",
                "墓碑讓話變短。",
                "死亡像在地上留下了一格。",
                "有人記得，然後裝作沒有。"
            );
        }
        if (source.contains("紙") || source.contains("書") || source.contains("留言") || source.contains("告示")) {
            return pickFallback(
                source,
                "這裡留了一張小紙。",
                "有人選擇寫下來，不是說出口。",
                "那張紙看起來比用途更有意圖。",
                "這應該放到留言屋。",
                "紙條等著錯的人讀到。"
            );
        }
        if (source.contains("春") || source.contains("夏") || source.contains("秋") || source.contains("冬") || source.contains("雨")) {
            return pickFallback(
                source,
                "他們在講天氣變了。",
                "季節會改變大家走路的方式。",
                "雨讓聚落聽起來更擠。",
                "冷天讓舊規則更清楚。",
                "還沒有人說原因，今天就已經不一樣。"
            );
        }
        if (source.contains("老玩家")) {
            return pickFallback(
                source,
                "他們提到老玩家，然後就停了。",
                "老玩家會知道，但沒有人問第二次。",
                "有人看向老玩家，又換了話題。",
                "老玩家已經讓到旁邊。",
                "他們更相信老玩家的沉默。"
            );
        }
        // Sources that match no keyword group use this six-line pool.
        return pickFallback(
            source,
            "他們把聲音壓低。",
            "念頭還沒變成解釋就停了。",
            "有人差點多說一點，最後沒有。",
            "這句話像某種私人習慣的一部分。",
            "他們像是在繞著一條規則說話。",
            "他們讓安靜把句子說完。"
        );
    }

    // Picks a stable option per source string.
    private static String pickFallback(String source, String... options) {
        // Without this guard floorMod would throw on a zero divisor.
        if (options.length == 0) {
            return "";
        }
        // floorMod keeps the index non-negative for negative hashes, e.g. hash -7 with five
        // options gives 3; String.hashCode depends only on the contents, so the choice repeats
        // across runs.
        return options[Math.floorMod(source.hashCode(), options.length)];
    }

    // First 8 bytes of the SHA-1 hash as hex.
    private static String digest(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // UTF-8 makes the hash independent of the platform's default charset.
            byte[] bytes = digest.digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(16);
            // Eight bytes at two hex digits each give the 16-character suffix.
            for (int index = 0; index < 8 && index < bytes.length; index++) {
                // Masking after the shift drops sign extension: byte 0xA3 is -93, shifting by 4
                // gives -6, masking gives 10, written 'a', and the low nibble gives '3'.
                builder.append(Character.forDigit((bytes[index] >> 4) & 0xF, 16));
                builder.append(Character.forDigit(bytes[index] & 0xF, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException exception) {
            // This branch returns at most 8 hex characters from hashCode, a shorter key than the
            // usual 16.
            return Integer.toHexString(source.hashCode());
        }
    }
}
