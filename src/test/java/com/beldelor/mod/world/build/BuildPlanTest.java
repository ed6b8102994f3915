/*
 * Checks that BuildPlan.structureStep, for an organizer dweller with no plan yet, picks the
 * storage_corner archetype, returns its first block, moves the dweller's plan stage to 1 and
 * records home as its room storage position.
 */
package com.beldelor.mod.world.build;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beldelor.mod.TestWorld;
import com.beldelor.mod.entity.BeldeLorEntities;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import net.minecraft.class_2246;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class BuildPlanTest {
    @Test
    void aNewPlanStartsAtItsFirstStepAndAdvancesByOne() {
        DwellerEntity dweller = BeldeLorEntities.ORGANIZER_DWELLER.method_5883(TestWorld.get());
        dweller.setPersonality(DwellerPersonality.ORGANIZER);
        class_2338 home = new class_2338(200, 64, 200);

        BuildPlan.Choice first = BuildPlan.structureStep(dweller, TestWorld.get(), home);

        // storage_corner's first step is the chest at the anchor, its second the barrel east of it.
        assertEquals("storage_corner", first.archetypeId());
        assertEquals(class_2246.field_10034, first.blockState().method_26204());
        // One call leaves the stage at 1, the count of steps handed out so far.
        assertEquals(1, dweller.getBuildPlanStage());
        assertEquals(home, dweller.getRoomStoragePos());
    }
}
