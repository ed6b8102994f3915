// Stand-in for the game's spawn reason: only what Synavyr calls.
package net.minecraft;

public enum class_3730 {
    field_16465,
    field_16462; // the /summon command
}
