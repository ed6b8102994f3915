// Stand-in for the game's simple screen handler factory: only what Synavyr calls.
package net.minecraft;

public interface class_3913 {
    class_1703 createMenu(int a0, class_1661 a1, class_1657 a2);
}
