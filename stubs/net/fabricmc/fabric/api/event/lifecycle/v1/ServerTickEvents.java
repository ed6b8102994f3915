// Stand-in for the game's tick events: only what Synavyr calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;

public class ServerTickEvents {
    public static final Event<ServerTickEvents.EndWorldTick> END_WORLD_TICK = Event.create(listeners -> world -> {
        for (EndWorldTick listener : listeners) {
            listener.onEndTick(world);
        }
    });

    public static interface EndWorldTick {
        void onEndTick(class_3218 a0);
    }
}
