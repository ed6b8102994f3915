/*
 * Builds a lookup from dialogue template keys to the ordered names of the {VAR} placeholders each
 * template uses. Each call fills a fresh HashMap, so a caller owns the map it gets and may change
 * it without affecting later results. Each per-key list comes from List.of and cannot be changed.
 * Every name listed here (BLOCK, COUNT, ITEM, PLAYER) is one that DialogueVars.apply(world,
 * speaker, template) always gives a non-blank default. A template keyed here and rendered that way
 * therefore has each of its listed slots filled instead of replaced by the fallback.
 */
package com.beldelor.mod.dialogue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 模板内 {VAR} → 变量名列表；无变量模板不在此 */
public final class DialogueTemplateVars {
    /**
     * Private constructor: the class only offers the static build, so it is never instantiated.
     */
    private DialogueTemplateVars() {
    }

    /**
     * Returns a new map with 105 entries, one per put below. All keys are distinct. A repeated key
     * would silently replace the earlier list, because HashMap.put overwrites.
     */
    public static Map<String, List<String>> build() {
        // HashMap keeps no insertion order, so callers must look entries up by key rather than
        // iterate in the order they are added here.
        Map<String, List<String>> m = new HashMap<>();
        // Keys end in a zero-padded three-digit index, and lookups must use the exact string. For
        // example, build_nice.005 is found, but build_nice.5 returns null.
        m.put("synavyr.dialogue.build_nice.005", List.of("BLOCK"));
        m.put("synavyr.dialogue.build_nice.021", List.of("BLOCK"));
        m.put("synavyr.dialogue.build_ugly.004", List.of("BLOCK"));
        // die_multi.002 is the only template that uses COUNT. The world-based apply fills COUNT
        // with a fixed word, not a number.
        m.put("synavyr.dialogue.die_multi.002", List.of("COUNT"));
        m.put("synavyr.dialogue.dig_diamond.004", List.of("ITEM"));
        m.put("synavyr.dialogue.dig_long.010", List.of("PLAYER"));
        m.put("synavyr.dialogue.dig_no_ore.003", List.of("PLAYER"));
        // filler.011 through filler.014 are consecutive and each takes only PLAYER.
        m.put("synavyr.dialogue.filler.011", List.of("PLAYER"));
        m.put("synavyr.dialogue.filler.012", List.of("PLAYER"));
        m.put("synavyr.dialogue.filler.013", List.of("PLAYER"));
        m.put("synavyr.dialogue.filler.014", List.of("PLAYER"));
        m.put("synavyr.dialogue.guest_fragment.041", List.of("PLAYER"));
        m.put("synavyr.dialogue.idle_chat.026", List.of("PLAYER"));
        m.put("synavyr.dialogue.idle_chat.030", List.of("PLAYER"));
        m.put("synavyr.dialogue.idle_chat.034", List.of("PLAYER"));
        m.put("synavyr.dialogue.idle_chat.035", List.of("PLAYER"));
        m.put("synavyr.dialogue.idle_chat.041", List.of("PLAYER"));
        m.put("synavyr.dialogue.idle_chat.042", List.of("PLAYER"));
        m.put("synavyr.dialogue.move_follow.003", List.of("PLAYER"));
        // A two-name list keeps PLAYER before ITEM, and List.of preserves that order. So for this
        // key, index 0 is PLAYER and index 1 is ITEM.
        m.put("synavyr.dialogue.npc_chat.001", List.of("PLAYER", "ITEM"));
        m.put("synavyr.dialogue.npc_chat.005", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.017", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.018", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.019", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.020", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.021", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.022", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.023", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.024", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.025", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.026", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.027", List.of("PLAYER"));
        // This is the only other npc_chat key with two names, in the same PLAYER-then-ITEM order
        // as npc_chat.001.
        m.put("synavyr.dialogue.npc_chat.028", List.of("PLAYER", "ITEM"));
        m.put("synavyr.dialogue.npc_chat.029", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.030", List.of("PLAYER"));
        // The npc_chat index jumps from 030 to 033 here, and 035 is also skipped. A get for those
        // keys returns null, the same as for any template without variables.
        m.put("synavyr.dialogue.npc_chat.033", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.034", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.036", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.037", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_chat.038", List.of("PLAYER"));
        // npc_name_call runs unbroken from 001 to 030, and every entry uses only PLAYER.
        m.put("synavyr.dialogue.npc_name_call.001", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.002", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.003", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.004", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.005", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.006", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.007", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.008", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.009", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.010", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.011", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.012", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.013", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.014", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.015", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.016", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.017", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.018", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.019", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.020", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.021", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.022", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.023", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.024", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.025", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.026", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.027", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.028", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.029", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_name_call.030", List.of("PLAYER"));
        // npc_quirk also runs unbroken from 001 to 030, and every entry uses only PLAYER.
        m.put("synavyr.dialogue.npc_quirk.001", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.002", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.003", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.004", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.005", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.006", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.007", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.008", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.009", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.010", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.011", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.012", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.013", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.014", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.015", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.016", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.017", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.018", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.019", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.020", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.021", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.022", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.023", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.024", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.025", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.026", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.027", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.028", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.029", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_quirk.030", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_reply.036", List.of("PLAYER"));
        m.put("synavyr.dialogue.npc_reply.037", List.of("PLAYER"));
        // The three social_talk_near entries use ITEM alone, with no PLAYER slot.
        m.put("synavyr.dialogue.social_talk_near.002", List.of("ITEM"));
        m.put("synavyr.dialogue.social_talk_near.009", List.of("ITEM"));
        m.put("synavyr.dialogue.social_talk_near.042", List.of("ITEM"));
        // The map stays mutable. Entries a caller adds or removes affect only this copy, not the
        // next build call.
        return m;
    }
}
