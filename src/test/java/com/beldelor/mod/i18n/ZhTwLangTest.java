/*
 * Checks the bundled zh_tw.json language file against the keys the code can show. The first test
 * gathers keys from the dialogue engine's private static pools and personality lines, from every
 * static List field of WordBank and from a fixed set of QA keys, and requires each key to have
 * text that the game's translation lookup resolves. The second test builds an expected placeholder
 * count per key and requires every other key in the file to take none.
 */
package com.beldelor.mod.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueTemplateVars;
import com.beldelor.mod.dialogue.WordBank;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;

/** Every key the mod shows has its text in zh_tw.json, with as many placeholders as the code passes. */
class ZhTwLangTest {
    /**
     * Matches %s and positional %N$s; the number, when present, is captured as group 1.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?s");

    @Test
    void everyShownKeyResolvesThroughTheLangFile() throws Exception {
        JsonObject lang = lang();
        List<String> keys = new ArrayList<>();
        for (String field : List.of("POOLS", "PERSONALITY_LINES")) {
            for (Object pool : ((Map<?, ?>) staticField(DialogueEngine.class, field)).values()) {
                for (Object key : (Collection<?>) pool) keys.add((String) key);
            }
        }
        // Every static List in WordBank is read as a list of keys, so adding such a field brings
        // its entries into this check.
        for (Field field : WordBank.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && List.class.isAssignableFrom(field.getType())) {
                for (Object key : (List<?>) staticField(WordBank.class, field.getName())) keys.add((String) key);
            }
        }
        for (String qa : List.of("header", "balance", "tps", "path", "facilities", "deepening", "experience", "combat",
                "compat", "mind_sample", "path.queue", "path.expired", "path.pressure", "path.ok", "first.cold",
                "first.hot", "first.busy", "first.early", "first.ok", "assets.ok", "assets.missing", "on", "off",
                "season.external", "season.builtin")) {
            keys.add("synavyr.qa." + qa);
        }
        // Guards against reflection reading empty collections: 1500 is a floor, not the exact
        // count.
        assertTrue(keys.size() > 1500, "pools and word bank were read");
        // Literal lines turned into hashed keys carry the line itself as their text.
        for (String key : lang.keySet()) {
            // Each synavyr.line key must equal the hash of its own text, so editing a line's text
            // without renaming its key fails here.
            if (key.startsWith("synavyr.line.")) assertEquals(key, BeldeLorText.keyFor(lang.get(key).getAsString()));
        }
        for (String key : keys) {
            assertTrue(lang.has(key), "no text for " + key);
            // The game's lookup returns the key itself when it finds no text, so a result equal to
            // the key means the key is missing or the file is not loaded.
            assertTrue(!class_2561.method_43471(key).getString().equals(key), key + " does not resolve");
        }
    }

    @Test
    void keysWithArgumentsCarryThatManyPlaceholders() throws Exception {
        JsonObject lang = lang();
        Map<String, Integer> expected = new LinkedHashMap<>();
        // Pairs of a QA key suffix and its placeholder count, read two at a time; e.g. balance
        // takes 7.
        String[] qa = {"balance", "7", "tps", "10", "path", "4", "facilities", "4", "deepening", "6", "experience", "13",
                "combat", "6", "compat", "6", "mind_sample", "10"};
        for (int i = 0; i < qa.length; i += 2) expected.put("synavyr.qa." + qa[i], Integer.parseInt(qa[i + 1]));
        expected.put("text.synavyr.remains.status", 3);
        for (String key : List.of("text.synavyr.remains.loot", "text.synavyr.remains.loot_empty",
                "item.synavyr.remains.named", "item.synavyr.remains.tooltip.name", "item.synavyr.remains.tooltip.stage",
                "item.synavyr.remains.tooltip.cause", "synavyr.event.secret_life.caught",
                "synavyr.event.secret_life.hidden", "synavyr.event.culture.integration")) {
            expected.put(key, 1);
        }
        // Each template variable key expects as many placeholders as build lists values for it.
        for (Map.Entry<String, List<String>> entry : DialogueTemplateVars.build().entrySet()) {
            expected.put(entry.getKey(), entry.getValue().size());
        }
        for (String key : lang.keySet()) {
            // Template keys take one argument, except those ending in .visit_event, which take
            // two.
            if (key.startsWith("synavyr.template.")) expected.put(key, key.endsWith(".visit_event") ? 2 : 1);
        }
        for (Map.Entry<String, Integer> entry : expected.entrySet()) {
            assertTrue(lang.has(entry.getKey()), "no text for " + entry.getKey());
            assertEquals(entry.getValue(), placeholders(lang.get(entry.getKey()).getAsString()), entry.getKey());
        }
        for (String key : lang.keySet()) {
            if (!expected.containsKey(key)) {
                assertEquals(0, placeholders(lang.get(key).getAsString()), key + " takes no arguments");
            }
        }
    }

    /**
     * Counts the arguments a text needs: %% escapes are removed first, then the count is the
     * larger of the plain %s total and the highest positional index; e.g. "%s and %3$s" gives
     * max(1, 3) = 3.
     */
    private static int placeholders(String text) {
        Matcher matcher = PLACEHOLDER.matcher(text.replace("%%", ""));
        int sequential = 0;
        int positional = 0;
        while (matcher.find()) {
            if (matcher.group(1) == null) sequential++;
            else positional = Math.max(positional, Integer.parseInt(matcher.group(1)));
        }
        return Math.max(sequential, positional);
    }

    private static JsonObject lang() throws Exception {
        // Loads the file from the test classpath and decodes it as UTF-8 for its Chinese text; the
        // stream is closed once parsing is done.
        try (var in = ZhTwLangTest.class.getResourceAsStream("/assets/synavyr/lang/zh_tw.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static Object staticField(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
