// Stand-in for the game's chat message type: only what Synavyr calls.
package net.minecraft;

public class class_2556 {
    public static class class_7602 {
    }
}
