// Stand-in for the game's hand: only what Synavyr calls.
package net.minecraft;

public enum class_1268 {
    field_5808, field_5810;
}
