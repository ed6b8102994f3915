// Stand-in for the game's tooltip context: only what Synavyr calls.
package net.minecraft;

public interface class_1836 {
}
