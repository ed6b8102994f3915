// Stand-in for the game's player lifecycle events: only what Synavyr calls.
package net.fabricmc.fabric.api.entity.event.v1;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;
import net.fabricmc.fabric.api.event.Event;

public class ServerPlayerEvents {
    public static Event<ServerPlayerEvents.AfterRespawn> AFTER_RESPAWN;
    public static interface AfterRespawn {
        void afterRespawn(class_3222 a0, class_3222 a1, boolean a2);
    }
}
