// Stand-in for the game's command registration event: only what Synavyr calls.
package net.fabricmc.fabric.api.command.v2;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;
import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;

public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = null;
    void register(CommandDispatcher<class_2168> a0, class_7157 a1, class_2170.class_5364 a2);
}
