// Stand-in for the game's local difficulty: only what Synavyr calls.
package net.minecraft;

public class class_1266 {
}
