// Stand-in for the game's vertex consumer provider: only what Synavyr calls.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 a0);
}
