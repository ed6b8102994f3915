// Stand-in for the game's command registry access: only what Synavyr calls.
package net.minecraft;

public interface class_7157 {
}
