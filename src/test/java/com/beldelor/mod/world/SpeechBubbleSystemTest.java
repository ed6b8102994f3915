/*
 * Checks that a dweller's speech given a literal line rather than a lang key produces a text
 * display whose text is that same line.
 */
package com.beldelor.mod.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beldelor.mod.TestWorld;
import com.beldelor.mod.entity.BeldeLorEntities;
import com.beldelor.mod.entity.DwellerEntity;

import net.minecraft.class_3218;
import net.minecraft.class_8113;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class SpeechBubbleSystemTest {
    @Test
    void bubbleForALiteralLineWithoutLangEntryShowsThatLine() {
        TestWorld.get();
        // A world of its own holds no displays from other tests, so the first text display found
        // is the one this speech made.
        class_3218 world = new class_3218(new MinecraftServer(), 12L, null);
        DwellerEntity dweller = BeldeLorEntities.DWELLER.method_5883(world);

        dweller.speak("\u5148\u64a4\u3002");

        class_8113.class_8123 display = world.entities().stream()
                .filter(class_8113.class_8123.class::isInstance)
                .map(class_8113.class_8123.class::cast)
                .findFirst().orElseThrow();
        // The text the display read back from the NBT the bubble system wrote.
        assertEquals("\u5148\u64a4\u3002", display.text().getString());
    }
}
