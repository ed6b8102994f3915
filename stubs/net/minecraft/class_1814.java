// Stand-in for the game's item rarity: only what Synavyr calls.
package net.minecraft;

public enum class_1814 {
    field_8906, field_8907, field_8903, field_8904;
}
