// Stand-in for the game's inventory: only what Synavyr calls.
package net.minecraft;

public interface class_1263 {
    class_1799 method_5438(int a0);

    int method_5439();

    void method_5447(int a0, class_1799 a1);
}
