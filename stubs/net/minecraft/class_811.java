// Stand-in for the game's item model display mode: only what Synavyr calls.
package net.minecraft;

public enum class_811 {
    field_4317, field_4319;
}
