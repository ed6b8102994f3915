// Stand-in for the game's heightmap: only what Synavyr calls.
package net.minecraft;

public class class_2902 {
    public static enum class_2903 {
        field_13203;
    }
}
