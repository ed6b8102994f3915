// Stand-in for the game's action result: only what Synavyr calls.
package net.minecraft;

public enum class_1269 {
    field_5811, field_5812;
}
