// Stand-in for the game's mutable text: only what Synavyr calls.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_5250 implements class_2561 {
    private static final Logger LOGGER = LoggerFactory.getLogger("host");
    private static final Pattern ARG_FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    /**
     * The language is fixed here, while the game translates with its current language, which the
     * player picks on the client.
     */
    private static final String LANGUAGE = "zh_tw";
    /**
     * The table is filled once on first use and never reloaded, while the game rebuilds its
     * language table on a resource reload.
     */
    private static volatile Map<String, String> translations;

    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;
    /**
     * No style is kept, unlike the game's text, which carries color and formatting, so toJson
     * writes none.
     */
    private final List<class_2561> siblings = new ArrayList<>();

    private class_5250(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? new Object[0] : args;
    }

    static class_5250 literal(String text) { return new class_5250(String.valueOf(text), null, null, null); }

    static class_5250 translatable(String key, String fallback, Object... args) {
        return new class_5250(null, Objects.requireNonNull(key, "key"), fallback, args);
    }

    public class_5250 method_27693(String a0) { return method_10852(literal(a0)); }

    public class_5250 method_10852(class_2561 a0) {
        siblings.add(Objects.requireNonNull(a0, "sibling"));
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : resolve());
        for (class_2561 sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public String toString() { return getString(); }

    /**
     * The text is resolved afresh on every call here, while the game caches the split template
     * until the language changes.
     */
    private String resolve() {
        Map<String, String> lang = translations();
        String template = lang.containsKey(key) ? lang.get(key) : fallback != null ? fallback : idName(key);
        try {
            return format(template);
        } catch (IllegalArgumentException e) {
            return template; // a broken template shows as it is, as in the game
        }
    }

    // The game's own language file is the host's and is not here: a vanilla item, block or entity name shows as the id's
    // path, spaces for underscores (item.minecraft.golden_apple -> golden apple); any other key shows as it is.
    private static String idName(String key) {
        for (String kind : new String[] {"item.minecraft.", "block.minecraft.", "entity.minecraft."}) {
            if (key.startsWith(kind) && key.length() > kind.length() && key.indexOf('.', kind.length()) < 0) {
                return key.substring(kind.length()).replace('_', ' ');
            }
        }
        return key;
    }

    private String format(String template) {
        Matcher matcher = ARG_FORMAT.matcher(template);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int pos = 0;
        while (matcher.find(pos)) {
            String plain = template.substring(pos, matcher.start());
            if (plain.indexOf('%') >= 0) throw new IllegalArgumentException("stray % in " + template);
            out.append(plain);
            String conversion = matcher.group(2);
            if ("%".equals(conversion) && "%%".equals(matcher.group())) {
                out.append('%');
            } else if ("s".equals(conversion)) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                out.append(argument(index));
            } else {
                throw new IllegalArgumentException("Unsupported format: '" + matcher.group() + "'");
            }
            pos = matcher.end();
        }
        String tail = template.substring(pos);
        if (tail.indexOf('%') >= 0) throw new IllegalArgumentException("stray % in " + template);
        return out.append(tail).toString();
    }

    private String argument(int index) {
        if (index < 0 || index >= args.length) throw new IllegalArgumentException("missing argument " + index);
        Object arg = args[index];
        return arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
    }

    static JsonObject toJson(class_2561 text) {
        JsonObject json = new JsonObject();
        if (!(text instanceof class_5250 mutable)) {
            json.addProperty("text", text.getString());
            return json;
        }
        if (mutable.literal != null) {
            json.addProperty("text", mutable.literal);
        } else {
            json.addProperty("translate", mutable.key);
            if (mutable.fallback != null) json.addProperty("fallback", mutable.fallback);
            if (mutable.args.length > 0) {
                JsonArray with = new JsonArray();
                for (Object arg : mutable.args) {
                    if (arg instanceof class_2561 argText) with.add(toJson(argText));
                    else with.add(String.valueOf(arg));
                }
                json.add("with", with);
            }
        }
        if (!mutable.siblings.isEmpty()) {
            JsonArray extra = new JsonArray();
            for (class_2561 sibling : mutable.siblings) extra.add(toJson(sibling));
            json.add("extra", extra);
        }
        return json;
    }

    private static Map<String, String> translations() {
        Map<String, String> map = translations;
        if (map == null) {
            synchronized (class_5250.class) {
                if (translations == null) translations = loadTranslations();
                map = translations;
            }
        }
        return map;
    }

    // The game's language files first, then each mod's (a mod may override a game key).
    private static Map<String, String> loadTranslations() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = class_5250.class.getClassLoader();
        Set<String> namespaces = new LinkedHashSet<>();
        namespaces.add("minecraft");
        for (URL url : resources(loader, "fabric.mod.json")) {
            try {
                JsonElement id = readJson(url).get("id");
                if (id != null && id.isJsonPrimitive()) namespaces.add(id.getAsString());
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Could not read mod metadata {}", url, e);
            }
        }
        Map<String, String> map = new HashMap<>();
        for (String namespace : namespaces) {
            for (URL url : resources(loader, "assets/" + namespace + "/lang/" + LANGUAGE + ".json")) {
                try {
                    for (Map.Entry<String, JsonElement> entry : readJson(url).entrySet()) {
                        if (entry.getValue().isJsonPrimitive()) map.put(entry.getKey(), entry.getValue().getAsString());
                    }
                } catch (IOException | RuntimeException e) {
                    LOGGER.warn("Could not load language file {}", url, e);
                }
            }
        }
        LOGGER.debug("Loaded {} translations for {}", map.size(), namespaces);
        return map;
    }

    private static List<URL> resources(ClassLoader loader, String path) {
        try {
            return Collections.list(loader.getResources(path));
        } catch (IOException e) {
            LOGGER.warn("Could not list resources {}", path, e);
            return List.of();
        }
    }

    private static JsonObject readJson(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
