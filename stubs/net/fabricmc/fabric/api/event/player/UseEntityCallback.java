// Stand-in for the game's use-entity event: only what Synavyr calls.
package net.fabricmc.fabric.api.event.player;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;
import net.fabricmc.fabric.api.event.Event;

public interface UseEntityCallback {
    Event<UseEntityCallback> EVENT = null;
    class_1269 interact(class_1657 a0, class_1937 a1, class_1268 a2, class_1297 a3, class_3966 a4);
}
