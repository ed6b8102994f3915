// Stand-in for the game's chat message events: only what Synavyr calls.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2556;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

public class ServerMessageEvents {
    public static final Event<ServerMessageEvents.ChatMessage> CHAT_MESSAGE = Event.create(listeners -> (message, sender, params) -> {
        for (ChatMessage listener : listeners) {
            listener.onChatMessage(message, sender, params);
        }
    });

    public static interface ChatMessage {
        void onChatMessage(class_7471 a0, class_3222 a1, class_2556.class_7602 a2);
    }
}
