/*
 * Tests DialogueEngine.lineDialogue by drawing many keys for the same inputs and checking which
 * key groups show up. The checks cover the bond tier chosen from the bond value, the faction tone
 * chosen by hatred, then fear, then faction, the fall back to idle chat when a topic's pool is
 * empty, and that one dweller never repeats its last five lines. Reflection reaches the engine's
 * private static pools, so one test can empty a pool and then restore it.
 */
package com.beldelor.mod.dialogue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldelor.mod.TestWorld;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.personality.SocialFaction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

class DialogueEngineTest {
    private final class_3218 world = TestWorld.get();

    private Set<String> keys(DialogueTopic topic, int bond, SocialFaction faction, int fear, int hatred) {
        Set<String> keys = new HashSet<>();
        // 400 draws of a random pick make it very likely that every key the inputs allow appears,
        // so a tier absent from the set means the engine did not offer it.
        for (int i = 0; i < 400; i++) {
            keys.add(DialogueEngine.lineDialogue(topic, DwellerPersonality.ZEN, new DialogueContext(world),
                    world.method_8409(), null, bond, faction, fear, hatred).key());
        }
        return keys;
    }

    /** The tiers of "synavyr.dialogue.<group>.<tier>.NNN" keys among the drawn keys. */
    private static Set<String> tiers(Set<String> keys, String group) {
        // The tier is the run of lower-case letters between the group and a number, e.g.
        // synavyr.dialogue.bond.mid.007 gives mid; keys of other groups fail the full match and
        // are skipped.
        Pattern pattern = Pattern.compile("synavyr\\.dialogue\\." + group + "\\.([a-z]+)\\.\\d+");
        Set<String> tiers = new HashSet<>();
        for (String key : keys) {
            Matcher m = pattern.matcher(key);
            if (m.matches()) tiers.add(m.group(1));
        }
        return tiers;
    }

    @Test
    void bondTierAddsOnlyItsOwnLines() {
        // Fixes each edge: 60 is high, 59 and 30 are mid, 29 and 0 are low, -1 and -30 are neg,
        // and -31 is hostile; each bond must yield exactly one tier.
        Map<Integer, String> expected = Map.of(60, "high", 59, "mid", 30, "mid", 29, "low", 0, "low",
                -1, "neg", -30, "neg", -31, "hostile");
        expected.forEach((bond, tier) -> assertEquals(Set.of(tier),
                tiers(keys(DialogueTopic.NPC_CHAT, bond, SocialFaction.NONE, 0, 0), "bond"), "bond " + bond));
    }

    @Test
    void factionToneFollowsHatredThenFearThenFaction() {
        assertEquals(Set.of("avenger"), tiers(keys(DialogueTopic.NPC_CHAT, 0, SocialFaction.AVENGER, 0, 0), "faction"));
        // Hatred 40 outweighs both the FEARFUL faction and fear 80; the next case shows that
        // hatred 39 falls through to fear 50.
        assertEquals(Set.of("avenger"), tiers(keys(DialogueTopic.NPC_CHAT, 0, SocialFaction.FEARFUL, 80, 40), "faction"));
        assertEquals(Set.of("fearful"), tiers(keys(DialogueTopic.NPC_CHAT, 0, SocialFaction.JUSTIFIER, 50, 39), "faction"));
        assertEquals(Set.of("fearful"), tiers(keys(DialogueTopic.NPC_CHAT, 0, SocialFaction.FEARFUL, 0, 0), "faction"));
        assertEquals(Set.of("justifier"), tiers(keys(DialogueTopic.NPC_CHAT, 0, SocialFaction.JUSTIFIER, 0, 0), "faction"));
        assertEquals(Set.of("forgetful"), tiers(keys(DialogueTopic.NPC_CHAT, 0, SocialFaction.FORGETFUL, 0, 0), "faction"));
        // Fear 49 and hatred 39 sit just under the levels that switched tone above, and SILENT
        // adds no faction lines at all.
        assertEquals(Set.of(), tiers(keys(DialogueTopic.NPC_CHAT, 0, SocialFaction.SILENT, 49, 39), "faction"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T engineField(String name) throws ReflectiveOperationException {
        Field field = DialogueEngine.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(null);
    }

    @Test
    void emptyTopicFallsBackToIdleChat() throws Exception {
        // Every topic has a pool once the corpora are loaded, so one is emptied for this test.
        Map<DialogueTopic, List<String>> pools = engineField("POOLS");
        Map<DwellerPersonality, List<String>> personal = engineField("PERSONALITY_LINES");
        List<String> zenLines = personal.getOrDefault(DwellerPersonality.ZEN, List.of());
        // put returns the old pool so that the finally block can restore it; an emptied DIG_LONG
        // would leak into later tests that share the engine's static state.
        List<String> saved = pools.put(DialogueTopic.DIG_LONG, new ArrayList<>());
        try {
            Set<String> keys = keys(DialogueTopic.DIG_LONG, 0, SocialFaction.NONE, 0, 0);
            // Personality lines can carry keys of any topic, so they are left out of both checks.
            keys.removeAll(zenLines);
            assertTrue(keys.stream().anyMatch(k -> k.startsWith("synavyr.dialogue.idle_chat.")), keys::toString);
            assertFalse(keys.stream().anyMatch(k -> k.startsWith("synavyr.dialogue.dig_long.")), keys::toString);
        } finally {
            if (saved == null) pools.remove(DialogueTopic.DIG_LONG);
            else pools.put(DialogueTopic.DIG_LONG, saved);
        }
    }

    @Test
    void aDwellerDoesNotRepeatAnyOfItsLastFiveLines() {
        UUID dweller = UUID.randomUUID();
        List<String> said = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            String key = DialogueEngine.lineDialogue(DialogueTopic.NPC_CHAT, DwellerPersonality.ZEN,
                    new DialogueContext(world), world.method_8409(), dweller).key();
            // The last five keys before this draw, or fewer near the start: after two draws it
            // holds both.
            List<String> lastFive = said.subList(Math.max(0, said.size() - 5), said.size());
            assertFalse(lastFive.contains(key), () -> key + " repeats one of " + lastFive);
            said.add(key);
        }
    }
}
