/*
 * Checks that building WorldRelicSystem's letter stash at a site leaves a sign already standing at
 * the site's method_10095 neighbour in place, with its written first line intact.
 */
package com.beldelor.mod.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beldelor.mod.TestWorld;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

class WorldRelicSystemTest {
    @Test
    void aLetterStashLeavesTheSignAlreadyNorthOfItAlone() throws Exception {
        class_3218 world = TestWorld.get();
        class_2338 site = new class_2338(300, 64, 300);
        class_2338 north = site.method_10095();
        world.method_8652(north, class_2246.field_10121.method_9564(), 3);
        GossipSignSystem.writeSign(world, north, List.of("my farm", "keep out", "", ""));
        // createLetterStash is private and static, so it is reached by reflection and invoked with
        // a null receiver.
        Method stash = WorldRelicSystem.class.getDeclaredMethod("createLetterStash", class_3218.class, class_2338.class);
        stash.setAccessible(true);

        stash.invoke(null, world, site);

        class_2625 sign = (class_2625) world.method_8321(north);
        assertEquals("my farm", sign.method_49843(true).method_49877(false)[0].getString());
    }
}
