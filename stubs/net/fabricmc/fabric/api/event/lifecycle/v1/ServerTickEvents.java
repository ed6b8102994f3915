// Stand-in for the game's tick events: only what Synavyr calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;
import net.fabricmc.fabric.api.event.Event;

public class ServerTickEvents {
    public static Event<ServerTickEvents.EndWorldTick> END_WORLD_TICK;
    public static interface EndWorldTick {
        void onEndTick(class_3218 a0);
    }
}
