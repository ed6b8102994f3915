// Stand-in for the game's player lifecycle events: only what Synavyr calls.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;

public class ServerPlayerEvents {
    public static final Event<ServerPlayerEvents.AfterRespawn> AFTER_RESPAWN = Event.create(listeners -> (oldPlayer, newPlayer, alive) -> {
        for (AfterRespawn listener : listeners) {
            listener.afterRespawn(oldPlayer, newPlayer, alive);
        }
    });

    public static interface AfterRespawn {
        void afterRespawn(class_3222 a0, class_3222 a1, boolean a2);
    }
}
