// Stand-in for the game's tracked data handler: only what Synavyr calls.
package net.minecraft;

public interface class_2941<T> {
}
