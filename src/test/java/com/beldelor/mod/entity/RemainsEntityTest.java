/*
 * Tests that remains carried by a dweller stay with it far from the world origin: after one tick
 * the remains record the carrier's UUID and sit at the carrier's x within one millionth of a
 * block.
 */
package com.beldelor.mod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beldelor.mod.TestWorld;

import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

class RemainsEntityTest {
    @Test
    void remainsFollowADwellerCarrierFarFromTheOrigin() {
        class_3218 world = TestWorld.get();
        DwellerEntity carrier = BeldeLorEntities.DWELLER.method_5883(world);
        carrier.method_5808(5000.5D, 64.0D, 0.5D, 90.0F, 0.0F);
        world.method_8649(carrier);
        RemainsEntity remains = BeldeLorEntities.REMAINS.method_5883(world);
        remains.method_5808(5001.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        world.method_8649(remains);
        remains.setNpcCarrier(carrier);

        // A single tick must move the remains, which start one block away at x 5001.5, onto the
        // carrier's x of 5000.5.
        remains.method_5773();

        assertEquals(carrier.method_5667(), remains.npcCarrierUuid());
        assertEquals(carrier.method_23317(), remains.method_23317(), 1.0E-6);
    }
}
