// Stand-in for the game's entity model layer constants: only what Synavyr calls.
package net.minecraft;

public class class_5602 {
    public static class_5601 field_27577 = new class_5601(new class_2960("minecraft", "player"), "main");
    public static class_5601 field_27581 = new class_5601(new class_2960("minecraft", "player_slim"), "main");
}
