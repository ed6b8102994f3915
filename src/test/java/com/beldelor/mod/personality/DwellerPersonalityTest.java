/*
 * Checks DwellerPersonality.byName: each constant's own name maps back to it, a name in mixed
 * letter case still matches, and an empty string, null or an unknown name all yield BUILDER.
 */
package com.beldelor.mod.personality;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DwellerPersonalityTest {
    @Test
    void byNameReadsStoredAndOddCaseNamesAndDefaultsToBuilder() {
        for (DwellerPersonality p : DwellerPersonality.values()) {
            assertEquals(p, DwellerPersonality.byName(p.name()));
        }
        assertEquals(DwellerPersonality.REDSTONER, DwellerPersonality.byName("rEdStOnEr"));
        assertEquals(DwellerPersonality.BUILDER, DwellerPersonality.byName(""));
        assertEquals(DwellerPersonality.BUILDER, DwellerPersonality.byName(null));
        assertEquals(DwellerPersonality.BUILDER, DwellerPersonality.byName("wizard"));
    }
}
