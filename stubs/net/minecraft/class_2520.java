// Stand-in for the game's NBT element: only what Synavyr calls.
package net.minecraft;

public interface class_2520 {
    byte getType();

    default String method_10714() { return toString(); }
}
