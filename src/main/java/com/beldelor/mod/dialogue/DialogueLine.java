/*
 * Record of a translation key plus optional format arguments produced by DialogueEngine. Keys
 * starting with "synavyr." become translatable components, with arguments when present, while
 * other keys are resolved through BeldeLorText. dedupId folds a deep hash of the arguments into
 * the key so repeat checks can tell fill-ins apart.
 */
package com.beldelor.mod.dialogue;

import com.beldelor.mod.i18n.BeldeLorText;

import java.util.Arrays;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public record DialogueLine(String key, Object... args) {
    public static DialogueLine of(String key) {
        return new DialogueLine(key);
    }

    public static DialogueLine of(String key, Object... args) {
        return new DialogueLine(key, args);
    }

    /**
     * Text already carrying the prefix is kept as a key; other text is mapped through
     * BeldeLorText.keyFor, with null treated as "".
     */
    public static DialogueLine legacy(String source) {
        if (source != null && source.startsWith("synavyr.")) {
            return new DialogueLine(source);
        }
        return new DialogueLine(BeldeLorText.keyFor(source == null ? "" : source));
    }

    public boolean isSemanticKey() {
        return key != null && key.startsWith("synavyr.");
    }

    public class_5250 toText() {
        if (key == null || key.isBlank()) {
            return class_2561.method_43473();
        }
        if (isSemanticKey()) {
            if (args == null || args.length == 0) {
                return class_2561.method_43471(key);
            }
            return class_2561.method_43469(key, args);
        }
        return BeldeLorText.text(key);
    }

    /**
     * Example: a key "k" with arguments gives "k#" followed by Arrays.deepHashCode(args), so the
     * same key with other arguments usually gets another id.
     */
    public String dedupId() {
        if (args == null || args.length == 0) {
            return key;
        }
        return key + "#" + Arrays.deepHashCode(args);
    }

    public String token() {
        return key;
    }
}
