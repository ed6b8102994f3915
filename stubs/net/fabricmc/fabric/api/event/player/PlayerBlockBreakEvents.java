// Stand-in for the game's block break events: only what Synavyr calls.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class PlayerBlockBreakEvents {
    public static final Event<PlayerBlockBreakEvents.After> AFTER = Event.create(listeners -> (world, player, pos, state, blockEntity) -> {
        for (After listener : listeners) {
            listener.afterBlockBreak(world, player, pos, state, blockEntity);
        }
    });

    public static interface After {
        void afterBlockBreak(class_1937 a0, class_1657 a1, class_2338 a2, class_2680 a3, class_2586 a4);
    }
}
