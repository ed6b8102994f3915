package com.beldelor.mod.dialogue;

import com.beldelor.mod.personality.DwellerPersonality;

import java.util.EnumMap;
import java.util.List;

/**
 * Appends the keys above 030 of topics that DialogueDensityCorpus leaves alone. Only GUEST_FRAGMENT
 * has any so far: DialogueTemplateVars names guest_fragment.041.
 */
public final class DialogueExpansionCorpus {

    private DialogueExpansionCorpus() {
    }

    /**
     * Mutates pools in place and leaves personalityLines as it is. Calling this twice appends
     * every key a second time.
     */
    public static void apply(EnumMap<DialogueTopic, List<String>> pools, EnumMap<DwellerPersonality, List<String>> personalityLines) {
        // GUEST_FRAGMENT gets 15 keys (031 to 045), the count the density corpus gives most of
        // its topics. guest_fragment.041 takes PLAYER.
        DialogueCorpus.add(pools, DialogueTopic.GUEST_FRAGMENT,
                "synavyr.dialogue.guest_fragment.031", "synavyr.dialogue.guest_fragment.032", "synavyr.dialogue.guest_fragment.033", "synavyr.dialogue.guest_fragment.034",
                "synavyr.dialogue.guest_fragment.035", "synavyr.dialogue.guest_fragment.036", "synavyr.dialogue.guest_fragment.037", "synavyr.dialogue.guest_fragment.038",
                "synavyr.dialogue.guest_fragment.039", "synavyr.dialogue.guest_fragment.040", "synavyr.dialogue.guest_fragment.041", "synavyr.dialogue.guest_fragment.042",
                "synavyr.dialogue.guest_fragment.043", "synavyr.dialogue.guest_fragment.044", "synavyr.dialogue.guest_fragment.045");
    }
}
