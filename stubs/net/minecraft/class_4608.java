// Stand-in for the game's overlay texture: only what Synavyr calls.
package net.minecraft;

public class class_4608 {
    // No hurt tint, no white flash: u = 0, v = 10 packed as u | v << 16.
    public static int field_21444 = 0 | 10 << 16;
}
