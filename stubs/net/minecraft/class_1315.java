// Stand-in for the game's entity spawn data: only what Synavyr calls.
package net.minecraft;

public interface class_1315 {
}
