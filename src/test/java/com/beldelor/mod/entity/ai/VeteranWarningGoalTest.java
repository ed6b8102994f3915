/*
 * Tests that VeteranWarningGoal, once its starting cooldown has run out, places a warning block
 * two blocks ahead of a nearby player. A guest and a veteran stand three blocks to either side of
 * the player. The goal's check is called 121 times and only the last call must succeed; two
 * further goal calls must then leave the block in place.
 */
package com.beldelor.mod.entity.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldelor.mod.TestWorld;
import com.beldelor.mod.entity.BeldeLorEntities;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.entity.VeteranEntity;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class VeteranWarningGoalTest {
    @Test
    void veteranPlacesTheWarningBlockAheadOfAPlayerInTheMiddleOfHisBlock() {
        TestWorld.get();
        MinecraftServer server = new MinecraftServer();
        // A separate world with its own server keeps the placed block out of the shared test
        // world; TestWorld.get still runs first so that the mod is initialised.
        class_3218 world = new class_3218(server, 4L, null);
        class_3222 player = new class_3222(server, world, new GameProfile(UUID.randomUUID(), "Player"));
        // Facing south (yaw 0), so the warning block goes two blocks ahead at 0 64 2.
        player.method_5808(0.5, 64.0, 0.5, 0.0F, 0.0F);
        world.method_8649(player);
        GuestEntity guest = BeldeLorEntities.GUEST.method_5883(world);
        guest.method_5808(-2.5, 64.0, 0.5, 0.0F, 0.0F);
        world.method_8649(guest);
        VeteranEntity veteran = BeldeLorEntities.VETERAN.method_5883(world);
        veteran.method_5808(2.5, 64.0, 0.5, 0.0F, 0.0F);
        world.method_8649(veteran);
        VeteranWarningGoal goal = new VeteranWarningGoal(veteran);

        // The first 120 checks only count the starting cooldown down.
        for (int i = 0; i < 120; i++) {
            goal.method_6264();
        }
        // The 121st check is the first that may pass.
        assertTrue(goal.method_6264());
        goal.method_6269();
        goal.method_6268();

        assertEquals(class_2246.field_10536, world.method_8320(new class_2338(0, 64, 2)).method_26204());
    }
}
