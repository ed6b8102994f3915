// Stand-in for the game's item stack: only what Synavyr calls.
package net.minecraft;

import com.google.common.collect.Multimap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class class_1799 {
    public static class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1792 a0) {
        this(a0, 1);
    }

    // A damageable item starts with Damage:0 in its tag, as in the game.
    public class_1799(class_1792 a0, int a1) {
        this.item = a0;
        this.count = a1;
        if (a0 != null && a0.maxDamage() > 0) {
            method_7974(method_7919());
        }
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int a0) {
        this.count = a0;
    }

    public void method_7933(int a0) {
        method_7939(count + a0);
    }

    public void method_7934(int a0) {
        method_7933(-a0);
    }

    public class_1799 method_7971(int a0) {
        int taken = Math.min(a0, method_7947());
        class_1799 split = method_7972();
        split.method_7939(taken);
        method_7934(taken);
        return split;
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.nbt = nbt == null ? null : nbt.method_10553();
        return copy;
    }

    public boolean method_31574(class_1792 a0) {
        return method_7909() == a0;
    }

    public int method_7914() {
        return method_7909().method_7882();
    }

    public boolean method_7963() {
        return !method_7960() && item.maxDamage() > 0 && (nbt == null || !nbt.method_10577("Unbreakable"));
    }

    public int method_7919() {
        return nbt == null ? 0 : nbt.method_10550("Damage");
    }

    public int method_7936() {
        return method_7909().maxDamage();
    }

    public void method_7974(int a0) {
        method_7948().method_10569("Damage", Math.max(0, a0));
    }

    public boolean method_19267() {
        return method_7909().method_19263();
    }

    // The custom name from display.Name when there is one, else the item's own name.
    public class_2561 method_7964() {
        if (nbt != null && nbt.method_10573("display", 10)) {
            class_2487 display = nbt.method_10562("display");
            if (display.method_10573("Name", 8)) {
                try {
                    return fromJson(JsonParser.parseString(display.method_10558("Name")));
                } catch (RuntimeException e) {
                    display.method_10541().remove("Name");
                }
            }
        }
        return method_7909().name(this);
    }

    public class_1799 method_7977(class_2561 a0) {
        if (a0 != null) {
            class_2487 display = method_7948().method_10562("display");
            display.method_10582("Name", class_2561.class_2562.method_10867(a0));
            nbt.method_10566("display", display);
        } else if (nbt != null && nbt.method_10573("display", 10)) {
            // Clearing the name leaves an empty display compound behind here; the game removes
            // display once it is empty.
            nbt.method_10562("display").method_10541().remove("Name");
        }
        return this;
    }

    public boolean method_7985() {
        return nbt != null;
    }

    public class_2487 method_7969() {
        return nbt;
    }

    public class_2487 method_7948() {
        if (nbt == null) {
            nbt = new class_2487();
        }
        return nbt;
    }

    // Writes {id, Count, tag} into the given compound.
    public void method_7953(class_2487 a0) {
        class_2960 id = class_7923.field_41178.method_10221(method_7909());
        a0.method_10582("id", id == null ? "minecraft:air" : id.toString());
        a0.method_10567("Count", (byte) count);
        if (nbt != null) {
            a0.method_10566("tag", nbt.method_10553());
        }
    }

    // An unknown or broken id reads as the empty stack.
    public static class_1799 method_7915(class_2487 a0) {
        try {
            class_2960 id = class_2960.method_12829(a0.method_10558("id"));
            class_1792 item = id == null ? null : class_7923.field_41178.method_10223(id);
            if (item == null) {
                return field_8037;
            }
            class_1799 stack = new class_1799(item, a0.method_10571("Count"));
            if (a0.method_10573("tag", 10)) {
                // This replaces the tag the constructor made, so a damageable item whose saved tag
                // lacks Damage loads without it; the game adds Damage:0 after reading the tag.
                stack.nbt = a0.method_10562("tag").method_10553();
            }
            return stack.method_7960() ? field_8037 : stack;
        } catch (RuntimeException e) {
            return field_8037;
        }
    }

    public static boolean method_31577(class_1799 a0, class_1799 a1) {
        if (a0.method_7909() != a1.method_7909()) {
            return false;
        }
        return a0.method_7960() && a1.method_7960() || Objects.equals(a0.nbt, a1.nbt);
    }

    public Multimap<class_1320, class_1322> method_7926(class_1304 a0) {
        return method_7909().modifiers(a0);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }

    // Reads text JSON as class_2561.class_2562 writes it: text, translate/fallback/with, extra.
    private static class_2561 fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) {
            return class_2561.method_43470(json.getAsString());
        }
        if (json.isJsonArray()) {
            class_5250 text = class_2561.method_43473();
            json.getAsJsonArray().forEach(part -> text.method_10852(fromJson(part)));
            return text;
        }
        JsonObject object = json.getAsJsonObject();
        class_5250 text;
        if (object.has("translate")) {
            List<Object> args = new ArrayList<>();
            if (object.has("with")) {
                for (JsonElement arg : object.getAsJsonArray("with")) {
                    args.add(arg.isJsonPrimitive() ? arg.getAsString() : fromJson(arg));
                }
            }
            String fallback = object.has("fallback") ? object.get("fallback").getAsString() : null;
            text = class_2561.method_48322(object.get("translate").getAsString(), fallback, args.toArray());
        } else {
            // Any object without translate, including keybind or score components, becomes plain
            // text from its text key, and style keys such as color are never read; the game's text
            // parser keeps both.
            text = class_2561.method_43470(object.has("text") ? object.get("text").getAsString() : "");
        }
        if (object.has("extra")) {
            for (JsonElement extra : object.getAsJsonArray("extra")) {
                text.method_10852(fromJson(extra));
            }
        }
        return text;
    }
}
