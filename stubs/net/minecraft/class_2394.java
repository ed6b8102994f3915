// Stand-in for the game's particle effect: only what Synavyr calls.
package net.minecraft;

public interface class_2394 {
    // The particle type id, e.g. "minecraft:crit".
    String method_10293();
}
