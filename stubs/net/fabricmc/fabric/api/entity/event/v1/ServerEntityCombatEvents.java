// Stand-in for the game's combat events: only what Synavyr calls.
package net.fabricmc.fabric.api.entity.event.v1;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;
import net.fabricmc.fabric.api.event.Event;

public class ServerEntityCombatEvents {
    public static Event<ServerEntityCombatEvents.AfterKilledOtherEntity> AFTER_KILLED_OTHER_ENTITY;
    public static interface AfterKilledOtherEntity {
        void afterKilledOtherEntity(class_3218 a0, class_1297 a1, class_1309 a2);
    }
}
