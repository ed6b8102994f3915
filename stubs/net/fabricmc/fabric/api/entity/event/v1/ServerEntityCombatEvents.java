// Stand-in for the game's combat events: only what Synavyr calls.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

public class ServerEntityCombatEvents {
    public static final Event<ServerEntityCombatEvents.AfterKilledOtherEntity> AFTER_KILLED_OTHER_ENTITY = Event.create(listeners -> (world, entity, killed) -> {
        for (AfterKilledOtherEntity listener : listeners) {
            listener.afterKilledOtherEntity(world, entity, killed);
        }
    });

    public static interface AfterKilledOtherEntity {
        void afterKilledOtherEntity(class_3218 a0, class_1297 a1, class_1309 a2);
    }
}
