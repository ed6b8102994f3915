// Stand-in for the game's damage type: only what Synavyr calls.
package net.minecraft;

public class class_8110 {
    private final String msgId;

    class_8110(String msgId) {
        this.msgId = msgId;
    }

    String msgId() {
        return msgId;
    }
}
