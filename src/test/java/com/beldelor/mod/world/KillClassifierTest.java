/*
 * Pins how KillClassifier.classify sorts a dweller's death. Each victim is built with a chosen
 * share of its max health and with hatred and fear of the player added, then classified with a
 * damage source and the killer's prior kill count.
 */
package com.beldelor.mod.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beldelor.mod.TestWorld;
import com.beldelor.mod.entity.BeldeLorEntities;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.world.KillClassifier.KillType;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1282;
import net.minecraft.class_1311;
import net.minecraft.class_1548;
import net.minecraft.class_3218;
import net.minecraft.class_4048;

import org.junit.jupiter.api.Test;

class KillClassifierTest {
    private final class_3218 world = TestWorld.get();

    private DwellerEntity victim(float healthShare, int hatred, int fear) {
        DwellerEntity dweller = BeldeLorEntities.DWELLER.method_5883(world);
        dweller.method_6033(dweller.method_6063() * healthShare);
        dweller.addHatredOfPlayer(hatred);
        dweller.addFearOfPlayer(fear);
        return dweller;
    }

    private static KillType classify(DwellerEntity victim, class_1282 source, int priorKills) {
        return KillClassifier.classify(null, victim, source, priorKills);
    }

    @Test
    void aHostileMobsKillingBlowIsDefensiveWhateverElseHolds() {
        class_1548 creeper = FabricEntityTypeBuilder.create(class_1311.field_6294, class_1548::new)
                .dimensions(class_4048.method_18385(0.6f, 1.7f)).build().method_5883(world);
        class_1282 byCreeper = world.method_48963().method_48812(creeper);
        // A creeper's damage source gives DEFENSIVE even at a tenth of health, hatred and fear at
        // 50 and five prior kills, so this rule wins over all the others.
        assertEquals(KillType.DEFENSIVE, classify(victim(0.1f, 50, 50), byCreeper, 5));
        // Another dweller is no hostile mob.
        class_1282 byDweller = world.method_48963().method_48812(victim(1f, 0, 0));
        // Damage from a dweller falls through to the kill-count rules: with two prior kills and no
        // anger it is INTENTIONAL.
        assertEquals(KillType.INTENTIONAL, classify(victim(1f, 0, 0), byDweller, 2));
    }

    @Test
    void lowHealthFirstKillIsAccidentalAngerProvokesAndRepeatsAreIntentional() {
        // The cases mark the edges: 0.35 health with no prior kill is ACCIDENTAL and 0.4 is
        // PROVOKED, one prior kill gives PROVOKED even at low health, at three prior kills hatred
        // 20 or fear 40 gives PROVOKED while 19 and 39 do not, and two prior kills with no anger
        // gives INTENTIONAL.
        assertEquals(KillType.ACCIDENTAL, classify(victim(0.35f, 0, 0), null, 0));
        assertEquals(KillType.PROVOKED, classify(victim(0.4f, 0, 0), null, 0));
        assertEquals(KillType.PROVOKED, classify(victim(0.1f, 0, 0), null, 1));
        assertEquals(KillType.PROVOKED, classify(victim(1f, 20, 0), null, 3));
        assertEquals(KillType.PROVOKED, classify(victim(1f, 0, 40), null, 3));
        assertEquals(KillType.INTENTIONAL, classify(victim(1f, 19, 39), null, 3));
        assertEquals(KillType.INTENTIONAL, classify(victim(1f, 0, 0), null, 2));
    }
}
