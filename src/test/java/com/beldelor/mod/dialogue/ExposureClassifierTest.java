/*
 * Tests ExposureClassifier.classify, which lower-cases chat text, removes its spaces, matches it
 * against tiered matchers and returns the highest tier hit: GUEST over DIRECT over MILD, with NONE
 * for null or no hit. isExposureProbe is true for a DIRECT hit and false for plain text.
 */
package com.beldelor.mod.dialogue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ExposureClassifierTest {
    @Test
    void classifiesEachTierAndTheHighestTierWins() {
        assertEquals(ExposureLevel.NONE, ExposureClassifier.classify("今天天氣很好"));
        assertEquals(ExposureLevel.NONE, ExposureClassifier.classify(null));
        assertEquals(ExposureLevel.MILD, ExposureClassifier.classify("你是npc嗎"));
        // Lower-cased and spaces removed before matching.
        assertEquals(ExposureLevel.MILD, ExposureClassifier.classify("Are you an N P C"));
        assertEquals(ExposureLevel.DIRECT, ExposureClassifier.classify("你是假的"));
        assertEquals(ExposureLevel.GUEST, ExposureClassifier.classify("井邊那個是誰"));
        // Several tiers hit: GUEST beats DIRECT and MILD, DIRECT beats MILD.
        assertEquals(ExposureLevel.DIRECT, ExposureClassifier.classify("你是不是NPC"));
        assertEquals(ExposureLevel.GUEST, ExposureClassifier.classify("你是假的，旅人是npc嗎"));
        assertTrue(ExposureClassifier.isExposureProbe("你是假的"));
        assertFalse(ExposureClassifier.isExposureProbe("今天天氣很好"));
    }

    @Test
    void englishMatchersCountOnlyAsWholeWords() {
        // A word that merely contains an English matcher must not count, while the plural npcs
        // followed by punctuation still counts as MILD.
        assertEquals(ExposureLevel.NONE, ExposureClassifier.classify("wait for me on the main road"));
        assertEquals(ExposureLevel.MILD, ExposureClassifier.classify("are you all npcs?"));
    }
}
