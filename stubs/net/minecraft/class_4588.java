// Stand-in for the game's vertex consumer: only what Synavyr calls.
package net.minecraft;

public interface class_4588 {
}
