/*
 * Tests how BeldeLorText turns a string into text. A plain line becomes a translation whose key
 * comes from the line's hash, with the line itself as fallback. A synavyr key stays a key with no
 * fallback. A tab-separated event string becomes its first field as key and the rest as arguments.
 */
package com.beldelor.mod.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

class BeldeLorTextTest {
    private static JsonObject json(class_2561 text) {
        // Serialises the text to its JSON form so that the translate, fallback and with fields can
        // be checked directly.
        return JsonParser.parseString(class_2561.class_2562.method_10867(text)).getAsJsonObject();
    }

    @Test
    void literalLineGetsAStableHashedKeyWithTheLineAsFallback() {
        // The first 8 bytes of the line's SHA-1: language files rely on this key never changing.
        assertEquals("synavyr.line.48ec5f1bb2585e3a", BeldeLorText.keyFor("橋邊有風。"));
        assertNotEquals(BeldeLorText.keyFor("橋邊有風。"), BeldeLorText.keyFor("橋邊沒風。"));
        JsonObject line = json(BeldeLorText.text("橋邊有風。"));
        assertEquals("synavyr.line.48ec5f1bb2585e3a", line.get("translate").getAsString());
        assertEquals("橋邊有風。", line.get("fallback").getAsString());
    }

    @Test
    void synavyrKeysStayKeysAndEventStringsCarryTheirTabArgs() {
        JsonObject key = json(BeldeLorText.text("synavyr.dialogue.bond.high.001"));
        assertEquals("synavyr.dialogue.bond.high.001", key.get("translate").getAsString());
        assertFalse(key.has("fallback"));
        // Split on tabs, this is the key, then A, then an empty string.
        JsonObject event = json(BeldeLorText.text("synavyr.event.test\tA\t"));
        assertEquals("synavyr.event.test", event.get("translate").getAsString());
        // The trailing empty argument is kept, so the arg count matches the tabs.
        assertEquals("[\"A\",\"\"]", event.get("with").toString());
    }
}
