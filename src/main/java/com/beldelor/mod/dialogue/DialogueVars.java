/*
 * Fills {NAME} placeholders in dialogue text and makes sure no raw placeholder reaches the output.
 * Three entry points build a variable map: an empty one, one from a world and speaker with fixed
 * defaults, or one from a DialogueContext. All three pass into apply(template, vars), which
 * substitutes matches and replaces anything missing or unusable with the fallback. It logs a
 * truncated warning whenever it had to do that. sanitizeVisible reuses the same path with no
 * variables, so every slot becomes the fallback.
 */
package com.beldelor.mod.dialogue;

import com.beldelor.mod.BeldeLorMod;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

public final class DialogueVars {
    /**
     * A name must start with an uppercase letter or underscore, followed by uppercase letters,
     * digits or underscores. For example, {PLAYER} and {P_ITEM} match, while {player} and {1X} are
     * left untouched.
     */
    private static final Pattern VARIABLE = Pattern.compile("\\{([A-Z_][A-Z0-9_]*)}");
    /** 缺失变量兜底，禁止露出 {VAR} */
    private static final String SAFE_FALLBACK = "……";

    private DialogueVars() {
    }

    public static String apply(String template) {
        return apply(template, Map.of());
    }

    public static String apply(String template, Map<String, String> vars) {
        if (template == null || template.isBlank()) {
            return "";
        }
        // Text with no brace cannot hold a placeholder, so it is returned unchanged and never
        // logged.
        if (!template.contains("{")) {
            return template;
        }
        Map<String, String> safe = vars == null ? Map.of() : vars;
        Matcher matcher = VARIABLE.matcher(template);
        StringBuffer buffer = new StringBuffer();
        boolean leaked = false;
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = safe.get(key);
            // Missing, blank (except EMOJI, which may be empty), or brace-wrapped values such as
            // "{ITEM}" all count as leaks and become "……".
            if (value == null || (value.isBlank() && !"EMOJI".equals(key)) || looksLikeBareVar(value)) {
                value = SAFE_FALLBACK;
                leaked = true;
            }
            // quoteReplacement keeps any $ or backslash in a value literal. Without it,
            // appendReplacement would read them as group references.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(buffer);
        // {...} is not matched by VARIABLE because dots are not allowed, so it is swapped
        // separately. This swap does not set leaked and logs nothing.
        String result = buffer.toString().replace("{...}", SAFE_FALLBACK);
        // This second pass catches placeholders brought in by substituted values. For example, a
        // PLAYER value of "x{ITEM}y" passes the bare-var check but still leaves {ITEM} in the
        // result.
        if (VARIABLE.matcher(result).find()) {
            leaked = true;
            result = VARIABLE.matcher(result).replaceAll(SAFE_FALLBACK);
        }
        if (leaked) {
            BeldeLorMod.LOGGER.warn("Dialogue variable leak sanitized: {}", truncate(template));
        }
        return result;
    }

    /**
     * NPC, SPEAKER and TARGET all get the speaker's name. PLAYER comes from the first entry in the
     * world's player list. DAY is method_8532 divided by 24000 with integer division, so 50000
     * gives 2.
     */
    public static String apply(class_3218 world, class_1309 speaker, String template) {
        Map<String, String> vars = new HashMap<>();
        if (speaker != null) {
            vars.put("NPC", speaker.method_5477().getString());
            vars.put("SPEAKER", speaker.method_5477().getString());
            vars.put("TARGET", speaker.method_5477().getString());
        }
        if (world != null) {
            vars.put("DAY", String.valueOf(world.method_8532() / 24000L));
            if (!world.method_18456().isEmpty()) {
                vars.put("PLAYER", world.method_18456().get(0).method_5477().getString());
            }
        }
        // putIfAbsent fills only the slots not already set above, so a real player name is kept.
        // EMOJI defaults to empty, which the blank check in apply lets through.
        vars.putIfAbsent("PLAYER", "旅人");
        vars.putIfAbsent("EMOJI", "");
        vars.putIfAbsent("EVENT", "那件事");
        vars.putIfAbsent("ITEM", "東西");
        vars.putIfAbsent("BLOCK", "方塊");
        vars.putIfAbsent("DIR", "那邊");
        vars.putIfAbsent("LOCATION", "附近");
        vars.putIfAbsent("WEAPON", "武器");
        vars.putIfAbsent("ARMOR", "裝備");
        vars.putIfAbsent("ACTION", "做事");
        vars.putIfAbsent("COUNT", "一些");
        return apply(template, vars);
    }

    /**
     * Copies only non-blank context values for the listed names. Unlike the world-based variant,
     * this one supplies no defaults, so any other slot becomes the fallback.
     */
    public static String apply(DialogueContext context, String template, class_5819 random) {
        if (template == null || template.isBlank()) {
            return "";
        }
        Map<String, String> vars = new HashMap<>();
        if (context != null) {
            for (String key : new String[]{"PLAYER", "NPC", "SPEAKER", "TARGET", "EVENT", "ITEM",
                    "BLOCK", "DIR", "LOCATION", "WEAPON", "ARMOR", "ACTION", "DAY", "EMOJI", "COUNT", "P_ITEM"}) {
                String value = context.value(key);
                if (value == null || value.isBlank()) {
                    continue;
                }
                vars.put(key, value);
            }
        }
        // EMOJI is set to empty only when a random source is given. With a null random, an {EMOJI}
        // slot has no entry and becomes the fallback.
        if (random != null && !vars.containsKey("EMOJI")) {
            vars.put("EMOJI", "");
        }
        return apply(template, vars);
    }

    /** 未填槽位替换为 …… */
    public static String sanitizeVisible(String text) {
        if (text == null || text.isBlank()) {
            return "";
        }
        if (!text.contains("{")) {
            return text;
        }
        return apply(text, Map.of());
    }

    /**
     * True for values that both start and end with a brace, such as {ITEM}. An empty pair {} also
     * counts.
     */
    private static boolean looksLikeBareVar(String value) {
        return value.startsWith("{") && value.endsWith("}");
    }

    private static String truncate(String s) {
        // Caps the logged template at 80 characters plus an ellipsis.
        return s.length() <= 80 ? s : s.substring(0, 80) + "...";
    }
}
