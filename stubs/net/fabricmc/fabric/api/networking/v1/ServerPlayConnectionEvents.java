// Stand-in for the game's connection events: only what Synavyr calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public class ServerPlayConnectionEvents {
    public static Event<ServerPlayConnectionEvents.Join> JOIN;
    public static interface Join {
        void onPlayReady(class_3244 a0, PacketSender a1, MinecraftServer a2);
    }
}
