/*
 * Tests two dweller behaviours on the shared test world. A speech quirk loaded from saved data
 * changes the shown words of a line rather than its key. The game's own frozen-ticks counter does
 * not count as the dweller's rule-based freeze.
 */
package com.beldelor.mod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.beldelor.mod.TestWorld;
import com.beldelor.mod.dialogue.DialogueLine;

import net.minecraft.class_2487;

import org.junit.jupiter.api.Test;

class AbstractDwellerEntityTest {
    @Test
    void quirkedSpeechTextHoldsTheLinesWordsNotItsKey() {
        DwellerEntity dweller = BeldeLorEntities.DWELLER.method_5883(TestWorld.get());
        // The saved data is written, given a SpeechQuirk of ELLIPSIS_END and read back, so the
        // quirk arrives the way saved data loads it.
        class_2487 nbt = dweller.method_5647(new class_2487());
        nbt.method_10582("SpeechQuirk", "ELLIPSIS_END");
        dweller.method_5651(nbt);
        DialogueLine line = DialogueLine.of("synavyr.dialogue.build_nice.015");

        dweller.speak(line);

        assertEquals(line.toText().getString() + "...", dweller.getSpeechText());
    }

    @Test
    void theGamesFreezeInPowderSnowIsNotTheDwellersOwnFreeze() {
        DwellerEntity dweller = BeldeLorEntities.DWELLER.method_5883(TestWorld.get());
        // Powder snow sets the game's frozen ticks on every tick a mob stands in it.
        dweller.method_32317(1);
        assertFalse(dweller.isFrozenByRule());
    }
}
