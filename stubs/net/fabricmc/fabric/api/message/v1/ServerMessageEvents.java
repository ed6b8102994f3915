// Stand-in for the game's chat message events: only what Synavyr calls.
package net.fabricmc.fabric.api.message.v1;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;
import net.fabricmc.fabric.api.event.Event;

public class ServerMessageEvents {
    public static Event<ServerMessageEvents.ChatMessage> CHAT_MESSAGE;
    public static interface ChatMessage {
        void onChatMessage(class_7471 a0, class_3222 a1, class_2556.class_7602 a2);
    }
}
