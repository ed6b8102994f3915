// Stand-in for the game's server world access: only what Synavyr calls.
package net.minecraft;

public interface class_5425 {
    class_5819 method_8409();
}
