// Stand-in for the game's block break events: only what Synavyr calls.
package net.fabricmc.fabric.api.event.player;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;
import net.fabricmc.fabric.api.event.Event;

public class PlayerBlockBreakEvents {
    public static Event<PlayerBlockBreakEvents.After> AFTER;
    public static interface After {
        void afterBlockBreak(class_1937 a0, class_1657 a1, class_2338 a2, class_2680 a3, class_2586 a4);
    }
}
