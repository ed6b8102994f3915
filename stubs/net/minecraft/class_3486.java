// Stand-in for the game's fluid tag constants: only what Synavyr calls.
package net.minecraft;

public class class_3486 {
    public static class_6862<class_3611> field_15517 = new class_6862<>(new class_2960("minecraft", "water"));
}
